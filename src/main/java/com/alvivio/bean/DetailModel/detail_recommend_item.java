/*
 * Detail item carrying a list of MainShopModel entries.
 */
package com.alvivio.bean.DetailModel;

import com.alvivio.bean.MainModel.MainShopModel;

import java.util.List;

public class detail_recommend_item extends DetailBigModel {
    public List<MainShopModel> shopArray;

    /**
     * The raw List is assigned without any check on its element types.
     */
    public void setShopArray(List shopArray) {
        this.shopArray = shopArray;
    }
}
