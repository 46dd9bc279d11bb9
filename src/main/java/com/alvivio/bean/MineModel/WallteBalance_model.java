package com.alvivio.bean.MineModel;

/**
 * A balance record (WallteItemAdapter).
 */
public class WallteBalance_model {
    public String price, time, balance;
}
