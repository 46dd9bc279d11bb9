package com.alvivio.bean.ZiClassData;

/**
 * A sub-category tab.
 */
public class ZiTopData {
    public String class_id, name;
}
