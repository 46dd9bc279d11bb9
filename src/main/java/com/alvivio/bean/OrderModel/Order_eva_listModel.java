package com.alvivio.bean.OrderModel;

/**
 * A good of an order waiting for its review.
 */
public class Order_eva_listModel {
    public String name, baozhuang, chicun, price, order_id, icon, shop_Id;
}
