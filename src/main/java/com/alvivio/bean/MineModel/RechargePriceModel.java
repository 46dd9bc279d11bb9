/*
 * Holds one recharge price option together with its selection flags and three zeng_ strings.
 */
package com.alvivio.bean.MineModel;

public class RechargePriceModel {
    public String price;
    /**
     * Both are Boolean wrappers, null until set, so unboxing either before its setter runs throws
     * NullPointerException.
     */
    public Boolean seleced,isType;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeleced(Boolean seleced) {
        this.seleced = seleced;
    }

    public String zeng_price, zeng_text,zeng_qian;

    public void setZeng_price(String zeng_price) {
        this.zeng_price = zeng_price;
    }

    public void setZeng_text(String zeng_text) {
        this.zeng_text = zeng_text;
    }

    /**
     * Writes isType, since the class has no field named type.
     */
    public void setType(Boolean type) {
        isType = type;
    }

    public void setZeng_qian(String zeng_qian) {
        this.zeng_qian = zeng_qian;
    }
}
