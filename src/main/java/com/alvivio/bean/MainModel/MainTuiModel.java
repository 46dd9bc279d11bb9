/*
 * MainAllModel variant whose TuiArray is a raw, untyped list.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainTuiModel extends MainAllModel {
    public List TuiArray;

    public void setTuiArray(List tuiArray) {
        TuiArray = tuiArray;
    }


}
