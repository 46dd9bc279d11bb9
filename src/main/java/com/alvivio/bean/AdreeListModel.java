/*
 * Holds one entry of an address list as public fields with a setter for each, and no checks on any
 * value.
 */
package com.alvivio.bean;

public class AdreeListModel {
    public String adree_id;
    public String adree;
    public String company;
    public String phone;
    /**
     * Boxed Integer, so it is null until set, and unboxing it to an int before then throws a
     * NullPointerException.
     */
    public Integer seleced;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAdree(String adree) {
        this.adree = adree;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSeleced(Integer seleced) {
        this.seleced = seleced;
    }

    public void setAdree_id(String adree_id) {
        this.adree_id = adree_id;
    }
}
