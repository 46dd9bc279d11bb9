package com.alvivio.bean.MineModel;

/**
 * A price record (WallteItemPriceAdapter).
 */
public class WalltePrice_model {
    public String price, time, balance;
}
