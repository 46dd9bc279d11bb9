/*
 * Detail item carrying one text string, null until set.
 */
package com.alvivio.bean.DetailModel;

public class detail_xiangou_item extends DetailBigModel {
    public String text;

    public void setText(String text) {
        this.text = text;
    }

}
