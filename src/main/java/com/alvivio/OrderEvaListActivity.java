/*
 * Lists the goods of one order that still await a review and opens the review screen for a chosen
 * item. onCreate takes the order id from the "order_id" extra, queues the list request and builds
 * the RecyclerView; a 200 reply is parsed by initData into dataArray, the same list the
 * OrderEvaAdapter holds, and the adapter is then notified. Tapping an item passes its goods id to
 * PostEvaActivity as "shop_id".
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.OrderAdpater.OrderEvaAdapter;
import com.alvivio.bean.OrderModel.Order_eva_listModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//待评价商品列表
public class OrderEvaListActivity extends BaseActivity {

    private DialogUtils loading;
    private RecyclerView recyclerView;
    private OrderEvaAdapter adapter;
    /**
     * Shared by reference with the adapter, so items appended here show up after
     * notifyDataSetChanged; the list only grows and is never cleared.
     */
    private List<Order_eva_listModel> dataArray =new ArrayList<Order_eva_listModel>();
    /**
     * Sent as orderId in the list request's query string.
     */
    public String order_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_eva_list);
        loading = new DialogUtils(this, R.style.CustomDialog);
        order_id=getIntent().getStringExtra("order_id");
        initHeadview();
        // The request is queued before initui creates the adapter. The reply reaches initData on
        // the UI thread, so after onCreate has finished and the adapter is set.
        getdataList();
        initui();
    }
    //填充数据
    public void initData(JSONArray array){
        //进行赋值 (a missing data array lists nothing)
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Order_eva_listModel item =new Order_eva_listModel();
            //一下赋属性
            item.name=json.optString("title");//商品名称
            item.baozhuang=json.optString("seller");//商品包装
            item.chicun=json.optString("cartThumbnail");//商品尺寸
            // optDouble turns a price of 12 into "12.0", and a missing or non-numeric price into
            // "NaN".
            item.price=String.valueOf(json.optDouble("price"));//商品单价
            item.order_id=json.optString("orderId");//订单编号
            item.icon=json.optString("picPath");//商品封面图图片
            item.shop_Id=json.optString("id");//商品id
            // The list is changed on the UI thread, where the adapter is notified below.
            dataArray.add(item);
        }

        // initData is already called on the UI thread, where runOnUiThread runs the notification
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    //评价的跳转
    public void tempEvaTo(int position){
        // Positions come from the adapter, which draws this same list, so the index matches the
        // tapped row.
        Order_eva_listModel item=dataArray.get(position);
        Intent intent =new Intent(this,PostEvaActivity.class);
        intent.putExtra("shop_id",item.shop_Id);
        startActivity(intent);
    }
    //初始化控件
    public void initui(){
        recyclerView =findViewById(R.id.recy_evaList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter =new OrderEvaAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter reports only a position; the item is looked up again in tempEvaTo.
        adapter.setCall(new OrderEvaAdapter.Call() {
            @Override
            public void tempClick(int position) {
                tempEvaTo(position);
            }
        });
    }
    //顶部导航标题
    public void initHeadview() {
        ((NavigationJava) findViewById(R.id.naviview))
                .setOption("")
                .setTitle("待评价")
                .setCall(new NavigationJava.Call() {
                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onOption() {

                    }
                });
    }


    //网络请求
    private void getdataList() {
        // Credentials are read on each call, with "0" when a key is missing.
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        final String  unid = sp.getString("user_id","0");//用户id
        final String token = sp.getString("token","0");//用户令牌
        loading.show();
        String urlPath = NetworkUrl.BaseUrl + NetworkUrl.GetEvaOrderList +
                "?orderId=" + order_id +
                "&unionid=" + unid +
                "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder();//表单对象
        // unionid and token are sent twice, in the query string and again in the form body.
        body.add("unionid",unid);
        body.add("token",token);
        Request request = new Request.Builder().url(urlPath).post(body.build())//异步请求，这里调用post()方法
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {//调用call对象的enqueue()方法

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //失败
                        loading.dismiss();
                        Tool.showToast(OrderEvaListActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            // The dialog dismissal and initData are posted in this order, so the
                            // dialog closes before the list is filled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功
                                    loading.dismiss();

                                }
                            });
                            // optJSONArray returns null when "data" is missing or not an array,
                            // which initData's loop guard turns into an empty list.
                            final JSONArray dataArray=jsonObject.optJSONArray("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OrderEvaListActivity.this.initData(dataArray);
                                }
                            });

                        } else {
                            // Any status other than 200 shows a generic network message and does
                            // not show the server's "data" text.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //失败
                                    loading.dismiss();
                                    Tool.showToast(OrderEvaListActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse ends in the same failure toast as a request that
                    // never got a reply.
                    onFailure(call, new IOException(e));
                }
            }
        });

    }
}
