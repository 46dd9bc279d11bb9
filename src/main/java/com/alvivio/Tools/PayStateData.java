/*
 * Mutable holder for one int payment state, set through setType or by writing the public field
 * directly.
 */
package com.alvivio.Tools;

public class PayStateData {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
