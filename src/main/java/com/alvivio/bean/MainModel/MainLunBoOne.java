/*
 * MainAllModel variant holding a list of MainImageModel entries in ImageArray.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainLunBoOne extends MainAllModel {
    public List<MainImageModel> ImageArray;

    public void setImageArray(List<MainImageModel> imageArray) {
        ImageArray = imageArray;
    }
}
