package com.alvivio.bean.DetailModel;

import java.util.List;

/**
 * Detail row 5: the newest review and the review count.
 */
public class detail_evaluate_item extends DetailBigModel {
    public String all_num, guige, detail, name, time, icon, level;
    public List<String> iamgeArray;
}
