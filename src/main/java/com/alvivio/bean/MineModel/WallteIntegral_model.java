/*
 * Holds price and Integral strings plus jifen_id, which has no setter and stays null unless
 * assigned directly.
 */
package com.alvivio.bean.MineModel;

public class WallteIntegral_model {
    public String price, Integral, jifen_id;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }
}
