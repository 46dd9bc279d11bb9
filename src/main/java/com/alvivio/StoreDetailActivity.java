/*
 * Shows a paged, pull-to-refresh list of products filtered by the store_id passed in the intent.
 * GetData fetches one page of 9 rows per call and increments page after each successful response.
 * A pull-down refresh resets page to 1 and replaces the list; a load-more call appends the next
 * page. initData turns JSON rows into CateStoreModel items in the shared dataArray that the
 * adapter displays. Tapping a row opens CommodityDetailActivity with that row's shop_id.
 */
package com.alvivio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CategoryAdapter.CateStoreAdapter;
import com.alvivio.bean.CategoryModel.CateStoreModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {

    private ListView listView;
    private CateStoreAdapter cateStoreAdapter;
    /**
     * Shared with cateStoreAdapter, so it is only ever cleared and appended to, never replaced.
     */
    private List<CateStoreModel> dataArray = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private DialogUtils loading;
    /**
     * Next page to request, starting at 1; it is raised only after a 200 response, so a failed
     * request retries the same page.
     */
    private int page;
    private String store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        initHeadview();
        page = 1;
        store_id = getIntent().getStringExtra("store_id");
        // initui must run before GetData, because the callback uses refreshLayout and
        // cateStoreAdapter.
        initui();
        GetData(true);
    }
    public void tempDetail(int position){
        // position is the list row index, which matches dataArray because the adapter shows that
        // list in order.
        CateStoreModel dataItem = this.dataArray.get(position);
        Intent intent = new Intent(StoreDetailActivity.this, CommodityDetailActivity.class);
        intent.putExtra("shop_id",dataItem.shop_id);
        startActivity(intent);
    }

    /**
     * Appends one model per row and never clears the list; callers clear it first when replacing.
     * A missing numeric field turns into "0" through optInt, and a missing price into "NaN"
     * through optDouble; a whole price such as 12 is shown as "12.0".
     */
    public void  initData(JSONArray origindata){
        for (int a = 0;a < origindata.length();a++){
            JSONObject data = origindata.optJSONObject(a);
            CateStoreModel cateStoreModel = new CateStoreModel();
            cateStoreModel.baozhuang = data.optString("seller");
            cateStoreModel.chicun = data.optString("cartThumbnail");
            cateStoreModel.icon = data.optString("image");
            cateStoreModel.shop_id = String.valueOf(data.optInt("id"));
            cateStoreModel.num = String.valueOf(data.optInt("salesNum"));
            cateStoreModel.price = String.valueOf(data.optDouble("price"));
            cateStoreModel.title = data.optString("title");
            dataArray.add(cateStoreModel);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cateStoreAdapter.notifyDataSetChanged();
            }
        });
    }

    public void GetData(Boolean top_bottom){
        // Each call creates and shows its own dialog, and the field then points to the newest one.
        loading = new DialogUtils(StoreDetailActivity.this, R.style.CustomDialog);
        loading.show();
        SharedPreferences shared = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
        String city = shared.getString("city_id", "0");
        String unid = shared.getString("user_id", "0");
        String token = shared.getString("token", "0");
        // 请求参数
        String path = NetworkUrl.ClassStoreData + "?city=" + city + "&brandId=" + store_id +
                "&pageSize=9&pageNum=" + page + "&unionid=" + unid + "&token=" + token;
        String requestUrl = NetworkUrl.BaseUrl + path;
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        RequestBody body = formBody.build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(StoreDetailActivity.this, "网络请求失败!");
                    }
                });
                // Stops both the refresh and load-more indicators, whichever one started this
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        //数据返回成功
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            //获取data数据
                            JSONObject data = jsonObject.optJSONObject("data");
                            //获取列表数据
                            final JSONArray rows = data.optJSONArray("rows");
                            // An empty page marks the footer as having no more data, so further
                            // load-more gestures stop until a refresh clears that flag.
                            if (rows.length() == 0){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();
                            page++;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // true comes from onCreate and pull-to-refresh and replaces
                                    // the list; false comes from load-more and appends to it.
                                    if (top_bottom){
                                        dataArray.clear();
                                    }
                                    // initData adds the rows and notifies the adapter on the UI thread.
                                    initData(rows);
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(StoreDetailActivity.this, "网络异常!");
                                }
                            });
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sends JSON parse errors through the same dismiss, toast and indicator reset
                    // as a network failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    public void initui(){
        listView = findViewById(R.id.list_view);
        cateStoreAdapter = new CateStoreAdapter(dataArray);
        listView.setAdapter(cateStoreAdapter);
        cateStoreAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表点击
                tempDetail(position);
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40.0f);
        refreshLayout.setFooterHeight(40.0f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resets paging before the request so page 1 is fetched, and clears the
                // no-more-data flag that an earlier empty page may have set.
                page = 1;
                refreshlayout.setNoMoreData(false);
                GetData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current page value, which the last successful response has already
                // moved past the rows shown.
                GetData(false);
            }
        });
    }

    public void initHeadview()
    {
        NavigationJava naviView = findViewById(R.id.naviview);
        naviView.setOption("").setTitle("商家专柜").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }
}
