/*
 * Wraps a list of cart lines in one Serializable object so the whole list can be passed together.
 */
package com.alvivio.bean.CarModel;

import java.io.Serializable;
import java.util.List;

public class ComTempPostOrderData implements Serializable {
    public List<CarMainModel> dataArray;

    public void setDataArray(List<CarMainModel> dataArray) {
        this.dataArray = dataArray;
    }
}
