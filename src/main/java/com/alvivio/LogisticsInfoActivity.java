/*
 * Shows an order's delivery status and details, taken from the OrderMainModel passed in the intent
 * under "data". onCreate reads that order and the stored user id, token and city id. initData then
 * picks the status image and copies the order into an OrderDetailModel, which initui hands to the
 * adapter, so initData must run first. The adapter's right-hand button comes back through
 * clickBtn. For order_type 1 it only shows a toast; otherwise CountineOrder posts the order number
 * to the server and closes the screen on success.
 */
package com.alvivio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.OrderAdpater.OrderDetailBigAdapter;
import com.alvivio.bean.OrderModel.OrderDetailModel;
import com.alvivio.bean.OrderModel.OrderMainModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//物流信息界面

public class LogisticsInfoActivity extends BaseActivity implements Serializable {
    private ImageView wuliu_status; //物流状态图片
    public OrderMainModel data;  //订单数据
    private RecyclerView recyclerView;
    private OrderDetailBigAdapter adapter;
    private OrderDetailModel model;
    private DialogUtils loading; //加载提示框
    /**
     * Read once in onCreate from the user_data preferences, each defaulting to "0" when absent,
     * and sent as query parameters by CountineOrder.
     */
    private String unid;
    private String token;
    private String city_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initData, which dereferences data and its fields, so the extra has
        // to be present.
        data=(OrderMainModel)getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_logistics_info);
        // Looked up before initData, which sets its image.
        wuliu_status=findViewById(R.id.wuliu_status);
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = sp.getString("user_id", "0");
        token = sp.getString("token", "0");
        city_id = sp.getString("city_id", "0");
        initData();
        initHeadview();
        initui();
    }
    public void initData(){
        //加载物流状态图片
        if(data.logic_data.equals("1")){
            wuliu_status.setImageResource(R.mipmap.wuliu1);
        }else if(data.logic_data.equals("2")){
            wuliu_status.setImageResource(R.mipmap.wuliu3);
        }else{
            wuliu_status.setImageResource(R.mipmap.wuliu4);
        }
        model=new OrderDetailModel();
        model.order_num=data.order_num;
        model.order_allnum=data.order_allnum;
        model.order_allprice=data.order_allprice;
        model.order_type=data.order_type;
        // A discount is flagged only when the price string is present and not "0". For example,
        // null or "0" clears the flag and leaves order_jiangprice unset, while "5" sets the flag
        // and copies "5". The coupon check below follows the same rule.
        if(data.order_jiangprice!=null&&(!data.order_jiangprice.equals("0"))){
            model.order_isJiang=true;
            model.order_jiangprice=data.order_jiangprice;
        }else{
            model.order_isJiang=false;
        }
        if(data.order_juanprice!=null&&(!data.order_juanprice.equals("0"))){
            model.order_isJuan=true;
            model.order_juanprice=data.order_juanprice;
        }else{
            model.order_isJuan=false;
        }
        model.order_adree=data.adree;
        model.order_name=data.name;
        model.order_phone=data.phone;
        // Converted to a display label here, so paytype must be non-null; see getPayType.
        model.order_paytype=getPayType(data.paytype);
        model.order_creatTime=data.yuji_time;
        model.order_finshTime=data.xiadan_time;
        model.order_payTime=data.fukuan_time;
        // These are fresh lists. dataArray receives the order's items one by one, so the adapter's
        // list is a separate list holding the same item objects, and zengArray stays empty.
        model.dataArray=new ArrayList<>();
        model.zengArray=new ArrayList<>();
        for (int i=0;i<data.dataArray.size();i++){
            model.dataArray.add(data.dataArray.get(i));
        }
    }

    /**
     * position is not used; the choice depends only on the order type.
     */
    public  void clickBtn(int position)
    {
        if(data.order_type==1)
        {
            Tool.showToast(this,"秀秀收到了您的催单了!");
        }
        else
        {
            CountineOrder(data.order_num);
        }
    }
    //加载收货列表UI
    public  void initui()
    {
        recyclerView=findViewById(R.id.logistics_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built from the model that initData filled. type is set to 1 before the adapter is
        // attached to the list.
        adapter=new OrderDetailBigAdapter(model);
        adapter.type=1;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Only the right-hand button does anything; the left one returns without action.
        adapter.setCall(new OrderDetailBigAdapter.Call() {
            @Override
            public void leftClick(int position) {
                return;
            }

            @Override
            public void rightClick(int position) {
                clickBtn(position);

            }
        });
    }
    //导航头
    public  void  initHeadview()
    {
        NavigationJava title=findViewById(R.id.naviview);
        title.setOption("").setTitle("物流信息").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {

            }
        });
    }
    //获取支付方式
    public   String getPayType(String code)
    {
        // Maps the stored payment code to a display label. "102", "103" and "100" each have their
        // own label, and every other code gets the last one. code must be non-null because equals
        // is called on it.
        if(code.equals("102"))
        {
            return   "余额支付";
        }
        else if(code.equals("103"))
        {
            return   "支付宝支付";
        }else if(code.equals("100")){
            return  "微信支付";
        }
        else
        {
            return  "奖励金支付";
        }
    }
    public void CountineOrder(String id) {

        loading.show();
        final OkHttpClient client = new OkHttpClient();
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        // All parameters travel in the query string; the POST body is an empty form.
        String url = NetworkUrl.BaseUrl + NetworkUrl.contiuneOrderData + "?sellerId=" + city_id + "&orderId=" + id + "&unionid=" + unid + "&token=" + token;
        final Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the UI thread, so dialog and toast changes are posted to
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(LogisticsInfoActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject data_json = new JSONObject(response.body().string());
                    if (data_json != null) {
                        // Only status 200 counts as success: the dialog is dismissed with a
                        // success toast and the screen closes. Any other status shows the server's
                        // "data" text.
                        if (data_json.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(LogisticsInfoActivity.this, "确认收货成功!");
                                }
                            });
                            finish();

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(LogisticsInfoActivity.this, data_json.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported like a network failure, dismissing
                    // the dialog and showing the failure toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
