/*
 * Carries the address row of an order. It inherits type from PostOrderBigModel, so it can be held
 * in one list with PostOrderShopModel rows. adree_detail, provice, city and area have no setters.
 */
package com.alvivio.bean.CarModel;

public class PostOrderAdreeModel extends PostOrderBigModel {
    public String adree_id;
    public String conmpany;
    public String phone;
    public String adree;
    public String adree_detail;
    public String provice;
    public String city;
    public String area;


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAdree(String adree) {
        this.adree = adree;
    }

    public void setAdree_id(String adree_id) {
        this.adree_id = adree_id;
    }

    public void setConmpany(String conmpany) {
        this.conmpany = conmpany;
    }
}
