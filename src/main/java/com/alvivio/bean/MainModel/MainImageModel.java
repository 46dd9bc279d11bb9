package com.alvivio.bean.MainModel;

/**
 * A banner / activity image; type 0 opens the good shop_id.
 */
public class MainImageModel {
    public String url;
    public String lun_id;
    public int type;
    public String shop_id;
}
