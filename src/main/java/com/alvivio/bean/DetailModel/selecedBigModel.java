/*
 * Groups a title with a list of selecedSmallModel entries; both fields are public and stay null
 * until assigned.
 */
package com.alvivio.bean.DetailModel;

import java.util.List;

public class selecedBigModel {
    public String title;
    public List<selecedSmallModel> dataArray;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataArray(List<selecedSmallModel> dataArray) {
        this.dataArray = dataArray;
    }
}
