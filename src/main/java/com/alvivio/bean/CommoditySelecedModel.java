/*
 * Keeps two org.json arrays and one JSON object together in public fields. Each setter stores the
 * given reference, so later changes to that JSON value show through this holder.
 */
package com.alvivio.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommoditySelecedModel implements Serializable {
    public JSONArray classArray;
    public JSONObject SelecedDic;
    public JSONArray AllShopData;

    public void setAllShopData(JSONArray AllShopData) {
        this.AllShopData = AllShopData;
    }

    public void setClassArray(JSONArray classArray) {
        this.classArray = classArray;
    }

    public void setSelecedDic(JSONObject selecedDic) {
        SelecedDic = selecedDic;
    }
}
