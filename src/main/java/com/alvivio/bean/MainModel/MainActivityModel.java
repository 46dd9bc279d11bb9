/*
 * MainAllModel variant holding a list of MainImageModel entries in ImageaArray.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainActivityModel extends MainAllModel {
    public List<MainImageModel> ImageaArray;

    public void setImageaArray(List<MainImageModel> imageaArray) {
        ImageaArray = imageaArray;
    }
}
