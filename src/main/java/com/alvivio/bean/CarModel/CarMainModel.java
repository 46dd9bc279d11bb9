/*
 * Holds one cart line as public fields, and is Serializable so it can travel whole, for example
 * inside ComTempPostOrderData. Counts and prices are strings, so callers parse them before doing
 * any arithmetic. isMan, danshop_type, zuheprice and teshu_num have no setter and are written
 * directly.
 */
package com.alvivio.bean.CarModel;

import java.io.Serializable;
import java.util.List;

public class CarMainModel implements Serializable {

    public String shop_id;
    public String name;
    public String icon;
    public String chicun;
    public String baozhuang;
    public String num;
    public String price;
    /**
     * Boxed Boolean: null until setSeleced runs, so unboxing it first throws a
     * NullPointerException.
     */
    public Boolean seleced;


    public String activity_id;
    /**
     * Primitive int, 0 until it is assigned.
     */
    public int isMan;

    public String jian_price;
    public String man_num;
    public List<CarZengModel> zengArray;
    /**
     * Java serialization of this object also writes both lists, so their elements must be
     * serializable too.
     */
    public List<CarTuiModel> dataArray;

    /**
     * An unset value is 0, which matches none of the listed codes.
     */
    public int type; //1=正常商品，2=满减，3=组合，4=买赠,5=组合


    public String danshop_type; //1=正常商品  2=特殊商品 3=买赠活动的商品0=买赠活动的商品已领赠品 4=组合商品
    public String zuheprice; //实际支付金额
    public Boolean isbuy;
    /**
     * Primitive int with no setter; it stays 0 unless a caller assigns it directly.
     */
    public int teshu_num;

    public void setMan_num(String man_num) {
        this.man_num = man_num;
    }

    public void setJian_price(String jian_price) {
        this.jian_price = jian_price;
    }


    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setChicun(String chicun) {
        this.chicun = chicun;
    }

    public void setBaozhuang(String baozhuang) {
        this.baozhuang = baozhuang;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeleced(Boolean seleced) {
        this.seleced = seleced;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDataArray(List<CarTuiModel> dataArray) {
        this.dataArray = dataArray;
    }


    public void setIsbuy(Boolean isbuy) {
        this.isbuy = isbuy;
    }

    public void setZengArray(List<CarZengModel> zengArray) {
        this.zengArray = zengArray;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
