/*
 * MainAllModel variant whose hotArray is a raw, untyped list.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainHotModel extends MainAllModel {
    public List hotArray;

    public void setHotArray(List hotArray) {
        this.hotArray = hotArray;
    }
}
