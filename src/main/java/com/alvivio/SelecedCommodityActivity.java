/*
 * The spec groups become one row of options each, and SelecedDic seeds the chosen values. The
 * seleced map is shared by the tap handler, refreshType and the confirm button. Each tap updates
 * the map and then reruns refreshType, which tests every option against the variants through
 * findItem. Confirming needs both a matching variant and a choice in every group.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.DetailAdapter.SelecedCommodityAdapter;
import com.alvivio.bean.DetailModel.selecedBigModel;
import com.alvivio.bean.DetailModel.selecedSmallModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spec chooser, started by CommodityDetailActivity for request 1000 with the JSON texts
 * "classArray" (spec groups: [{"attributeName":"颜色","attributeValue":["红","蓝"]}, ...]),
 * "AllShopData" (the item variants: [{"id":..,"specMap":{"颜色":"红", ...}}, ...]) and "SelecedDic"
 * (the current item's specMap, or "null"). An option is 2 when chosen, 1 when some variant has it
 * together with the other chosen values, else 0 (not tappable). "确定" returns the variant that
 * matches every group with result 200 as "shop_data".
 */
public class SelecedCommodityActivity extends BaseActivity {
    private ListView listView;
    private SelecedCommodityAdapter adapter;
    private List<selecedBigModel> dataArray = new ArrayList<>();
    /**
     * This holds the variants from the caller; findItem scans it on every check.
     */
    private JSONArray AllShopData;
    /**
     * The map is keyed by group title and holds at most one value per group, so a new tap in a
     * group replaces the old value.
     */
    private Map<String, String> seleced = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleced_commodity);
        Intent intent = getIntent();
        try {
            AllShopData = new JSONArray(intent.getStringExtra("AllShopData"));
            JSONArray classArray = new JSONArray(intent.getStringExtra("classArray"));
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject group = classArray.optJSONObject(i);
                selecedBigModel big = new selecedBigModel();
                big.title = group.optString("attributeName");
                big.dataArray = new ArrayList<>();
                JSONArray values = group.optJSONArray("attributeValue");
                for (int j = 0; j < values.length(); j++) {
                    selecedSmallModel small = new selecedSmallModel();
                    small.text = values.optString(j);
                    big.dataArray.add(small);
                }
                dataArray.add(big);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only keys that match a group title are copied, so other keys in the current specMap
            // are dropped.
            JSONObject dic = new JSONObject(intent.getStringExtra("SelecedDic"));
            for (selecedBigModel big : dataArray) {
                if (dic.has(big.title)) {
                    seleced.put(big.title, dic.optString(big.title));
                }
            }
        } catch (JSONException e) {
            // "null": nothing chosen yet
        }
        initHeadview();
        initui();
        // refreshType needs the adapter created in initui, so it must run last.
        refreshType();
    }

    public void initHeadview() {
        ((NavigationJava) findViewById(R.id.naviview)).setOption("确定").setTitle("选择规格").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {
                JSONObject item = findItem(seleced);
                // findItem checks only the chosen groups, so a partial choice can still find a
                // variant. For example, with two groups and only a colour chosen, item is found
                // but the size is 1 < 2, so the toast shows.
                if (item == null || seleced.size() < dataArray.size()) {
                    Tool.showToast(SelecedCommodityActivity.this, "请选择完整的规格!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("shop_data", item.toString());
                    setResult(200, intent);
                    finish();
                }
            }
        });
    }

    public void initui() {
        listView = findViewById(R.id.seleced_list);
        adapter = new SelecedCommodityAdapter(dataArray);
        listView.setAdapter(adapter);
        adapter.setCall(new SelecedCommodityAdapter.Call() {
            @Override
            public void tempSelecedIndex(int bigIndex, int smallIndex) {
                selecedBigModel big = dataArray.get(bigIndex);
                selecedSmallModel small = big.dataArray.get(smallIndex);
                // Unavailable options ignore taps. Tapping an option that is already chosen stores
                // the same value, so it stays chosen.
                if (small.type == 0) {
                    return;
                }
                seleced.put(big.title, small.text);
                refreshType();
            }
        });
    }

    /**
     * Marks every option: chosen (2), available with the other chosen values (1) or not (0).
     */
    public void refreshType() {
        for (selecedBigModel big : dataArray) {
            for (selecedSmallModel small : big.dataArray) {
                if (small.text.equals(seleced.get(big.title))) {
                    small.type = 2;
                } else {
                    // The copy keeps trials out of the real choices. Replacing this group's value
                    // means options are judged only against the choices in other groups: with
                    // {颜色:红, 尺寸:L}, option 蓝 is tested as {颜色:蓝, 尺寸:L}.
                    Map<String, String> tryMap = new HashMap<>(seleced);
                    tryMap.put(big.title, small.text);
                    // Each call scans all variants, so one refresh costs options × variants ×
                    // chosen groups comparisons.
                    small.type = findItem(tryMap) == null ? 0 : 1;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The first variant whose specMap holds every given value.
     */
    private JSONObject findItem(Map<String, String> values) {
        for (int i = 0; i < AllShopData.length(); i++) {
            JSONObject item = AllShopData.optJSONObject(i);
            JSONObject specMap = item.optJSONObject("specMap");
            // A variant with no specMap never matches; an empty map matches the first variant that
            // has one.
            boolean match = specMap != null;
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (!match || !e.getValue().equals(specMap.optString(e.getKey()))) {
                    match = false;
                }
            }
            if (match) {
                return item;
            }
        }
        // null means no variant has all the given values.
        return null;
    }
}
