/*
 * Base class that gives address rows and product rows one shared int type field.
 */
package com.alvivio.bean.CarModel;

public class PostOrderBigModel {
    /**
     * 0 until setType is called.
     */
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
