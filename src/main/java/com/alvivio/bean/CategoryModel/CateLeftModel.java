/*
 * Holds one category entry: an id, its text and a Boolean selection flag that stays null until
 * setSeleced is called.
 */
package com.alvivio.bean.CategoryModel;

public class CateLeftModel {
    public String cate_id;

    public String text;
    public Boolean seleced;

    public void setText(String text) {
        this.text = text;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }


    public void setSeleced(Boolean seleced) {
        this.seleced = seleced;
    }

}
