package com.alvivio.bean.DetailModel;

/**
 * One option of a spec group; type 0 = not available, 1 = available, 2 = chosen.
 */
public class selecedSmallModel {
    public String text;
    public int type;
}
