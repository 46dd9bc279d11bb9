/*
 * Holds one top-level category: its id, its text and a Boolean selection flag that is null until
 * setSeleced runs.
 */
package com.alvivio.bean.CategoryModel;

public class CateMainTopModel {
    public String cate_big_id;
    public String text;
    public Boolean seleced;

    public void setSeleced(Boolean seleced) {
        this.seleced = seleced;
    }

    public void setCate_big_id(String cate_big_id) {
        this.cate_big_id = cate_big_id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
