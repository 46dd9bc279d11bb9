/*
 * Detail item whose payload is a list of image strings, stored by reference.
 */
package com.alvivio.bean.DetailModel;

import java.util.List;

public class detail_image_item extends DetailBigModel {
    public List<String> imageStr;

    public void setImageStr(List<String> imageStr) {
        this.imageStr = imageStr;
    }
}
