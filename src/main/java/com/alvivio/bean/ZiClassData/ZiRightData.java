package com.alvivio.bean.ZiClassData;

/**
 * A good in the right list of a sub-category page.
 */
public class ZiRightData {
    public String baozhuang, chicun, icon, shop_id, price, name;
}
