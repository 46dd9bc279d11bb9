/*
 * Holds the shared int type tag, which is 0 until setType assigns it.
 */
package com.alvivio.bean.MainModel;

/**
 * 目的：首页所有Model的总Model（各处对象多态）
 */
public class MainAllModel {
    public int type;

    public void setType(int type) {
        this.type = type;
    }
}
