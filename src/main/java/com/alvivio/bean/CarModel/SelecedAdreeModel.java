/*
 * Holds one selectable address as Serializable public fields. Only name, adree, phone and seleced
 * have setters; adree_id, adree_detail, provice, city and area are assigned directly.
 */
package com.alvivio.bean.CarModel;

import java.io.Serializable;

public class SelecedAdreeModel implements Serializable {
    public String adree_id;
    public String phone;
    /**
     * Boxed Boolean, so it is null until set; unboxing it before then throws.
     */
    public Boolean seleced;
    public String name;

    public String adree;
    public String adree_detail;
    public String provice;
    public String city;
    public String area;

    public void setName(String name) {
        this.name = name;
    }

    public void setAdree(String adree) {
        this.adree = adree;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSeleced(Boolean seleced) {
        this.seleced = seleced;
    }


}
