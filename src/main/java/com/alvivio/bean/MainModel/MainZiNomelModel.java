/*
 * Standalone item with Image, data and data_id strings; it does not extend MainAllModel.
 */
package com.alvivio.bean.MainModel;

public class MainZiNomelModel {
    public String Image,data_id;

    public String data;
    /**
     * No setter exists for type, so it stays 0 unless assigned directly.
     */
    public int type;

    public void setImage(String image) {
        Image = image;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }
}
