/*
 * Holds one review's text fields as plain strings and its images as a list of strings.
 */
package com.alvivio.bean.DetailModel;

import java.util.List;

/**
 * One review in AllEvaluateActivity.
 */
public class evaluate_list_model {
    public String standard, detail, name, time, level, icon;
    public List<String> ImageArray;
}
