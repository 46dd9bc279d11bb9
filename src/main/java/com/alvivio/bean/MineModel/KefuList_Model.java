package com.alvivio.bean.MineModel;

import java.io.Serializable;

/**
 * A row of the customer-service list; rowType 0 header, 1 contact, 2 VIP placeholder. Sent to
 * OnlineDetailActivity as "data".
 */
public class KefuList_Model implements Serializable {
    public int rowType;
    public String title;
    public boolean vip;
    public String icon, name, phone, time, qricon;
}
