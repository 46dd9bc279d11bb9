/*
 * Bundles a raw HashMap with pay type, total, count and shop id as strings. The map is stored by
 * reference, and being raw its keys and values need casts when read.
 */
package com.alvivio.bean;

import java.io.Serializable;
import java.util.HashMap;

public class PayPostOrderModel implements Serializable {
    public HashMap map;
    public String payType;
    public String Allprice;
    public String num;
    public String shop_id;

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setAllprice(String allprice) {
        Allprice = allprice;
    }

    public void setMap(HashMap map) {
        this.map = map;
    }
}
