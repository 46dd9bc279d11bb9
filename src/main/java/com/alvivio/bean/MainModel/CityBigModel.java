/*
 * Pairs one letter string with its list of CitySmallModel entries; the list is kept by reference,
 * not copied.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class CityBigModel {
    public List<CitySmallModel> dataArray;
    public String letter;

    public void setDataArray(List<CitySmallModel> dataArray) {
        this.dataArray = dataArray;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

}
