package com.alvivio.bean.DetailModel;

/**
 * Detail row 1: name, price, sales count and special price of the item.
 */
public class detail_info_item extends DetailBigModel {
    public String name, price, num, specialPrice;
}
