package com.alvivio.bean;

/**
 * The WeChat pay parameters of an order or a recharge.
 */
public class WechatPayModel {
    public String appId, nonceStr, timeStamp, packageData, partnerid, prepay_id, sign;
}
