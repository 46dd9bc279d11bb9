/*
 * Shows the user's delivery addresses from the server as a single-choice list and returns the
 * chosen one to the caller. The user id and token are read once from preferences in onCreate and
 * reused for every fetch. A fetch runs at start and on each pull-to-refresh, and its JSON becomes
 * SelecedAdreeModel items in dataArray, which the adapter shares. Taps reach selecedAdreeBtn
 * through the adapter callback, and the header's confirm option finishes with the selected model
 * as the result. The add button opens AddadreeActivity.
 */
package com.alvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CarAdapter.SelecedAdreeAdapter;
import com.alvivio.bean.CarModel.SelecedAdreeModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecedAdreeActivity extends BaseActivity implements Serializable {

    private TextView addAddree;
    private RecyclerView recyclerView;
    private SelecedAdreeAdapter adreeAdapter;
    /**
     * Shared by reference with the adapter and changed in place, never replaced; each item's
     * seleced flag is the selection state.
     */
    private List<SelecedAdreeModel> dataArray = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private String unid;
    private String token;
    private DialogUtils loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleced_adree);
        // The dialog must exist before getAllAdreeList, which shows it.
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sp.getString("user_id","0");
        token = sp.getString("token","0");
        // initui must run before getAllAdreeList, because the response handling uses the adapter
        // and refresh layout set up there.
        initheadview();
        initui();
        getAllAdreeList();
    }
    /**
     * Sets seleced on the tapped item and clears it everywhere else, so at most one address is
     * chosen. Example: index 2 in four items leaves only item 2 true; an index outside the list
     * clears them all.
     */
    public void selecedAdreeBtn(int index){
        for (int i = 0;i<dataArray.size();i++){
            SelecedAdreeModel model = dataArray.get(i);
            if (i == index){
                model.seleced = true;
            }else {
                model.seleced = false;
            }
        }
        adreeAdapter.notifyDataSetChanged();
    }
    /**
     * Called from the OkHttp thread. The list is cleared and refilled on the UI thread, and the
     * adapter is notified there right afterwards.
     */
    public void initData(final JSONArray data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataArray.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.optJSONObject(i);
                    SelecedAdreeModel model = new SelecedAdreeModel();
                    model.name = jsonObject.optString("contact");
                    model.phone = jsonObject.optString("mobile");
                    // The displayed line is a label plus province, city, town and street joined
                    // with no separator; the parts are also kept in separate fields.
                    model.adree = "收货地址: " + jsonObject.optString("provinceName") + jsonObject.optString("cityName") + jsonObject.optString("townName") + jsonObject.optString("address");
                    model.seleced = false;
                    // optInt yields 0 when "id" is missing or not numeric, so such an entry gets
                    // the id "0".
                    model.adree_id = String.valueOf(jsonObject.optInt("id"));
                    model.provice = jsonObject.optString("provinceName");
                    model.city = jsonObject.optString("cityName");
                    model.area = jsonObject.optString("townName");
                    model.adree_detail = jsonObject.optString("address");
                    // Addresses marked "1" in isDefault start selected; if several are, each keeps
                    // its flag until the user taps one.
                    String current = jsonObject.optString("isDefault");
                    if (current.equals("1")){
                        model.seleced = true;
                    }
                    dataArray.add(model);
                }
                adreeAdapter.notifyDataSetChanged();
            }
        });
    }
    public void initui(){
        addAddree = findViewById(R.id.addAddree);
        addAddree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelecedAdreeActivity.this,AddadreeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.adree_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adreeAdapter = new SelecedAdreeAdapter(dataArray);
        recyclerView.setAdapter(adreeAdapter);
        adreeAdapter.notifyDataSetChanged();
        adreeAdapter.setCall(new SelecedAdreeAdapter.Call() {
            @Override
            public void tempIndex(int pos) {
                selecedAdreeBtn(pos);
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);

        // Pulling down repeats the full fetch, which rebuilds dataArray and resets every selection
        // to the server's defaults.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAllAdreeList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }
    public void initheadview(){
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("确定").setTitle("选择收货地址").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {
                // 确定选择想要的地址
                SelecedAdreeModel chosen = null;
                // The loop has no break, so if more than one item is flagged the last one wins;
                // after any tap only one is flagged.
                for (int i = 0;i<dataArray.size();i++){
                    SelecedAdreeModel model = dataArray.get(i);
                    if (model.seleced == true){
                        chosen = model;
                    }
                }
                // With nothing chosen, the screen stays open and only shows a toast.
                if (chosen == null){
                    Tool.showToast(SelecedAdreeActivity.this,"请选择地址!");
                }else {
                    Intent intent = new Intent();
                    // The extra relies on SelecedAdreeModel being Serializable. Callers must check
                    // for result code 888 to read it.
                    intent.putExtra("dataAdree",chosen);
                    setResult(888,intent);
                    finish();
                }
            }
        });
    }
    /**
     * Sends the credentials in the query string with an empty form body. Each handled outcome
     * (network failure, a non-200 status field, malformed JSON or success) dismisses the loading
     * dialog and ends the refresh animation.
     */
    private void getAllAdreeList(){
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetAdreeNet + "?unionid=" + unid + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder bodyBuider = new FormBody.Builder();
        RequestBody body = bodyBuider.build();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SelecedAdreeActivity.this,"网络请求失败!");
                    }
                });
                refreshLayout.finishRefresh();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    if (jsonObject != null){
                        // The JSON "status" field decides success; any other value shows the
                        // generic network-error toast and leaves the current list unchanged.
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            refreshLayout.finishRefresh();
                            // A missing "data" gives null, which counts as no addresses.
                            JSONArray data = jsonObject.optJSONArray("data");
                            initData(data == null ? new JSONArray() : data);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(SelecedAdreeActivity.this,"网络异常!");
                                }
                            });
                            refreshLayout.finishRefresh();
                        }
                    }
                }catch (JSONException e1){
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.dismiss();
                            Tool.showToast(SelecedAdreeActivity.this,"网络请求失败!");
                        }
                    });
                    refreshLayout.finishRefresh();
                }
            }
        });
    }
}
