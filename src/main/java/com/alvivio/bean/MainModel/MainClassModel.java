/*
 * MainAllModel variant holding a raw, untyped list in classifyArray.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainClassModel extends MainAllModel {
    public List classifyArray;

    public void setClassifyArray(List classifyArray) {
        this.classifyArray = classifyArray;
    }
}
