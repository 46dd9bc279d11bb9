/*
 * Shows the detail screen of one order, passed in the starting intent under "data", and turns the
 * order's type code into button actions. onCreate reads the user id, token and city id from the
 * "user_data" preferences, then initData copies the order into an OrderDetailModel that initui
 * hands to OrderDetailBigAdapter, so initData must run first. The adapter's left and right clicks
 * come back to leftBtn and rightBtn, which branch on the order type to open another screen, show a
 * toast or send one of three POST requests. Each request shows the loading dialog and, on a 200
 * status, sets result code 888 and closes the screen.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.OrderAdpater.OrderDetailBigAdapter;
import com.alvivio.bean.OrderModel.OrderDetailModel;
import com.alvivio.bean.OrderModel.OrderMainModel;
import com.alvivio.bean.OrderModel.Order_detai_item;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements Serializable{

    private ImageView stateImage;
    private TextView stateText;
    private RecyclerView order_recyclerview;
    private OrderDetailBigAdapter adapter;
    /**
     * Order as received from the intent; read by initData, leftBtn, rightBtn and initui, and
     * forwarded whole to LogisticsInfoActivity.
     */
    public OrderMainModel data;
    /**
     * Created with the activity and filled by initData; the adapter is given this same object, so
     * it must be filled before initui builds the adapter.
     */
    private OrderDetailModel model =new OrderDetailModel();
    /**
     * unid, token and city_id are read once in onCreate and sent in every request's query string
     * as unionid, token and sellerId.
     */
    private String  unid;
    private String token;
    private String city_id;
    private int order_id;
    private DialogUtils loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        //接收上个页面时的订单数据
        Intent intent =getIntent();
        // Nothing below checks data for null, so the starting intent must carry an OrderMainModel
        // under "data".
        data=(OrderMainModel)intent.getSerializableExtra("data");
        loading =new DialogUtils(this, R.style.CustomDialog);
        // A missing key yields the string "0" rather than null, so the request URLs always get a
        // value.
        SharedPreferences sp=getSharedPreferences("user_data",MODE_PRIVATE);
        unid = sp.getString("user_id","0");//用户id
        token = sp.getString("token","0");//用户令牌
        city_id = sp.getString("city_id", "0");
        // initData before initui, because the adapter is built from the model that initData fills.
        initData();
        initHeadview();
        initui();
    }

    public void initData(){
    //订单编号，商品件数，订单量总价
        model.order_num=data.order_num;
        model.order_allnum=data.order_allnum;
        model.order_allprice=data.order_allprice;
        model.order_type =data.order_type;
        //是否是奖励金(为null是没有)
        if ( data.order_jiangprice !=null&&!data.order_jiangprice.equals("0")) {
            model.order_isJiang=true;
            model.order_jiangprice = data.order_jiangprice;
        }else {
            model.order_isJiang=false;
        }

        // Same rule for the coupon amount: null or "0" clears order_isJuan, any other value sets
        // it and copies the amount.
        if ( data.order_juanprice !=null&&!data.order_juanprice.equals("0")) {
            model.order_isJuan=true;
            model.order_juanprice = data.order_juanprice;
        }else {
            model.order_isJuan=false;
        }
    //订单收货地址，收货人，收货人电话
        model.order_adree=data.adree;
        model.order_name=data.name;
        model.order_phone=data.phone;
        //10 1 2 3 4 7
        if (model.order_type==10){
            //订单下单时间:xiadan_time
            model.xiadan_time =data.xiadan_time;
        }else if (model.order_type==1){
            //订单付款时间:fukuan_time,订单下单时间:xiadan_time,预计时间:yuji_time,付款方式:data.paytype
            model.fukuan_time =data.fukuan_time;
            model.xiadan_time =data.xiadan_time;
            model.yuji_time =data.yuji_time;
            model.order_paytype =getPayType(data.paytype);
        }else if (model.order_type==2){
            //订单付款时间:fukuan_time,订单下单时间:xiadan_time,付款方式:data.paytype
            model.fukuan_time =data.fukuan_time;
            model.xiadan_time =data.xiadan_time;
            model.order_paytype =getPayType(data.paytype);

        }else if (model.order_type==3){
            //订单付款时间:fukuan_time,订单下单时间:xiadan_time,订单完成时间wancheng_time,付款方式:data.paytype
            model.fukuan_time=data.fukuan_time;
            model.xiadan_time =data.xiadan_time;
            model.wancheng_time=data.wancheng_time;
            model.order_paytype =getPayType(data.paytype);

        }else  if (model.order_type==4){
            //订单付款时间:fukuan_time,订单下单时间:xiadan_time,订单完成时间wancheng_time,付款方式:data.paytype
            model.fukuan_time=data.fukuan_time;
            model.xiadan_time =data.xiadan_time;
            model.wancheng_time =data.wancheng_time;
            model.order_paytype =getPayType(data.paytype);

        }else if (model.order_type==7){
            //订单关闭时间:guanbi_time.订单下单时间:xiadan_time
            model.guanbi_time =data.guanbi_time;
            model.xiadan_time =data.xiadan_time;
        }
        // Items are added one by one into a new list, so later changes to model.dataArray do not
        // touch data.dataArray, though both lists hold the same item objects; zengArray starts
        // empty and nothing here fills it.
        model.dataArray=new ArrayList<Order_detai_item>();
        model.zengArray=new ArrayList<>();
        for (int i=0;i<data.dataArray.size();i++){
            model.dataArray.add(data.dataArray.get(i));
        }

    }

    /**
     * Type 10 cancels the order and types 1 and 2 open the logistics screen with the whole order;
     * any other type does nothing on this button.
     */
    public void leftBtn(){
        if (data.order_type==10){
            Log.e("TAGa","取消订单");
            cancelOrder(data.order_num);
        }else if (data.order_type==1||data.order_type==2){
            Intent intent =new Intent(this,LogisticsInfoActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
            Log.e("TAGa","查看物流");
        }
    }
    /**
     * Type 10 opens PayTypeActivity with the order number under "order_id", "order_pay" set to "1"
     * and the total; type 1 only shows a toast; type 2 confirms receipt; types 4 and 7 delete the
     * order; other types do nothing.
     */
    public void rightBtn(){
        if (data.order_type==10){
            Log.e("TAGa","付款");
            Intent intent =new Intent(this,PayTypeActivity.class);
            intent.putExtra("order_id", data.order_num);
            intent.putExtra("order_pay", "1");
            intent.putExtra("order_allprice", data.order_allprice);

            startActivity(intent);
        }else if (data.order_type==1){
            Tool.showToast(this,"秀秀收到了您的催单了!");
            Log.e("TAGa","提醒收货");
        }else if (data.order_type==2){
            CountineOrder(data.order_num);
        }else if (data.order_type==4||data.order_type==7){
            Log.e("TAGa","删除订单");
            deleteOrder(data.order_num);
        }
    }
    //顶部导航标题
    public void initHeadview() {
        ((NavigationJava) findViewById(R.id.naviview))
                .setOption("")
                .setTitle("订单详情")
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

    public void initui(){
        stateImage =findViewById(R.id.order_stateImage);
        stateText =findViewById(R.id.order_stateText);
        order_recyclerview =findViewById(R.id.order_recyclerview);
        order_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter =new OrderDetailBigAdapter(model);
        adapter.type=0;
        order_recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The clicked position is ignored: both buttons act on the whole order held in data.
        adapter.setCall(new OrderDetailBigAdapter.Call() {
            @Override
            public void rightClick(int position) {
                rightBtn();
            }

            @Override
            public void leftClick(int position) {
                leftBtn();
            }
        });

        //订单类型10 1 2 4 7
       if (data.order_type==10){
           stateText.setText("待付款");
       }else if (data.order_type==1){
           stateText.setText("待发货");
       }else if (data.order_type==2){
           stateText.setText("待收货");
       }else  if (data.order_type==4){
           stateText.setText("订单完成");
       }else if (data.order_type==7){
           stateText.setText("订单取消");
       }

    }

    /**
     * Compares the code as a string, so "103" returns the Alipay label, while any code other than
     * "100", "102" and "103", such as "101", falls through to the reward-money label; p must not
     * be null since equals is called on it.
     */
    public String getPayType(String p) {
        if (p.equals("102")) {
            return "余额支付";
        }
        if (p.equals("103")) {
            return "支付宝支付";
        }
        if (p.equals("100")) {
            return "微信支付";
        }
        return "奖励金支付";
    }

    //做网络请求确认收货
    public void CountineOrder(final String orderNum) {

        loading.show();//请求时弹入框的显示
        // A new client is built for each request, and the form body stays empty because every
        // parameter travels in the query string.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder();
        // Values are concatenated into the URL without encoding.
        String urlPath = NetworkUrl.BaseUrl + NetworkUrl.contiuneOrderData +
                "?sellerId=" + city_id +
                "&orderId=" + orderNum +
                "&unionid=" + unid +
                "&token=" + token;
        Request request = new Request.Builder().url(urlPath).post(body.build())//异步请求，这里调用post()方法
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, which is why each dialog and
        // toast change is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {//调用call对象的enqueue()方法

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //失败
                        loading.dismiss();
                        Tool.showToast(OrderDetailActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not JSON is answered as a failed request.
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        // optInt returns 0 when "status" is missing or not a number, so such a
                        // reply takes the else branch and shows the server's "data" text.
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, "确认收货成功!");
                                }
                            });
                            // setResult and finish run on the callback thread right after the
                            // toast is posted, returning code 888 with an empty intent to the
                            // starting activity.
                            Intent intent = new Intent();
                            setResult(888, intent);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, jsonObject.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Routes a parse error through the same failure path, so the user sees the
                    // network failure toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    //做网络请求取消订单
    public void cancelOrder(final String orderNum) {

        loading.show();//请求时弹入框的显示
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder();
        String urlPath = NetworkUrl.BaseUrl + NetworkUrl.deleteOrder +
                "?sellerId=" + city_id +
                "&orderId=" + orderNum +
                "&unionid=" + unid +
                "&token=" + token;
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
                        Tool.showToast(OrderDetailActivity.this, "网络请求失败!");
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, "取消订单成功!");
                                }
                            });
                            // Success also returns code 888, the same code as confirming receipt
                            // and deleting, so the caller cannot tell these three actions apart by
                            // code.
                            Intent intent = new Intent();
                            setResult(888, intent);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, jsonObject.optString("data"));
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

    //删除订单
    public void deleteOrder(final String orderNum) {

        loading.show();//请求时弹入框的显示
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder();
        String urlPath = NetworkUrl.BaseUrl + NetworkUrl.deleteAllorder +
                "?sellerId=" + city_id +
                "&orderId=" + orderNum +
                "&unionid=" + unid +
                "&token=" + token;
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
                        Tool.showToast(OrderDetailActivity.this, "网络请求失败!");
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
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //成功
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, "删除订单成功!");
                                }
                            });
                            Intent intent = new Intent();
                            setResult(888, intent);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(OrderDetailActivity.this, jsonObject.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed as JSON ends in the failure toast, the same as
                    // an unreachable server.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
