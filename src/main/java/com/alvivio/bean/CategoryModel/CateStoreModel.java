/*
 * Holds one product entry of a category as seven public strings, each with a setter.
 */
package com.alvivio.bean.CategoryModel;

public class CateStoreModel {
    public String shop_id;
    public String icon;
    public String title;
    /**
     * num and price are kept as text, so counting or totalling them means parsing first, and a
     * blank or non-numeric string makes that parse fail.
     */
    public String num;
    public String baozhuang;
    public String chicun;
    public String price;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBaozhuang(String baozhuang) {
        this.baozhuang = baozhuang;
    }

    public void setChicun(String chicun) {
        this.chicun = chicun;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
