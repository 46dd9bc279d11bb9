/*
 * Carries one product row of an order. It extends PostOrderBigModel, so the inherited type field
 * can tell it apart from address rows in a shared list. Counts and prices stay strings.
 */
package com.alvivio.bean.CarModel;

import java.util.List;

public class PostOrderShopModel extends PostOrderBigModel {
    public String shop_id; //商品id
    public String baozhuang;
    public String price;
    public String num;
    public String chicun;
    public String icon;


    public String zuheprice; //实际支付金额
    /**
     * Primitive int with no setter; it is 0 unless assigned directly.
     */
    public int isman;
    /**
     * activity_id, jian_price and man_num are copied in through setters as strings; nothing here
     * links or checks them.
     */
    public String activity_id;
    public String name;
    public String jian_price;
    public String man_num;


    public List<CarZengModel> zengArray; //0=满减赠，1=买赠,2=满件赠

    /**
     * Boxed Integer with no setter, so it is null until assigned, and comparing it to an int
     * before then throws a NullPointerException.
     */
    public Integer te_goods_type;//0=普通,1=大件商品,2=快递价商品,3=会员可用卡抵现的购物卡，4=不可使用优惠券，5购物券，6=不可使用购物券

    public void setZengArray(List<CarZengModel> zengArray) {
        this.zengArray = zengArray;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setBaozhuang(String baozhuang) {
        this.baozhuang = baozhuang;
    }

    public void setChicun(String chicun) {
        this.chicun = chicun;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setJian_price(String jian_price) {
        this.jian_price = jian_price;
    }

    public void setMan_num(String man_num) {
        this.man_num = man_num;
    }
}
