package com.alvivio.bean.DetailModel;

/**
 * One name / value line of the detail's standard row.
 */
public class detail_syandard_small {
    public String name, data;
}
