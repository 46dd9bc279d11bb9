package com.alvivio.bean.CarModel;

/**
 * A coupon that cannot be used; type 0 shows card_1, any other card_2.
 */
public class SelecedHongNoUseModel {
    public String price, title, use, time;
    public int type;
}
