package com.alvivio.bean.CarModel;

import java.io.Serializable;

/**
 * A recommended good under the cart (CarMainModel type 1 row); Serializable because CarMainModel
 * carries it.
 */
public class CarTuiModel implements Serializable {
    public String icon, name, baozhuang, price, shop_id;
    public boolean attn;
}
