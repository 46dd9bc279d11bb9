package com.alvivio.bean.OrderModel;

/**
 * A status tab of the order lists.
 */
public class OrderTopModel {
    public int type;
    public boolean seleced;
    public String text;
}
