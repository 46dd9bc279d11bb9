/*
 * Lists support contacts in two sections. onCreate reads the user id and token from preferences,
 * initui wires the list, adapter and navigation bar, and getdataList posts to the contacts
 * endpoint. On status 200 the data object's vip and ordinary arrays go to initData, which appends
 * header and contact rows to dataArray on the UI thread; that list is shared with KefuListAdapter.
 * Clicking a contact row opens OnlineDetailActivity, and the adapter's callback opens
 * RechargeActivity.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.Kefu.KefuListAdapter;
import com.alvivio.bean.MineModel.KefuList_Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineListActivity extends BaseActivity {
    KefuListAdapter adapter;
    private ListView listView;
    private String unid;
    private String token;
    private DialogUtils loading;
    /**
     * Shared by reference with the adapter. Rows use rowType 0 for section headers, 1 for contacts
     * and 2 for the empty exclusive slot. Nothing clears the list, so each successful response
     * appends another full set.
     */
    List<KefuList_Model> dataArray = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_list);
        loading = new DialogUtils(OnlineListActivity.this, R.style.CustomDialog);
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        // Missing keys fall back to "0", and both values are still sent in the query string.
        unid = sp.getString("user_id","0");
        token = sp.getString("token","0");
        initui();
        getdataList();
    }

    private void getdataList(){
        loading.show();
        // The form body is empty; only the query string carries the user id and token.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetKeNet+"?unionid="+unid+"&token="+token;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast( OnlineListActivity.this, "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not a JSON object throws JSONException, which the catch below
                    // sends through onFailure to dismiss the loader and show a toast.
                    JSONObject responsejson = new JSONObject(response.body().string());
                    if (responsejson != null) {
                        int status = responsejson.optInt("status");
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Runs on the worker thread after the loader is dismissed; initData
                            // fills the list and notifies the adapter on the UI thread.
                            JSONObject data = responsejson.optJSONObject("data");
                            // optJSONArray gives null for a missing or non-array key; initData
                            // then skips that section's contact rows but still adds its header.
                            JSONArray vip = data.optJSONArray("vip");
                            JSONArray ordinary = data.optJSONArray("ordinary");
                            initData(vip,ordinary);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast( OnlineListActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Builds rows in this order: exclusive header, at most one exclusive row, ordinary header,
     * then one row per ordinary contact. Example: a vip array with one entry and an ordinary array
     * with two entries give five rows at positions 0 to 4.
     */
    public void initData(final JSONArray vip,final JSONArray ordinary) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KefuList_Model vipheader = new KefuList_Model();
                vipheader.rowType = 0;
                vipheader.title = "专属客服";
                dataArray.add(vipheader);

                KefuList_Model vipRow = new KefuList_Model();
                JSONObject obj;
                // A null vip array adds no exclusive row, so the ordinary header moves up to
                // position 1.
                if (vip != null) {
                    // An empty array adds a rowType 2 placeholder with vip false; otherwise only
                    // the first element is used, even when the array holds more.
                    if(vip.length() == 0){
                        vipRow.vip = false;
                        vipRow.rowType = 2;
                    }else{
                        obj = vip.optJSONObject(0);
                        vipRow.rowType = 1;
                        vipRow.vip = true;
                        vipRow.icon = obj.optString("headPic");
                        vipRow.name = obj.optString("name");
                        vipRow.phone = obj.optString("phone");
                        vipRow.time = obj.optString("serviceTime");
                        vipRow.qricon = obj.optString("qrCode");
                    }
                    dataArray.add(vipRow);
                }

                KefuList_Model ordinaryHeader = new KefuList_Model();
                ordinaryHeader.rowType = 0;
                ordinaryHeader.title = "普通客服";
                dataArray.add(ordinaryHeader);

                if(ordinary != null) {
                    for(int i=0;i<ordinary.length();i++){
                        JSONObject contact = ordinary.optJSONObject(i);
                        KefuList_Model ordinaryRow = new KefuList_Model();
                        // Ordinary rows leave vip unset, unlike the exclusive row, which sets it
                        // to true.
                        ordinaryRow.rowType = 1;
                        ordinaryRow.icon = contact.optString("headPic");
                        ordinaryRow.name = contact.optString("name");
                        ordinaryRow.phone = contact.optString("phone");
                        ordinaryRow.time = contact.optString("serviceTime");
                        ordinaryRow.qricon = contact.optString("qrCode");
                        dataArray.add(ordinaryRow);
                    }
                }
                // A single notify after all rows are added, on the UI thread where the list was
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initui(){
        listView = findViewById(R.id.list_view);
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("在线客服").setCall(new NavigationJava.Call() {
            @Override
            public void onOption() {}
            @Override
            public void onBack() {
                finish();
            }
        });

        adapter = new KefuListAdapter(dataArray);
        listView.setAdapter(adapter);
        // The adapter triggers this callback, which opens the recharge screen.
        adapter.setCall(new KefuListAdapter.Call() {
            @Override
            public void temprowIndex() {
                openIng();
            }
        });
        // No header views are added to the ListView, so the click position maps straight to a
        // dataArray index.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cellClick(i);
            }
        });
    }

    public  void cellClick(int index){

        KefuList_Model model = dataArray.get(index);
        // Header rows (0) and the empty exclusive slot (2) ignore clicks; only contact rows open
        // the detail screen.
        if(model.rowType == 1){
            Intent check = new Intent(OnlineListActivity.this,OnlineDetailActivity.class);
            // The model goes in as a Serializable extra, which OnlineDetailActivity casts back to
            // KefuList_Model.
            check.putExtra("data",model);
            // position 1 is the exclusive service row
            if(index == 1){
                // Type 1 makes the detail screen use its fixed exclusive-service title, and type 2
                // makes it use the contact's name.
                check.putExtra("type",1);
            }else{
                check.putExtra("type",2);
            }
            startActivity(check);
        }
    }

    /**
     * Reached only through the adapter callback set in initui.
     */
    public void openIng(){
        Log.e("TAG", "立即开通");
        startActivity(new Intent(this, RechargeActivity.class));
    }
}
