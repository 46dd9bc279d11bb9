/*
 * Detail item holding a list of text strings, kept by reference.
 */
package com.alvivio.bean.DetailModel;

import java.util.List;

public class detail_zenglist_item extends DetailBigModel {
    public List<String> textList;

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }
}
