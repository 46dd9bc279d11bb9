/*
 * Fetches a list of entries from the server, shows them in a ListView and opens a detail screen
 * for a tapped row. onCreate binds an AddweListAdapter to listdata and then calls AddWeNet.
 * AddWeNet posts with unionid and token in the query string. On status 200 it passes the "data"
 * array to initData, which appends one AddweListModel per element and notifies the adapter. The
 * navigation option button opens AddweEdit.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.Addwe.AddweListAdapter;
import com.alvivio.bean.AddweListModel;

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

public class AddweActivity extends BaseActivity {
    private ListView listView;
    private AddweListAdapter adapter;
    /**
     * The adapter's backing list: initData only appends to it, so a second call would add rows
     * after the existing ones.
     */
    List<AddweListModel>listdata =  new ArrayList<>();
    private String token,unid;
    private DialogUtils loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwe);
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        // Both the user id and the token fall back to "0" when nothing is stored.
        unid = prefs.getString("user_id","0");
        token = prefs.getString("token","0");
        listView = findViewById(R.id.Addlistview);
        adapter = new AddweListAdapter(listdata);
        listView.setAdapter(adapter);
        AddWeNet();
        // The listener is attached after the request is queued; the list stays empty until
        // initData runs, so no tap can reach cellClick before then.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {cellClick(position);}
        });

        ((NavigationJava)findViewById(R.id.naviview)).setOption("添加新代理").setTitle("加入我们").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {finish();};@Override
            public void onOption() {startActivity(new Intent(AddweActivity.this,AddweEdit.class));}});
    }

    /**
     * Copies each element's fields by key, for example "status" into state and "area" into adree;
     * a missing key becomes the empty string through optString.
     */
    public void initData(JSONArray arr) {
        AddweListModel model;
        JSONObject jsonObject;
        for (int i = 0; i < arr.length(); i++) {
            jsonObject = arr.optJSONObject(i);
            model = new AddweListModel();
            model.add_id = jsonObject.optString("id");
            model.state = jsonObject.optString("status");
            model.name = jsonObject.optString("name");
            model.creatTime = jsonObject.optString("creatTime");
            model.adree = jsonObject.optString("area");
            model.phone = jsonObject.optString("phone");
            model.auditTime = jsonObject.optString("auditTime");
            listdata.add(model);
        }
        // The adapter holds the same list object, so notifying it is enough for the ListView to
        // show the new rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {adapter.notifyDataSetChanged();}
        });
    }

    /**
     * Sends the chosen row's fields to the detail screen as string extras.
     */
    public void cellClick(int position){
        // position indexes listdata directly, which matches the adapter rows because both use the
        // same list.
        AddweListModel model = listdata.get(position);
        Intent intent = new Intent(this,AddweDetail.class);
        intent.putExtra("name",model.name);
        intent.putExtra("auditTime",model.auditTime);
        intent.putExtra("creatTime",model.creatTime);
        intent.putExtra("add_id",model.add_id);
        intent.putExtra("state",model.state);
        intent.putExtra("phone",model.phone);
        intent.putExtra("adree",model.adree);
        startActivity(intent);
    }

    /**
     * The credentials travel in the URL query, and the form body is empty.
     */
    private void AddWeNet(){
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.AddWeListData +"?unionid="+unid+"&token="+token;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddweActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // Parsing inside the UI-thread runnable keeps every change to
                                    // listdata on the UI thread; a missing or non-array "data"
                                    // leaves the list empty.
                                    JSONArray data = jsonObject.optJSONArray("data");
                                    if (data != null) initData(data);
                                }
                            });

                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddweActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {e.printStackTrace();
                    // A JSON parse error is routed through onFailure, so it dismisses the dialog
                    // and shows the same failure toast as a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
