/*
 * Base class carrying an int type tag, which is 0 until setType is called.
 */
package com.alvivio.bean.DetailModel;

public class DetailBigModel {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
