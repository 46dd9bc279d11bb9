/*
 * Wraps a single text string, null until setText runs.
 */
package com.alvivio.bean.MineModel;

public class RechargeTextModel {
    public String text;
    public void setText(String text) {
        this.text = text;
    }
}
