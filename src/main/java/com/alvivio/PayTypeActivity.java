/*
 * Lets the user pick one of three payment methods, submits the order to the server, and then hands
 * the server's answer to the Alipay or WeChat SDK or finishes at once for the third method.
 * onCreate reads the login pair from the user_data preferences and the order data from the
 * launching Intent. initui wires three option rows that write the shared field type, and the pay
 * button calls payBtn. payBtn maps type to a payment code and picks paypostData for a new order or
 * payOrderpostData for an existing order id. Both post a form with OkHttp and branch on that code
 * in the response callback, while string results posted to EventBus reach receiveStudentEventBus.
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
import com.alvivio.bean.PayPostOrderModel;
import com.alvivio.bean.WechatPayModel;

import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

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

/**
 * Holds the selection, login and order state that the click handlers and the asynchronous
 * callbacks share; order_id is overwritten from the server response after a WeChat or Alipay order
 * is created.
 */
public class PayTypeActivity extends BaseActivity implements Serializable {

    /**
     * Tappable rows for the three methods, with a check image for each; tapping a row marks its
     * own image selected and the other two unselected.
     */
    private LinearLayout ali;
    private LinearLayout wechat;
    private LinearLayout yue;
    private ImageView aliImage;
    private ImageView wechatImage;
    private ImageView yueImage;
    private Button pay_btn;
    /**
     * Chosen method: 1 for the ali row, 2 for wechat, 3 for yue. payBtn turns these into the
     * server payment codes 103, 100 and 102.
     */
    private Integer type;
    /**
     * Shown before each request and dismissed from the network callbacks on the UI thread.
     */
    private DialogUtils loading;
    /**
     * Order details from the "data" extra, read only on the new-order path, where they fill the
     * posted order JSON.
     */
    private PayPostOrderModel model;
    /**
     * Copied from model.payType; "0" selects the detail endpoint with item id and count, and any
     * other value selects the cart endpoint.
     */
    private String PayType;
    /**
     * Sent as the unionid form field on every request, together with token below; both fall back
     * to "0" when the preference is missing.
     */
    private String unid;
    private String token;
    private String cityData;
    private String cityData_id;
    /**
     * Comes from the "order_pay" extra and decides between paying an existing order and creating a
     * new one.
     */
    private String order_type;
    private String money;
    /**
     * Starts from the "order_id" extra and is replaced by the orderId the server returns for
     * WeChat and Alipay orders.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_type);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Registering in onCreate means a sticky String already on the bus is delivered to
        // receiveStudentEventBus right away; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // This default is overwritten two lines below by getStringExtra, which yields null when
        // the extra is absent, so the later checks also test for null.
        order_type = "0";
        SharedPreferences prefs = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = prefs.getString("user_id", "0");
        token = prefs.getString("token", "0");
        cityData = prefs.getString("city", "0");
        cityData_id = prefs.getString("city_id", "0");
        Intent it = getIntent();

        model = (PayPostOrderModel) it.getSerializableExtra("data");
        order_type = it.getStringExtra("order_pay");
        order_id = it.getStringExtra("order_id");
        String order_allprice = it.getStringExtra("order_allprice");

        // Starts at 1 so that paying without tapping a row takes the Alipay branch (code 103).
        type = 1;
        initHeadview();
        initui();
        // Existing-order test, repeated in payBtn so the label and the request path agree. For
        // example, order_pay "5" shows order_allprice, while a missing extra, "0" or "null" falls
        // to the model and also sets PayType.
        if (order_type != null && !order_type.equals("0") && !order_type.equals("null")) {

            pay_btn.setText("支付" + order_allprice + "元");
        } else {
            // PayType is set only here, so paypostData depends on this branch having run.
            PayType = model.payType;
            pay_btn.setText("支付" + model.Allprice + "元");
        }
    }

    public void initHeadview() {
        NavigationJava naviView = this.findViewById(R.id.naviview);
        // Empty option text and a no-op onOption; back simply closes the screen.
        naviView.setOption("").setTitle("支付平台").setCall(new NavigationJava.Call() {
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
     * Has to run after setContentView, because every view is looked up by id in the inflated
     * layout.
     */
    public void initui() {
        ali = this.findViewById(R.id.pay_ali);
        wechat = this.findViewById(R.id.pay_wechat);
        yue = this.findViewById(R.id.pay_yue);
        aliImage = this.findViewById(R.id.sele_ali);
        wechatImage = this.findViewById(R.id.sele_wechat);
        yueImage = this.findViewById(R.id.sele_yue);
        pay_btn = this.findViewById(R.id.recharge_pay);
        ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only type records the choice; the images just mirror it for the user.
                type = 1;
                aliImage.setImageResource(R.mipmap.pro_seleced);
                wechatImage.setImageResource(R.mipmap.pro_noseleced);
                yueImage.setImageResource(R.mipmap.pro_noseleced);

            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                wechatImage.setImageResource(R.mipmap.pro_seleced);
                aliImage.setImageResource(R.mipmap.pro_noseleced);
                yueImage.setImageResource(R.mipmap.pro_noseleced);
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                yueImage.setImageResource(R.mipmap.pro_seleced);
                aliImage.setImageResource(R.mipmap.pro_noseleced);
                wechatImage.setImageResource(R.mipmap.pro_noseleced);

            }
        });
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payBtn();
            }
        });
    }

    /**
     * Stores "payType" = "2" in user_data for every method before branching; apply writes in the
     * background. Example: type 2 with order_type "7" calls payOrderpostData("100"), and any type
     * other than 1 or 2 sends "102".
     */
    public void payBtn() {

        SharedPreferences.Editor ed = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        ed.putString("payType", "2");
        ed.apply();

        if (order_type != null && !order_type.equals("0") && !order_type.equals("null")) {

            if (type == 1) {
                payOrderpostData("103");
            } else if (type == 2) {
                payOrderpostData("100");
            } else {
                payOrderpostData("102");
            }

        } else {
            if (type == 1) {
                paypostData("103");
            } else if (type == 2) {
                paypostData("100");
            } else {
                paypostData("102");
            }
        }
    }

    /**
     * Builds the new-order JSON from model.Allprice and fixed keys of model.map, then posts it as
     * the orderJson form field alongside unionid and token.
     */
    public void paypostData(final String payTypeInfo) {
        // Raw HashMap, so values of any type copied from model.map go into the JSON unchanged.
        HashMap map = new HashMap<>();
        map.put("paymentType", payTypeInfo);
        map.put("payment", model.Allprice);
        map.put("usersCouponId", model.map.get("usersCouponId"));
        map.put("couponAmount", model.map.get("couponAmount"));
        map.put("bonus", model.map.get("bonus"));
        map.put("receiverAreaName", model.map.get("receiverAreaName"));
        map.put("provinces", model.map.get("provinces"));
        map.put("city", model.map.get("city"));
        map.put("area", model.map.get("area"));
        map.put("receiverMobile", model.map.get("receiverMobile"));
        map.put("receiver", model.map.get("receiver"));
        map.put("sellerId", model.map.get("sellerId"));
        map.put("sourceType", model.map.get("sourceType"));
        map.put("remark", model.map.get("remark"));
        // Fixed version and source fields sent with every order request.
        map.put("appVersion", "4.0.0");
        map.put("sourec_type", "1");
        String url;
        // Single-item orders add itemId and itemNum for the detail endpoint; cart orders rely on
        // server-side cart state instead.
        if (PayType.equals("0")) {
            url = NetworkUrl.BaseUrl + NetworkUrl.PostOrderDetailData;
            map.put("itemId", model.map.get("itemId"));
            map.put("itemNum", model.map.get("itemNum"));
        } else {
            url = NetworkUrl.BaseUrl + NetworkUrl.PostOrderCarData;
        }
        // orderId is always sent; a null, "null" or empty order_id becomes "", e.g. a missing
        // extra gives "orderId":"".
        if (order_id != null && !order_id.equals("null") && !order_id.equals("")) {
            map.put("orderId", order_id);
        } else {
            map.put("orderId", "");

        }
        final JSONObject jsonObject = new JSONObject(map);
        loading.show();
        Log.e("TAG", String.valueOf(map));
        // A new client per request with 10-second connect and read timeouts; a timeout ends in
        // onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("unionid", unid);
        builder.add("token", token);
        builder.add("orderJson", String.valueOf(jsonObject));
        okHttpClient.newCall(new Request.Builder()
                .url(url)
                .post(builder.build())
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so dialog and toast work is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PayTypeActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once; text that isn't JSON throws JSONException,
                    // which the catch below turns into the failure path.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json != null) {
                        // Only status 200 counts as success; the branch that follows still runs on
                        // the OkHttp worker thread.
                        if (json.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            if (payTypeInfo.equals("100")) {

                                // The WeChat branch expects data.orderId plus a data.body object
                                // holding appid, nonce_str, timeStamp, prepay_id and sign.
                                JSONObject jsonData = json.optJSONObject("data");
                                JSONObject jsonBody = jsonData.optJSONObject("body");
                                order_id = (jsonData.optString("orderId"));
                                Log.e("TTT", String.valueOf(jsonData));
                                WechatPayModel newwapay = new WechatPayModel();
                                newwapay.appId = (jsonBody.optString("appid"));
                                newwapay.nonceStr = (jsonBody.optString("nonce_str"));
                                newwapay.timeStamp = (jsonBody.optString("timeStamp"));
                                newwapay.packageData = ("Sign=WXPay");
                                newwapay.partnerid = ("YOUR_WECHAT_PARTNER_ID");
                                newwapay.prepay_id = (jsonBody.optString("prepay_id"));
                                newwapay.sign = (jsonBody.optString("sign"));

                                // TreeMap keeps the keys in ascending order, which gives
                                // createSign its concatenation order; the lowercase names
                                // noncestr, prepayid and timestamp differ from the body's own
                                // field names.
                                SortedMap<Object, Object> parameters = new TreeMap<>();
                                parameters.put("appid", newwapay.appId);
                                parameters.put("noncestr", newwapay.nonceStr);
                                parameters.put("package", newwapay.packageData);
                                parameters.put("partnerid", newwapay.partnerid);
                                parameters.put("prepayid", newwapay.prepay_id);
                                parameters.put("timestamp", newwapay.timeStamp);
                                // The request carries this locally computed signature, not the
                                // body's sign that was stored in newwapay.sign.
                                String sign = createSign("UTF-8", parameters);
                                Log.e("TAG", sign);
                                // The API object is created without an app id, which is then set
                                // by registerApp; sendReq returns nothing about the payment
                                // itself.
                                IWXAPI api = WXAPIFactory.createWXAPI(PayTypeActivity.this, null);
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                request.appId = (jsonBody.optString("appid"));
                                request.partnerId = ("YOUR_WECHAT_PARTNER_ID");
                                request.prepayId = (jsonBody.optString("prepay_id"));
                                request.nonceStr = (jsonBody.optString("nonce_str"));
                                request.timeStamp = (jsonBody.optString("timeStamp"));
                                request.packageValue = ("Sign=WXPay");
                                request.sign = (sign);
                                Log.e("TAGG", String.valueOf(request));
                                api.sendReq(request);

                            } else if (payTypeInfo.equals("102")) {

                                // Code 102 needs no SDK step, so a 200 response alone is treated
                                // as a completed purchase.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tool.showToast(PayTypeActivity.this, "购买成功!");
                                    }
                                });
                                // Each finished path opens WecomeActivity with ShopCar "4".
                                Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
                                it.putExtra("ShopCar", "4");
                                startActivity(it);

                            } else if (payTypeInfo.equals("103")) {
                                Log.e("TAG", "支付宝");
                                // For Alipay, data.body is the signed order string, passed
                                // unchanged to payV2.
                                JSONObject jsonData = json.optJSONObject("data");
                                order_id = (jsonData.optString("orderId"));
                                String body = (jsonData.optString("body"));
                                aliPayData(body);
                            }
                        } else {
                            // On a non-200 status, the server's "data" text is shown as the toast
                            // message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    com.alvivio.Tools.Tool.showToast(PayTypeActivity.this, json.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors reuse onFailure, which dismisses the dialog and shows the
                    // generic network-failure toast.
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });

    }

    public void aliPayData(final String orderInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread; the second
        // argument true asks the SDK to show its own loading indicator.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTypeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                // Only resultStatus "9000" shows the success toast; every other status shows the
                // failure toast. Both cases then open WecomeActivity with ShopCar "4".
                if (result.get("resultStatus").equals("9000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tool.showToast(PayTypeActivity.this, "购买成功!");
                        }
                    });
                    Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
                    it.putExtra("ShopCar", "4");
                    startActivity(it);

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tool.showToast(PayTypeActivity.this, "支付失败，请检查网络!");
                        }
                    });
                    Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
                    it.putExtra("ShopCar", "4");
                    startActivity(it);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Concatenates the sorted entries as k=v& and skips null or empty values and any "sign" or
     * "key" entry, then appends key=, hashes with md5 and uppercases the hex. Example: {appid:A,
     * noncestr:"", package:Sign=WXPay} gives "appid=A&package=Sign=WXPay&key=…", which becomes 32
     * uppercase hex characters.
     */
    public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                // Every kept pair ends in "&", so the key= suffix joins without an extra separator
                // check.
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + "YOUR_WECHAT_API_KEY");
        String sign = md5(sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * Returns the MD5 of the string as 32 lowercase hex characters, or "" for null or empty input.
     */
    public static String md5(String string) {

        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() without an argument uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // The mask turns a signed byte into 0–255, so -1 becomes 255 and "ff"; without it
                // toHexString would give "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // Single-digit values get a leading zero so each byte takes two characters, e.g.
                // 10 gives "a" and then "0a".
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

    /**
     * Pays an order that already exists: it sends only the payment code, order_id, version and
     * source, always to the cart endpoint, and not the model fields.
     */
    public void payOrderpostData(final String payTypeInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paymentType", payTypeInfo);
        map.put("orderId", order_id);
        map.put("appVersion", "4.0.0");
        map.put("sourec_type", "1");
        String url;
        url = NetworkUrl.BaseUrl + NetworkUrl.PostOrderCarData;
        final JSONObject jsonObject = new JSONObject(map);
        loading.show();
        Log.e("TAG", String.valueOf(map));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("unionid", unid);
        builder.add("token", token);
        builder.add("orderJson", String.valueOf(jsonObject));
        okHttpClient.newCall(new Request.Builder()
                .url(url)
                .post(builder.build())
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PayTypeActivity.this, "网络请求失败!");
                    }
                });
            }

            // Handles the response branch for branch as paypostData does, including overwriting
            // order_id, so the two callbacks must change together for both paths to behave the
            // same.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json != null) {
                        if (json.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            if (payTypeInfo.equals("100")) {

                                JSONObject jsonData = json.optJSONObject("data");
                                JSONObject jsonBody = jsonData.optJSONObject("body");
                                order_id = (jsonData.optString("orderId"));
                                Log.e("TTT", String.valueOf(jsonData));
                                WechatPayModel newwapay = new WechatPayModel();
                                newwapay.appId = (jsonBody.optString("appid"));
                                newwapay.nonceStr = (jsonBody.optString("nonce_str"));
                                newwapay.timeStamp = (jsonBody.optString("timeStamp"));
                                newwapay.packageData = ("Sign=WXPay");
                                newwapay.partnerid = ("YOUR_WECHAT_PARTNER_ID");
                                newwapay.prepay_id = (jsonBody.optString("prepay_id"));
                                newwapay.sign = (jsonBody.optString("sign"));

                                SortedMap<Object, Object> parameters = new TreeMap<>();
                                parameters.put("appid", newwapay.appId);
                                parameters.put("noncestr", newwapay.nonceStr);
                                parameters.put("package", newwapay.packageData);
                                parameters.put("partnerid", newwapay.partnerid);
                                parameters.put("prepayid", newwapay.prepay_id);
                                parameters.put("timestamp", newwapay.timeStamp);
                                String sign = createSign("UTF-8", parameters);
                                Log.e("TAG", sign);
                                IWXAPI api = WXAPIFactory.createWXAPI(PayTypeActivity.this, null);
                                api.registerApp("YOUR_WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                request.appId = (jsonBody.optString("appid"));
                                request.partnerId = ("YOUR_WECHAT_PARTNER_ID");
                                request.prepayId = (jsonBody.optString("prepay_id"));
                                request.nonceStr = (jsonBody.optString("nonce_str"));
                                request.timeStamp = (jsonBody.optString("timeStamp"));
                                request.packageValue = ("Sign=WXPay");
                                request.sign = (sign);
                                Log.e("TAGG", String.valueOf(request));
                                api.sendReq(request);

                            } else if (payTypeInfo.equals("102")) {
                                Log.e("TAG", "余额");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Tool.showToast(PayTypeActivity.this, "购买成功!");
                                    }
                                });
                                Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
                                it.putExtra("ShopCar", "4");
                                startActivity(it);
                            } else if (payTypeInfo.equals("103")) {
                                Log.e("TAG", "支付宝");
                                JSONObject jsonData = json.optJSONObject("data");
                                order_id = (jsonData.optString("orderId"));
                                String body = (jsonData.optString("body"));
                                aliPayData(body);
                            }
                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    com.alvivio.Tools.Tool.showToast(PayTypeActivity.this, json.optString("data"));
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
     * Receives every String posted to the default bus, delivered on the main thread, including one
     * posted sticky before registration. "1" and "2" show success toasts, "3" shows the failure
     * toast, all three open WecomeActivity, and any other string is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveStudentEventBus(String data) {
        if (data.equals("1")) {
            com.alvivio.Tools.Tool.showToast(PayTypeActivity.this, "支付成功!");
            Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
            it.putExtra("ShopCar", "4");
            startActivity(it);
        } else if (data.equals("2")) {
            com.alvivio.Tools.Tool.showToast(PayTypeActivity.this, "购买成功!");
            Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
            it.putExtra("ShopCar", "4");
            startActivity(it);
        } else if (data.equals("3")) {
            com.alvivio.Tools.Tool.showToast(PayTypeActivity.this, "支付失败!");
            Intent it = new Intent(PayTypeActivity.this, WecomeActivity.class);
            it.putExtra("ShopCar", "4");
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the bus so a past result isn't replayed to the next
        // subscriber that registers, then stops deliveries to this destroyed activity.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }


}
