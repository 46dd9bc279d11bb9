package com.alvivio.adapter.DetailAdapter;

import java.util.List;

/**
 * Grid of a review's images in AllEvaluateActivity: the same cell as the product page's review
 * images (DetailEvaluateSmallAdapter).
 */
public class EvaluateListSmallAdapter extends DetailEvaluateSmallAdapter {
    public EvaluateListSmallAdapter(List<String> ImageArray) {
        super(ImageArray);
    }
}
