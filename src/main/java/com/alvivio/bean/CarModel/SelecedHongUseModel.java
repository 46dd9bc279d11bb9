package com.alvivio.bean.CarModel;

import java.io.Serializable;

/**
 * A usable coupon; sent back to PostOrderActivity as "hong_data".
 */
public class SelecedHongUseModel implements Serializable {
    public Boolean seleced;
    public String price;
    public String bao_id;
}
