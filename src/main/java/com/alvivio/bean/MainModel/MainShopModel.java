package com.alvivio.bean.MainModel;

/**
 * A good in the home hot / recommendation grids and under a product.
 */
public class MainShopModel {
    public String baozhuang, name, price, num, icon, shop_id;
    public boolean IsAtten;
}
