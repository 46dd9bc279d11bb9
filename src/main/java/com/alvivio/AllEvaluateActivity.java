/*
 * Shows every review of one product in a scrolling list. onCreate reads the product id from the
 * intent and the user id, token and city from the "user_data" preferences. It then builds the
 * header and the RecyclerView and sends a single POST request. The OkHttp callback runs off the
 * main thread: on status 200 it passes "data.ItemCommentList" to initData, which turns each entry
 * into a model and appends it to dataArray on the main thread. A network failure, a non-200 status
 * or an unparseable body each close the loading dialog and show a toast.
 */
package com.alvivio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.DetailAdapter.EvaluateListAdapter;
import com.alvivio.bean.DetailModel.evaluate_list_model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEvaluateActivity extends BaseActivity {
    /**
     * Taken from the "shop_id" intent extra and sent as goodsId; if the extra is missing, string
     * concatenation puts the text "null" into the URL.
     */
    private String shop_id;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so it is changed only inside the main-thread
     * runnable in initData, followed by a refresh.
     */
    List<evaluate_list_model> dataArray = new ArrayList<>();
    EvaluateListAdapter adapter;
    private String unid;
    private String token;
    private String city_id;
    private DialogUtils loading;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 1 and goes up by one after each status-200 response; getAllEvaList does not send
     * it.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_evaluate);
        page = 1;
        shop_id = getIntent().getStringExtra("shop_id");
        loading = new DialogUtils(this, R.style.CustomDialog);
        // A missing entry falls back to "0", so without saved login data the request carries
        // unionid=0 and token=0.
        SharedPreferences prf = getSharedPreferences("user_data",MODE_PRIVATE);
        unid = prf.getString("user_id","0");
        token = prf.getString("token","0");
        city_id = prf.getString("city_id","0");
        initheadview();
        // initui runs before the request is sent, so the adapter exists by the time initData's
        // runnable calls notifyDataSetChanged.
        initui();
        getAllEvaList(true);

    }

    /**
     * Runs on the OkHttp callback thread: it reads the reviews there and appends them to dataArray
     * with the adapter refresh on the UI thread. Each call adds to the list and never clears it; a
     * missing list adds nothing.
     */
    public void initData(JSONArray array){
        // Rows are collected in a local list off the main thread; the shared dataArray is touched
        // only in the posted runnable.
        final List<evaluate_list_model> rows = new ArrayList<>();
        for (int i=0;array!=null && i<array.length();i++){
            JSONObject item = array.optJSONObject(i);
            evaluate_list_model m = new evaluate_list_model();
            m.standard = item.optString("title");
            m.detail = item.optString("content");
            m.name = item.optString("nickname");
            m.time = item.optString("createTime");
            m.level = item.optString("star");
            m.icon = item.optString("headimgurl");
            m.ImageArray = new ArrayList<>();
            JSONArray images = item.optJSONArray("imagesList");
            // A review without an "imagesList" array has no images.
            for (int k=0;images!=null && k<images.length();k++){
                m.ImageArray.add(images.optString(k));
            }
            rows.add(m);
        }
        // The list change and notifyDataSetChanged must happen together on the main thread, or the
        // RecyclerView could see a list that changed without being told.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataArray.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        });

    }

    public void initui(){
        recyclerView = findViewById(R.id.rv);
        adapter = new EvaluateListAdapter(dataArray);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    public void initheadview(){
        NavigationJava navi = findViewById(R.id.naviview);
        // The option label is empty and onOption does nothing, so only the back action does
        // anything.
        navi.setOption("").setTitle("全部评价").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }


    /**
     * The first flag is not read; each call fetches the same list without a page parameter.
     */
    private void getAllEvaList(Boolean first){
        loading.show();
        // All parameters go in the query string and are added exactly as stored, while the POST
        // body below stays empty.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetAllEvaList + "?unionid=" + unid + "&token=" + token
                + "&goodsId=" + shop_id;
        OkHttpClient mOkHttpClient= new OkHttpClient();
        //创建一个Request
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody bodyPost = formBuilder.build();
        final Request request = new Request.Builder().url(url).post(bodyPost).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AllEvaluateActivity.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body stream can be read only once, so the text is parsed straight into a
                    // JSONObject.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            // Only the dismiss is posted to the main thread; parsing continues on
                            // this callback thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject data = jsonObject.optJSONObject("data");
                            // If the "data" object or its list is missing, initData gets null,
                            // adds no rows, and still refreshes the adapter.
                            JSONArray array = data == null ? null : data.optJSONArray("ItemCommentList");
                            page = page + 1;
                            initData(array);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AllEvaluateActivity.this,"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON goes through onFailure, so the user sees the
                    // same dismissal and toast as for a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

}
