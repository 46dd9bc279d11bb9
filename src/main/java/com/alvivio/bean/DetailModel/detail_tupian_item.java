/*
 * Detail item carrying a single image string.
 */
package com.alvivio.bean.DetailModel;

public class detail_tupian_item extends DetailBigModel {
    public String image;

    public void setImage(String image) {
        this.image = image;
    }

}
