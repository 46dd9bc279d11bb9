/*
 * Pairs a shop_id with a name, both plain strings set through their setters.
 */
package com.alvivio.bean.CategoryModel;

public class CateRightModel {
    public String shop_id;
    public String name;

    public void setName(String name) {
        this.name = name;
    }



    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
