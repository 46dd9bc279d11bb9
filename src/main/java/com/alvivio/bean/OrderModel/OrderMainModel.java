/*
 * Carries one order as a Serializable object: name, phone and adree strings, price and count
 * strings, two Boolean flags, an int order_type, the six strings from logic_data to guanbi_time,
 * and lists of Order_detai_item and CarZengModel entries. Each field has a plain setter that only
 * assigns. Its field names differ from OrderDetailModel's (name, phone, adree and paytype instead
 * of order_-prefixed ones), so moving data between the two needs field-by-field mapping.
 */
package com.alvivio.bean.OrderModel;

import com.alvivio.bean.CarModel.CarZengModel;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, Java derives one from the class structure, so changing the
 * fields makes earlier serialized instances unreadable; serializing also requires the list objects
 * and their contents to be serializable.
 */
public class OrderMainModel implements Serializable {
    public String name, phone, order_payprice, adree;
    public List<Order_detai_item> dataArray;
    /**
     * Defaults to 0.
     */
    public int order_type;
    /**
     * Boolean wrappers, null until their setters run, so unboxing them before that throws
     * NullPointerException.
     */
    public Boolean order_isJiang,order_isJuan;
    public String order_num, order_jiangprice, order_allnum, order_allprice, order_juanprice,paytype;
    public String logic_data,xiadan_time,fukuan_time,yuji_time,wancheng_time,guanbi_time;
    public List<CarZengModel> zengArray;

    public void setAdree(String adree) {
        this.adree = adree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFukuan_time(String fukuan_time) {
        this.fukuan_time = fukuan_time;
    }

    public void setGuanbi_time(String guanbi_time) {
        this.guanbi_time = guanbi_time;
    }

    public void setLogic_data(String logic_data) {
        this.logic_data = logic_data;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setWancheng_time(String wancheng_time) {
        this.wancheng_time = wancheng_time;
    }

    public void setXiadan_time(String xiadan_time) {
        this.xiadan_time = xiadan_time;
    }

    public void setYuji_time(String yuji_time) {
        this.yuji_time = yuji_time;
    }

    public void setZengArray(List<CarZengModel> zengArray) {
        this.zengArray = zengArray;
    }

    public void setDataArray(List<Order_detai_item> dataArray) {
        this.dataArray = dataArray;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setOrder_allnum(String order_allnum) {
        this.order_allnum = order_allnum;
    }

    public void setOrder_allprice(String order_allprice) {
        this.order_allprice = order_allprice;
    }

    public void setOrder_isJuan(Boolean order_isJuan) {
        this.order_isJuan = order_isJuan;
    }

    public void setOrder_juanprice(String order_juanprice) {
        this.order_juanprice = order_juanprice;
    }

    public void setOrder_payprice(String order_payprice) {
        this.order_payprice = order_payprice;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setOrder_isJiang(Boolean order_isJiang) {
        this.order_isJiang = order_isJiang;
    }

    public void setOrder_jiangprice(String order_jiangprice) {
        this.order_jiangprice = order_jiangprice;
    }
}
