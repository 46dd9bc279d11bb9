/*
 * Lists the user's saved addresses and lets the user delete an address, edit it or mark it as
 * default, with pull-to-refresh reloading the whole list. onCreate reads the user id and token,
 * builds the views and then loads the list. Every server call carries id and token in the query
 * string, runs on OkHttp's worker threads and reports back through runOnUiThread. listdata is the
 * single list handed to the adapter, so each callback changes it in place and then calls
 * notifyDataSetChanged. Row callbacks from the adapter pass a position, which is looked up in
 * listdata to get the address id sent to the server.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.alvivio.adapter.MineAdapter.Wallte.Adree.AdreeListAdapter;
import com.alvivio.bean.AdreeListModel;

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

public class AdreeListActivity extends BaseActivity {

    /**
     * Passed to AdreeListAdapter in initui and afterwards only cleared, added to or removed from,
     * never reassigned.
     */
    private List<AdreeListModel> listdata=new ArrayList<>();
    private DialogUtils loading;
    private ListView listView;
    private AdreeListAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private String unid,token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);setContentView(R.layout.activity_adree_list);
        loading=new DialogUtils(this,R.style.CustomDialog);
        SharedPreferences preferences=getSharedPreferences("user_data", MODE_PRIVATE);
        unid=preferences.getString("user_id", "0");
        token=preferences.getString("token", "0");
        // initui must run before getdataList, because the response callbacks use refreshLayout and
        // adapter, which initui creates.
        initui();
        getdataList();
    }

    /**获取网络数据**/
    private void getdataList(){
        // Also the pull-to-refresh handler, so every refresh shows the loading dialog again and
        // the callbacks end the refresh animation.
        loading.show();
        // unionid and token are appended unencoded to the query; the POST body is an empty form,
        // as in the other requests of this class.
        String urls=NetworkUrl.BaseUrl+NetworkUrl.GetAdreeNet+"?unionid="+unid+"&token="+token;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        Request request = new Request.Builder().url(urls).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AdreeListActivity.this,"网络请求失败!");
                    }
                });
                // A failed request also ends the refresh animation, so a pull-down does not keep
                // spinning.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null){
                        final int status=object.optInt("status");
                        if(status==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONArray array=object.optJSONArray("data");
                            refreshLayout.finishRefresh();
                            // initdata posts the rebuild of listdata and the adapter refresh to the
                            // UI thread; a missing "data" counts as no addresses.
                            initdata(array == null ? new JSONArray() : array);
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AdreeListActivity.this,"网络异常!");
                                    refreshLayout.finishRefresh();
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
     * Rebuilds listdata from the server array: it clears first so a refresh replaces the list
     * rather than appending to it, then adds one model per element that is a JSON object; other
     * elements are skipped.
     */
    public void initdata(final JSONArray array){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listdata.clear();
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.optJSONObject(i);
                    if(object!=null){
                        AdreeListModel adreeListModel=new AdreeListModel();
                        adreeListModel.phone=object.optString("mobile");
                        adreeListModel.adree_id=object.optString("id");
                        // isDefault becomes the selection flag; optInt gives 0 when it is missing,
                        // so such an address shows as not default.
                        adreeListModel.seleced=object.optInt("isDefault");
                        adreeListModel.company=object.optString("contact");
                        // The display address is the plain concatenation of province, city, town
                        // and street with no separators, e.g. provinceName A, cityName B, townName
                        // C and address 12 are joined as ABC12.
                        adreeListModel.adree=object.optString("provinceName")+ object.optString("cityName")+object.optString("townName")+
                                object.optString("address");
                        listdata.add(adreeListModel);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initui(){
        listView=findViewById(R.id.list_view);
        NavigationJava navigationJava= findViewById(R.id.naviview);
        // The option button opens AddadreeActivity with type 1 and no address id, while
        // ChangeRowClick opens it with type 2 plus the row's adree_id.
        navigationJava.setOption("添加新地址").setTitle("地址列表").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {
                Intent intent=new Intent(AdreeListActivity.this,AddadreeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        adapter=new AdreeListAdapter(listdata);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Each adapter callback passes a row position that the handlers below use as an index into
        // listdata; it must be in range or get throws.
        adapter.setCallback(new AdreeListAdapter.Callback() {
            @Override
            public void tempRowDeleteData(int row) {
                DeleteRowClick(row);
            }
            @Override
            public void tempRowChangeData(int row) {
                ChangeRowClick(row);
            }
            @Override
            public void tempRowSelecedData(int row) {
                ChangeNomelAdreeClick(row);
            }
        });
        /*下拉刷新,上拉加载*/
        refreshLayout=findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);
        // Pull-down reruns getdataList, which fetches the full list again and replaces the
        // contents of listdata.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getdataList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    /**删除按钮监听事件*/
    public void DeleteRowClick(int row){
        // The row's server id, not its position, is sent; the position is passed along so the
        // success callback can remove the same entry locally.
        AdreeListModel model=listdata.get(row);
        deleteAdreeNet(model.adree_id,row);
    }
    /**编辑按钮监听事件*/
    public void ChangeRowClick(int row){
        AdreeListModel model=listdata.get(row);
        // Editing is delegated to AddadreeActivity in mode 2 with the address id.
        Intent intent=new Intent(this,AddadreeActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("adree_id",model.adree_id);
        startActivity(intent);
    }
    /**设为默认地址监听事件*/
    public void ChangeNomelAdreeClick(int row){
        // Default selection goes through the server first; the local flags change only after a
        // status 200 reply.
        AdreeListModel model=listdata.get(row);
        changeAdreeNomelNet(model.adree_id,row);
    }

    /**删除地址*/
    private void deleteAdreeNet(String adree_id, final int row) {
        // Deletes one address on the server by id; on success the row is removed from listdata by
        // the position captured at click time and the adapter is refreshed, both on the UI thread.
        loading.show();
        // The address id goes in the query together with unionid and token, the same pattern as
        // the list request.
        String urls=NetworkUrl.BaseUrl+NetworkUrl.DeleteUserAdree+"?unionid="+unid+"&token="+token+"&id="+adree_id;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        Request request = new Request.Builder().url(urls).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AdreeListActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null){
                        final int status=object.optInt("status");
                        // optInt gives 0 for a missing status, so only an explicit 200 counts as
                        // success; anything else leaves the list unchanged and shows a generic
                        // error.
                        if(status==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AdreeListActivity.this,"删除成功!");
                                    listdata.remove(row);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AdreeListActivity.this,"网络异常!");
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
    /**设为默认地址*/
    private void changeAdreeNomelNet(String adree_id,final int row){
        // Marks one address as default on the server; row is the clicked row, used after success
        // to update the local flags without reloading.
        loading.show();
        String urls=NetworkUrl.BaseUrl+NetworkUrl.ChangeUserAdree+"?unionid="+unid+"&token="+token+"&id="+adree_id;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        Request request = new Request.Builder().url(urls).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AdreeListActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null){
                        final int status=object.optInt("status");
                        if(status==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AdreeListActivity.this,"修改成功!");
                                    // Exactly one entry ends up with seleced 1, the row at index
                                    // row, and all others are set to 0, e.g. three rows with row 1
                                    // give 0, 1, 0.
                                    for(int i=0;i<listdata.size();i++){
                                        AdreeListModel model=listdata.get(i);
                                        if(i==row){
                                            model.seleced=1;
                                        }else{
                                            model.seleced=0;
                                        }
                                    }
                                    // One notifyDataSetChanged after the loop redraws all rows, so
                                    // the old default loses its mark in the same pass.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AdreeListActivity.this,"网络异常!");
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

}
