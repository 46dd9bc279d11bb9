package com.alvivio.bean.MineModel;

/**
 * A day cell of the sign-in calendar; type 0 blank, 1 day, 2 signed.
 */
public class SignModel {
    public int type;
    public String day;
}
