/*
 * Holds one order line's strings (shop id, icon, name, baozhuang, chicun, price, num) and is
 * Serializable, which OrderMainModel's dataArray needs from its elements for the order to
 * serialize.
 */
package com.alvivio.bean.OrderModel;

import java.io.Serializable;

public class Order_detai_item implements Serializable {
    /**
     * Price and count are strings, so any arithmetic on them needs parsing first.
     */
    public String item_shopid, item_icon, item_name, item_baozhuang, item_chicun, item_price
            , item_num;
    /**
     * No setter exists for item_order_id; it is 0 unless assigned directly.
     */
    public int item_order_id;

    public void setItem_baozhuang(String item_baozhuang) {
        this.item_baozhuang = item_baozhuang;
    }

    public void setItem_chicun(String item_chicun) {
        this.item_chicun = item_chicun;
    }

    public void setItem_icon(String item_icon) {
        this.item_icon = item_icon;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public void setItem_shopid(String item_shopid) {
        this.item_shopid = item_shopid;
    }

}
