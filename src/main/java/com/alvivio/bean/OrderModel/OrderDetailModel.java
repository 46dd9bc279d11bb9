/*
 * Holds the data for one order's detail view: order_name, order_phone and order_adree strings,
 * price and count strings, two Boolean flags, an int order_type, time strings, and two lists, one
 * of Order_detai_item entries and one of CarZengModel entries. Every value is a public field, and
 * the setters only assign, so nothing is validated, computed or copied, and lists are kept by
 * reference. Unlike OrderMainModel it is not Serializable.
 */
package com.alvivio.bean.OrderModel;

import com.alvivio.bean.CarModel.CarZengModel;

import java.util.List;

public class OrderDetailModel {
    /**
     * order_jiangprice has no setter, unlike the other fields on this line, so it stays null
     * unless written directly.
     */
    public String order_name, order_phone, order_adree, order_payprice, order_allnum, order_allprice, order_juanprice,
            order_creatTime, order_paytype,order_jiangprice;
    /**
     * Of these fields only order_num has a setter here; the others stay null unless assigned directly.
     */
    public String order_num,logic_data,xiadan_time,fukuan_time,yuji_time,wancheng_time,guanbi_time;
    /**
     * Boolean wrappers, null until set; order_isJiang has no setter, so unboxing it throws
     * NullPointerException unless it was assigned directly.
     */
    public Boolean order_isJuan,order_isJiang;
    public List<Order_detai_item> dataArray;
    /**
     * Defaults to 0 until setOrder_type runs.
     */
    public int order_type;
    public String order_payTime, order_finshTime;
    public List<CarZengModel> zengArray;

    public void setZengArray(List<CarZengModel> zengArray) {
        this.zengArray = zengArray;
    }

    public void setDataArray(List<Order_detai_item> dataArray) {
        this.dataArray = dataArray;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setOrder_adree(String order_adree) {
        this.order_adree = order_adree;
    }

    public void setOrder_allnum(String order_allnum) {
        this.order_allnum = order_allnum;
    }

    public void setOrder_allprice(String order_allprice) {
        this.order_allprice = order_allprice;
    }

    public void setOrder_creatTime(String order_creatTime) {
        this.order_creatTime = order_creatTime;
    }

    public void setOrder_isJuan(Boolean order_isJuan) {
        this.order_isJuan = order_isJuan;
    }

    public void setOrder_finshTime(String order_finshTime) {
        this.order_finshTime = order_finshTime;
    }

    public void setOrder_juanprice(String order_juanprice) {
        this.order_juanprice = order_juanprice;
    }

    public void setOrder_payprice(String order_payprice) {
        this.order_payprice = order_payprice;
    }

    public void setOrder_payTime(String order_payTime) {
        this.order_payTime = order_payTime;
    }

    public void setOrder_paytype(String order_paytype) {
        this.order_paytype = order_paytype;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setOrder_phone(String order_phone) {
        this.order_phone = order_phone;
    }
}
