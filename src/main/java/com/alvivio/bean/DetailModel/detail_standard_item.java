/*
 * Detail item wrapping a list of detail_syandard_small entries, stored by reference as passed.
 */
package com.alvivio.bean.DetailModel;

import java.util.List;

public class detail_standard_item extends DetailBigModel {
    public List<detail_syandard_small> textArray;

    public void setTextArray(List<detail_syandard_small> textArray) {
        this.textArray = textArray;
    }

}
