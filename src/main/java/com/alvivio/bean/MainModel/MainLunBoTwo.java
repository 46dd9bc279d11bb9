/*
 * Same shape as MainLunBoOne: a MainAllModel variant with a MainImageModel list in ImageArray.
 */
package com.alvivio.bean.MainModel;

import java.util.List;

public class MainLunBoTwo extends MainAllModel {
    public List<MainImageModel> ImageArray;

    public void setImageArray(List<MainImageModel> imageArray) {
        ImageArray = imageArray;
    }
}
