package com.alvivio.bean.ZiClassData;

/**
 * A brand in the left list of a sub-category page; seleced 1 = chosen.
 */
public class ZiLeftData {
    public String class_id, name;
    public int seleced;
}
