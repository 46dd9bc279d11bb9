package com.alvivio.bean.MineModel;

/**
 * A followed good in AttentionActivity.
 */
public class AttnListModel {
    public Boolean seleced;
    public String icon, title, chicun, baozhuang, num, price, shop_id;
}
