/*
 * Lets the user choose Alipay or WeChat Pay for a recharge amount passed in the "price" extra,
 * then asks the backend to create an order for that method. Tapping the pay button stores a
 * payType flag and dispatches on the selected type. Each request path shows the shared loading
 * dialog, posts the user id and token read from the user_data preferences, and returns to the UI
 * thread to dismiss the dialog. The Alipay path hands the returned order string to the Alipay SDK
 * on a worker thread; the WeChat path signs the returned prepay fields with createSign and sends a
 * PayReq through the WeChat SDK. Any String posted on EventBus is handled by
 * receiveStudentEventBus, which shows a toast and opens WecomeActivity with ShopCar "4", the same
 * screen the Alipay success branch opens.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.bean.WechatPayModel;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayToActivity extends BaseActivity {
    private LinearLayout ali,wechat;
    private ImageView aliImage,wechatImage;
    private Button pay_btn;
    /**
     * Selected payment method: 1 means Alipay and 2 means WeChat. Only the two row listeners
     * change it, and payBtn ignores any other value.
     */
    private Integer type;
    private DialogUtils loading;
    /**
     * Recharge amount exactly as received in the "price" extra. It is shown on the button and
     * appended unchanged to both order URLs.
     */
    private String money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to);
        // Registering here delivers any sticky String event that was posted before this screen
        // opened, so a result posted earlier still triggers receiveStudentEventBus.
        EventBus.getDefault().register(this);
        // The dialog must exist before initui wires the pay button, because both network paths
        // call show and dismiss on it.
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Alipay is preselected, so a tap on pay without touching either row takes the Alipay
        // path.
        type=1;
        money=getIntent().getStringExtra("price");
        initHeadview();
        initui();
    }
    public void initui(){
        ali=findViewById(R.id.pay_ali);
        wechat=findViewById(R.id.pay_wechat);
        aliImage=findViewById(R.id.sele_ali);
        wechatImage=findViewById(R.id.sele_wechat);
        pay_btn=findViewById(R.id.recharge_pay);
        // Each row sets type and swaps both check images, so exactly one method always appears
        // selected.
        ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=1;
                aliImage.setImageResource(R.mipmap.pro_seleced);
                wechatImage.setImageResource(R.mipmap.pro_noseleced);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                wechatImage.setImageResource(R.mipmap.pro_seleced);
                aliImage.setImageResource(R.mipmap.pro_noseleced);
            }
        });
        pay_btn.setText("支付金额"+money+"元");
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payBtn();
            }
        });
    }
    public void payBtn(){
        SharedPreferences sp =getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor editor =sp.edit();
        // The flag is written as "1" before either branch runs, whichever method is chosen.
        editor.putString("payType","1");
        editor.apply();
        if (type==1){
            AliNetPay();
        }else if (type==2){
            wechatNetPay();
        }
    }
    /**
     * Requests an Alipay order string from the backend. The user id and token fall back to "0"
     * when they are not stored, and they travel in the query string next to the amount, while the
     * POST body is an empty form.
     */
    public void AliNetPay(){
        SharedPreferences preferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String id = preferences.getString("user_id","0");
        String token = preferences.getString("token","0");
        loading.show();
        //1.创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建一个Request
        FormBody.Builder builder = new FormBody.Builder();

        //3.创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(new Request.Builder().url(NetworkUrl.BaseUrl+ NetworkUrl.AliPay+"?unionid="+id+"&token="+token+"&rechargePrice="+money).post(builder.build()).build());
        //4.请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PayToActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object!=null){
                        if (object.optInt("status")==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // The "data" field is taken as the complete order string that the
                            // Alipay SDK expects, and it is passed on without parsing.
                            String data = object.optString("data");
                            aliPayData(data);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PayToActivity.this,"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same request pattern as AliNetPay, but against the WechatPay endpoint. The response "data"
     * must be a JSON object holding appid, nonce_str, timeStamp, prepay_id and sign.
     */
    public void wechatNetPay(){
        SharedPreferences preferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String id = preferences.getString("user_id","0");
        String token = preferences.getString("token","0");
        loading.show();
        //1.创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //2.创建一个Request
        FormBody.Builder builder = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl+ NetworkUrl.WechatPay+"?unionid="+id+"&token="+token+"&rechargePrice="+money;

        //3.创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(new Request.Builder().url(url).post(builder.build()).build());
        //4.请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PayToActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object!=null){
                        if (object.optInt("status")==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject data = object.optJSONObject("data");
                            WechatPayModel model = new WechatPayModel();
                            model.appId = data.optString("appid");
                            model.nonceStr =data.optString("nonce_str");
                            model.timeStamp = data.optString("timeStamp");
                            model.packageData = "Sign=WXPay";
                            model.partnerid = "YOUR_PARTNER_ID";
                            model.prepay_id = data.optString("prepay_id");
                            model.sign = data.optString("sign");

                            // TreeMap keeps the keys in ascending order, which createSign relies
                            // on. The resulting order is appid, noncestr, package, partnerid,
                            // prepayid, timestamp.
                            SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
                            parameters.put("appid", model.appId);
                            parameters.put("noncestr", model.nonceStr);
                            parameters.put("package", model.packageData);
                            parameters.put("partnerid", model.partnerid);
                            parameters.put("prepayid",model.prepay_id);
                            parameters.put("timestamp", model.timeStamp);
                            // The request below is signed with this locally computed value. The
                            // server's "sign" field is only copied into the model.
                            String sign = createSign("UTF-8",parameters);
                            Log.e("TAG",sign);

                            // The WeChat call is built and sent from the OkHttp callback thread.
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(PayToActivity.this,null);
                            msgApi.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq request = new PayReq();
                            request.appId = data.optString("appid");
                            request.partnerId = "YOUR_PARTNER_ID";
                            request.prepayId = data.optString("prepay_id");
                            request.nonceStr = data.optString("nonce_str");
                            request.timeStamp = data.optString("timeStamp");
                            request.packageValue = "Sign=WXPay";
                            request.sign = sign;
                            msgApi.sendReq(request);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PayToActivity.this,"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new Thread instead of the
     * main thread. The second argument, true, asks the SDK to show its own loading UI.
     */
    public void aliPayData(String data){
        //  提交商品路线购买支付信息
        final String orderInfo   = data;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayToActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // Only a resultStatus of "9000" is treated as success. Every other status,
                // including a user cancel, shows the failure toast.
                if (result.get("resultStatus").equals("9000")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tool.showToast(PayToActivity.this,"支付成功!");
                        }
                    });
                    Intent intent = new Intent(PayToActivity.this,WecomeActivity.class);
                    intent.putExtra("ShopCar","4");
                    startActivity(intent);
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tool.showToast(PayToActivity.this,"支付失败，请检查网络!");
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Builds a sign string from the map in its sorted key order. Each entry whose value is
     * non-null and non-empty, and whose key is not "sign" or "key", adds "k=v&". The fixed key is
     * appended last, and the result is the uppercase MD5 hex of that text. Every key must be a
     * String, because the cast below would otherwise throw.
     */
    public static String createSign(String characterEncoding,SortedMap<Object,Object> parameters){
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            String k = (String)entry.getKey();
            Object v = entry.getValue();
            // Example: with appid=a, noncestr="" and package=p, the noncestr entry is skipped, so
            // the text becomes "appid=a&package=p&key=…".
            if(null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }

        }
        sb.append("key=" + "YOUR_API_KEY");//最后加上密钥

//使用MD5加密
        String sign = md5(sb.toString()).toUpperCase();

        return sign;
    }
    /**
     * Returns the lowercase hex MD5 of the string's bytes, which is 32 characters for 16 digest
     * bytes. It returns "" for null or empty input, and also when MD5 is unavailable.
     */
    public static String md5(String string) {

        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform default charset, not the charset passed to createSign.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {

                // Masking with 0xff turns the signed byte into 0–255. For example, byte -1 gives
                // "ff" and byte 10 gives "a", which the check below pads to "0a" so every byte
                // contributes two digits.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }

            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
    //初始化顶部控件
    public void initHeadview(){
        final NavigationJava view = findViewById(R.id.naviview);
        // The option text is empty and onOption does nothing, so only the back action, which
        // closes the screen, has an effect.
        view.setOption("").setTitle("支付平台").setCall(new NavigationJava.Call() {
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
     * Because the subscription is sticky and runs in MAIN mode, it receives both String events
     * posted before registration and those posted while the screen is open, always on the UI
     * thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveStudentEventBus(String param){
       // "1" shows payment success and "3" shows payment failure. Any other string shows purchase
       // success, and all three cases then open WecomeActivity with ShopCar "4".
       if (param.equals("1")){
           Tool.showToast(PayToActivity.this,"支付成功!");
       }else if (param.equals("3")){
           Tool.showToast(PayToActivity.this,"支付失败!");
       }else {
           Tool.showToast(PayToActivity.this,"购买成功!");
       }
        Intent intent = new Intent(PayToActivity.this,WecomeActivity.class);
        intent.putExtra("ShopCar","4");
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears every sticky event in the default bus, not just String events. It stops the
        // same result from being replayed to the next screen that registers.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }
}
