/*
 * Holds one search result as seven public strings. Setters exist for price, baozhuang, chicun,
 * title and num, while icon and shop_id are assigned directly.
 */
package com.alvivio.bean;

public class SearchBean {
    public String icon;
    public String title;
    /**
     * Counts and prices are text here, so numeric use needs a parse that fails on blank input.
     */
    public String num;
    public String baozhuang;
    public String shop_id;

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
}
