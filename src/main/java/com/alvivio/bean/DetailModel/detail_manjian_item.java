/*
 * Detail item holding two string values, man_num and jian_price, both null until their setters
 * run.
 */
package com.alvivio.bean.DetailModel;

public class detail_manjian_item extends DetailBigModel {
    public String man_num;
    public String jian_price;

    public void setMan_num(String man_num) {
        this.man_num = man_num;
    }

    public void setJian_price(String jian_price) {
        this.jian_price = jian_price;
    }

}
