/*
 * Shows an order-confirmation screen for the goods passed in the "shop_data" extra, works out the
 * amount to pay, and submits the order. Startup chains two OkHttp requests. getAllAdreeList loads
 * the default address, its success calls GetOtherData for points, delivery time and coupon count,
 * and that posts initData to the UI thread. initData builds the rows of dataArray that
 * PostOrderRecyAdapter shows. Picking an address or red packet returns through onActivityResult,
 * which edits those rows in place and recomputes payPrice. postBtn validates the order, then
 * either submits it through JpostData when nothing is left to pay or hands the initPayData map to
 * PayTypeActivity.
 */
package com.alvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CarAdapter.PostOrderRecyAdapter;
import com.alvivio.bean.CarModel.CarMainModel;
import com.alvivio.bean.CarModel.ComTempPostOrderData;
import com.alvivio.bean.CarModel.PostOrderAdreeModel;
import com.alvivio.bean.CarModel.PostOrderBigModel;
import com.alvivio.bean.CarModel.PostOrderNomelModel;
import com.alvivio.bean.CarModel.PostOrderShopModel;
import com.alvivio.bean.CarModel.SelecedAdreeModel;
import com.alvivio.bean.CarModel.SelecedHongUseModel;
import com.alvivio.bean.PayPostOrderModel;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//最终支付页面
public class PostOrderActivity extends BaseActivity implements Serializable {

    /**
     * Filled only in postBtn, with payPrice, the initPayData map and PayType, then sent as the
     * "data" extra to PayTypeActivity.
     */
    public PayPostOrderModel payPostOrderModel = new PayPostOrderModel();

    /**
     * Rows shown by the adapter, told apart by their type field; each change must be followed by
     * notifyDataSetChanged, and onActivityResult assumes index 0 holds the address row.
     */
    List<PostOrderBigModel> dataArray = new ArrayList<>();

    private PostOrderRecyAdapter adapter;

    private RecyclerView recyclerView;

    private Button postBtn;

    /**
     * Coupon count as text, taken from couponNum via optInt, so a missing value reads as "0";
     * selecedHongbaoBtn compares it with "0".
     */
    private String HongNum;

    /**
     * adree_id stays null when no default address came back, which initData turns into a prompt
     * row.
     */
    private PostOrderAdreeModel adreeModel = new PostOrderAdreeModel();//新的默认地址数据

    /**
     * Address that is actually submitted: initPayData reads its parts and postBtn checks its name
     * and adree. Its adree carries no label prefix, unlike adreeModel.adree.
     */
    private SelecedAdreeModel new_adree_model = new SelecedAdreeModel();//选择地址后的用户选择领取地址

    /**
     * Holds the chosen packet's bao_id and price; a null bao_id means the order is sent without a
     * packet.
     */
    private SelecedHongUseModel new_hong_model = new SelecedHongUseModel(); //新的的用户已领取红包信息

    private TextView AllpriceText; //支付的总价

    private DialogUtils loading;

    private String unid;

    private String token;

    private String cityData;

    private String cityData_id;

    /**
     * Parsed with Double.parseDouble in initData and onActivityResult, so it must hold a number
     * string by then.
     */
    private String bouns; //用户的积分

    /**
     * Set once by initData; postBtn's 100 minimum is checked against this total, not against
     * payPrice.
     */
    private String Allprice;//全部金额，一起的价格

    /**
     * Kept as text. Zero checks compare it with "0", "0.0" and "0.00" because it is either set to
     * "0.00" literally or produced by String.valueOf on a double.
     */
    private String payPrice; //用积分支付后的最终价格

    private String driveTime; //配送日期

    /**
     * Points actually applied, capped at Allprice; sent as "bonus" by initPayData.
     */
    private String userBouns; //最终用户用了多少积分

    private List<CarMainModel> shopArray;

    private String PayType; //"0" 提交到 PostOrderDetailData，其他提交到 PostOrderCarData

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_order);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Each missing preference falls back to "0", so user id, token, city and city id are never
        // absent here.
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sharedPreferences.getString("user_id", "0");
        token = sharedPreferences.getString("token", "0");
        cityData = sharedPreferences.getString("city", "0");
        cityData_id = sharedPreferences.getString("city_id", "0");

        // initui must run before the requests start so the adapter and the total text exist when
        // initData fills them.
        initHeadview();
        initui();
        hideKeyboard(this);

        Intent intent = getIntent();
        // The caller must pass a ComTempPostOrderData under "shop_data"; its dataArray supplies
        // the goods for pricing and for itemId/itemNum.
        ComTempPostOrderData data = (ComTempPostOrderData) intent.getSerializableExtra("shop_data");
        PayType = intent.getStringExtra("type");
        shopArray = data.dataArray;

        // Starts the chain getAllAdreeList, then GetOtherData, then initData; the list has no rows
        // until that chain completes.
        getAllAdreeList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 is the request code from selecedAdreeBtn. The picked address overwrites both the
        // displayed row and new_adree_model; the cast below relies on initData having put the
        // address row first.
        if (requestCode == 777 && resultCode == 888) {
            SelecedAdreeModel adree = (SelecedAdreeModel) data.getSerializableExtra("dataAdree");
            PostOrderAdreeModel old_adree = (PostOrderAdreeModel) dataArray.get(0);
            old_adree.adree_id = adree.adree_id;
            old_adree.adree = adree.adree;
            old_adree.conmpany = adree.name;
            old_adree.phone = adree.phone;

            old_adree.provice = adree.provice;
            old_adree.city = adree.city;
            old_adree.area = adree.area;
            old_adree.adree_detail = adree.adree_detail;

            // new_adree_model.adree takes the picker's text as is, and postBtn searches it for the
            // stored city name.
            new_adree_model.name = adree.name;
            new_adree_model.phone = adree.phone;
            new_adree_model.adree = adree.adree;

            new_adree_model.provice = adree.provice;
            new_adree_model.city = adree.city;
            new_adree_model.area = adree.area;
            new_adree_model.adree_detail = adree.adree_detail;

            adapter.notifyDataSetChanged();
        } else if (requestCode == 555 && resultCode == 666) {
            SelecedHongUseModel hong_model = (SelecedHongUseModel) data.getSerializableExtra("hong_data");

            if (hong_model.bao_id == null || hong_model.bao_id.equals("")) {
                new_hong_model.bao_id = null; // the order then goes without a packet (initPayData)
                // Type 3 is the red-packet row; the pay amount falls back to Allprice minus bouns,
                // which also undoes any earlier packet.
                for (int i = 0; i < dataArray.size(); i++) {
                    PostOrderBigModel model = dataArray.get(i);
                    if (model.type == 3) {
                        PostOrderNomelModel nomelModel = (PostOrderNomelModel) model;
                        nomelModel.data = "不使用红包";

                        payPrice = String.valueOf(subDouble(Double.parseDouble(Allprice), Double.parseDouble(bouns)));
                        AllpriceText.setText("合计: " + payPrice + "元");
                    }
                }

                // Type 11 is the points row built in initData; it is reset to the new payPrice
                // with a 分 suffix.
                for (int i = 0; i < dataArray.size(); i++) {
                    PostOrderBigModel model = dataArray.get(i);
                    if (model.type == 11) {
                        PostOrderNomelModel nomelModel = (PostOrderNomelModel) model;
                        nomelModel.data = payPrice + "分";
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < dataArray.size(); i++) {
                    PostOrderBigModel model = dataArray.get(i);
                    if (model.type == 3) {
                        PostOrderNomelModel nomelModel = (PostOrderNomelModel) model;
                        nomelModel.data = "- " + hong_model.price + "元";

                        // Subtracts from the price before any packet (Allprice minus bouns). For
                        // example, Allprice "170.0", bouns "20" and a packet price of "20" give
                        // 130.0. A second packet replaces the first rather than adding to it.
                        double p = subDouble(subDouble(Double.parseDouble(Allprice), Double.parseDouble(bouns)), Double.parseDouble(hong_model.price));
                        payPrice = String.valueOf(p);
                        AllpriceText.setText("合计: " + payPrice + "元");

                        // This is the only place new_hong_model is filled, so initPayData sends
                        // this packet's id and price as usersCouponId and couponAmount.
                        new_hong_model.price = hong_model.price;
                        new_hong_model.bao_id = hong_model.bao_id;

                        for (int d = 0; d < dataArray.size(); d++) {
                            PostOrderBigModel model1 = dataArray.get(d);
                            if (model1.type == 11) {
                                PostOrderNomelModel nomelModel1 = (PostOrderNomelModel) model1;
                                nomelModel1.data = String.valueOf(p) + "分";
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    //高精度减法
    public static double subDouble(double v1, double v2) {
        // Going through Double.toString makes BigDecimal use the short decimal text instead of the
        // binary value, so 0.3 minus 0.1 gives 0.2 rather than 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    //高精度乘法
    public static double mul(double v1, double v2) {
        // Same route for products: quantity 3 and unit price 19.9 multiply as the decimals 3.0 and
        // 19.9, giving exactly 59.7 before converting back to double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    //高精度加法
    public static double addDouble(double v1, double v2) {
        // Same Double.toString route as subDouble, so the goods total adds the written digits.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Called on the UI thread, posted from the OkHttp callback in GetOtherData (its runOnUiThread
     * calls then run at once). It fills dataArray in a fixed row order: 2 address, 10 divider,
     * 1 one per goods item, 3 red packet, 4 delivery time and amount, 11 points, 4 bonus, 5
     * footer. It needs bouns, driveTime and HongNum to be set beforehand.
     */
    public void initData() {
        // Running goods total, built with addDouble and mul; every num and price string must parse
        // as a number.
        double p = 0;
        for (int i = 0; i < shopArray.size(); i++) {
            CarMainModel model = shopArray.get(i);

            // isMan 1 uses price minus jian_price per unit: num "2", price "60" and jian_price
            // "10" add 2 × 50 = 100.
            if (model.isMan == 1) {
                double price = Double.valueOf(model.price) - Double.valueOf(model.jian_price);
                p = addDouble(p, mul(Double.parseDouble(model.num), price));
            } else {
                // danshop_type "2" prices the item by zuheprice instead of price; danshop_type
                // must be non-null here.
                if (model.danshop_type.equals("2")) {
                    p = addDouble(p, mul(Double.parseDouble(model.num), Double.parseDouble(model.zuheprice)));
                } else {
                    p = addDouble(p, mul(Double.parseDouble(model.num), Double.parseDouble(model.price)));
                }
            }

        }
        // String.valueOf yields forms such as "150.0", which is why the later zero checks also
        // accept "0.0".
        Allprice = String.valueOf(p);

        //第一项 一个收货的地址
        PostOrderAdreeModel model = new PostOrderAdreeModel();
        model.type = 2;
        // A missing default leaves adree_id null, and the string "null" counts as missing too; the
        // row then shows a prompt in the company slot and no address.
        if (adreeModel.adree_id != null && !adreeModel.adree_id.equals("null")) {
            model.adree = adreeModel.adree;
            model.conmpany = adreeModel.conmpany;
            model.phone = adreeModel.phone;
        } else {
            model.conmpany = "请填写收货地址!";
        }
        dataArray.add(model);

        //第二项 空的分割线
        PostOrderBigModel biggmodel = new PostOrderBigModel();
        biggmodel.type = 10;
        dataArray.add(biggmodel);

        //第三项 商品列表
        for (int i = 0; i < shopArray.size(); i++) {
            CarMainModel mm = shopArray.get(i);
            PostOrderShopModel shopModel = new PostOrderShopModel();
            shopModel.name = mm.name;
            shopModel.chicun = "产品尺寸: " + mm.chicun;
            shopModel.baozhuang = "产品包装: " + mm.baozhuang;
            shopModel.price = "¥" + mm.price;
            shopModel.num = "x" + mm.num;
            shopModel.icon = mm.icon;
            shopModel.type = 1;

            shopModel.isman = mm.isMan;
            shopModel.activity_id = mm.activity_id;
            shopModel.man_num = mm.man_num;
            shopModel.jian_price = mm.jian_price;
            shopModel.zuheprice = mm.zuheprice;
            // Integer.valueOf needs danshop_type to be an integer string, or a
            // NumberFormatException stops initData.
            shopModel.te_goods_type = Integer.valueOf(mm.danshop_type);

            dataArray.add(shopModel);
        }

        //第四项 红包优惠券
        PostOrderNomelModel bounsH = new PostOrderNomelModel();
        bounsH.text = "红包优惠券";
        // Shows the coupon count; onActivityResult later replaces this text with the chosen amount
        // or a no-packet label.
        bounsH.data = HongNum + "个可用";
        bounsH.type = 3;
        dataArray.add(bounsH);

        //第五项 预计到达时间
        PostOrderNomelModel driveTimemodel = new PostOrderNomelModel();
        driveTimemodel.text = "预计送达时间";
        driveTimemodel.data = driveTime;
        driveTimemodel.type = 4;
        dataArray.add(driveTimemodel);

        //第六项 商品总额
        PostOrderNomelModel priceModel = new PostOrderNomelModel();
        priceModel.text = "产品金额";
        priceModel.data = "¥" + Allprice;
        priceModel.type = 4;
        dataArray.add(priceModel);

        //第七项 可获得多少积分
        PostOrderNomelModel gtBouns = new PostOrderNomelModel();
        gtBouns.text = "可获得积分";
        // When bouns exceeds Allprice nothing is earned. Otherwise the row shows Allprice minus
        // bouns, e.g. "150.0" and "30" give "120.0", without the 分 unit that onActivityResult
        // later adds.
        if (Double.parseDouble(bouns) > Double.parseDouble(Allprice)) {
            gtBouns.data = "0分";
        } else {
            gtBouns.data = String.valueOf(subDouble(Double.parseDouble(Allprice), Double.parseDouble(bouns)));
        }
        gtBouns.type = 11;
        dataArray.add(gtBouns);

        //第八项 奖励金抵扣
        PostOrderNomelModel bounms = new PostOrderNomelModel();
        bounms.text = "奖励金优惠";
        // The deduction is capped at the goods total. With Allprice "80.0" and bouns "100" the row
        // reads "-80.0元", userBouns becomes "80.0" and payPrice "0.00", so postBtn submits
        // directly. When bouns equals Allprice the else branch runs and payPrice becomes "0.0".
        if (Double.parseDouble(bouns) > Double.parseDouble(Allprice)) {
            bounms.data = "-" + Allprice + "元";
            userBouns = Allprice;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AllpriceText.setText("合计: 0.00" + "元");
                }
            });

            payPrice = "0.00";
        } else {
            bounms.data = "-" + bouns + "元";

            payPrice = String.valueOf(subDouble(Double.parseDouble(Allprice), Double.parseDouble(bouns)));
            userBouns = bouns;

            runOnUiThread(new Runnable() {
                public void run() {
                    AllpriceText.setText("合计:" + payPrice + "元");
                }
            });
        }
        bounms.type = 4;
        dataArray.add(bounms);

        PostOrderNomelModel footModel = new PostOrderNomelModel();
        // Type 5 footer row ends the list and carries no text.
        footModel.type = 5;
        dataArray.add(footModel);

        runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void selecedAdreeBtn() {
        // 777 is matched in onActivityResult together with result code 888.
        Intent intent = new Intent(PostOrderActivity.this, SelecedAdreeActivity.class);
        startActivityForResult(intent, 777);
    }

    public void selecedHongbaoBtn() {

        // Needs initData to have run, since HongNum and payPrice are null before that. The picker
        // receives the current payPrice as "pay_price".
        if (HongNum.equals("0")) {
            Tool.showToast(PostOrderActivity.this, "暂无红包可用!");
        } else if (payPrice.equals("0") || payPrice.equals("0.0") || payPrice.equals("0.00")) {
            Tool.showToast(PostOrderActivity.this, "支付金额为0，无需使用红包!");
        } else {
            Intent intent = new Intent(PostOrderActivity.this, SelecedHongbaoActivity.class);
            intent.putExtra("pay_price", payPrice);
            startActivityForResult(intent, 555);
        }
    }

    public void postBtn() {

        // Checks run in order: an address name must be present, the address must contain the
        // stored city, and the goods total must reach 100.
        if (new_adree_model.name == null || new_adree_model.equals("null") || new_adree_model.equals("")) {
            Tool.showToast(this, "请在地址管理中添加地址!");
        } else {
            // cityData comes from the "city" preference; indexOf returns -1 when it is not part of
            // the combined province, city, town and address text.
            if (new_adree_model.adree.indexOf(cityData) == -1) {
                Tool.showToast(this, "收货地址与默认地址不匹配!");
            } else {

                // Tested on Allprice, before points and packet: goods of 120 with 30 points still
                // pass with payPrice 90.0, while a total of 99.5 stops here.
                if (Double.valueOf(Allprice) < 100) {
                    Tool.showToast(this, "支付金额小于100元,无法下单");
                    return;
                }

                // Nothing is left to pay, so the order is posted at once with two extra fields
                // added to the initPayData map.
                if (payPrice.equals("0") || payPrice.equals("0.0") || payPrice.equals("0.00")) {

                    HashMap map = initPayData();
                    map.put("sourec_type","1");
                    map.put("appVersion", "4.0.0");
                    JSONObject object = new JSONObject(map);
                    JpostData(object);
                } else {
                    // Otherwise PayTypeActivity receives payPrice, the same map and PayType
                    // bundled in payPostOrderModel, and this screen stays open.
                    HashMap map = initPayData();

                    Intent intent = new Intent(PostOrderActivity.this, PayTypeActivity.class);


                    payPostOrderModel.Allprice = payPrice;
                    payPostOrderModel.map = map;
                    payPostOrderModel.payType = PayType;

                    intent.putExtra("data", payPostOrderModel);

                    startActivity(intent);
                }
            }
        }
    }

    public HashMap initPayData() {
        // Raw HashMap of string fields that becomes the orderJson value, either in JpostData or
        // after being passed to PayTypeActivity.
        HashMap map = new HashMap();

        // paymentType, payment and sourceType are fixed values; sellerId is the stored city id.
        map.put("paymentType", "104");
        map.put("payment", "0");
        map.put("sourceType", "0");
        map.put("sellerId", cityData_id);

        map.put("receiverAreaName", new_adree_model.adree_detail);
        map.put("provinces", new_adree_model.provice);
        map.put("city", new_adree_model.city);
        map.put("area", new_adree_model.area);
        map.put("receiverMobile", new_adree_model.phone);
        map.put("receiver", new_adree_model.name);

        // When the adapter has no beizhu view, remark is sent as an empty string.
        if (adapter.beizhu == null) {
            map.put("remark", "");
        } else {
            map.put("remark", adapter.beizhu.getText().toString());
        }

        // Item id and count are filled only for a single-item order; with several items both are
        // empty strings.
        if (shopArray.size() == 1) {
            CarMainModel mod = shopArray.get(0);
            map.put("itemId", mod.shop_id);
            map.put("itemNum", mod.num);
        } else {
            map.put("itemId", "");
            map.put("itemNum", "");
        }

        // Without a chosen packet the coupon id is empty and the amount is "0".
        if (new_hong_model.bao_id == null || new_hong_model.equals("")) {
            map.put("usersCouponId", "");
            map.put("couponAmount", "0");
        } else {
            map.put("usersCouponId", new_hong_model.bao_id);
            map.put("couponAmount", new_hong_model.price);
        }

        // userBouns is null until initData runs, and then "0" is sent.
        if (userBouns == null || userBouns.equals("null") || userBouns.equals("")) {
            map.put("bonus", "0");
        } else {
            map.put("bonus", userBouns);
        }
        return map;
    }

    public void initui() {

        postBtn = findViewById(R.id.post_btn);

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBtn();
            }
        });

        AllpriceText = findViewById(R.id.allprice_text);

        // dataArray is still empty here; initData fills it later and notifies the adapter.
        adapter = new PostOrderRecyAdapter(dataArray);
        recyclerView = findViewById(R.id.post_order_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Row taps in the adapter call back here to open the address or red-packet picker.
        adapter.setCall(new PostOrderRecyAdapter.Call() {
            @Override
            public void selecedAdree() {
                //跳转选择地址
                selecedAdreeBtn();
            }

            @Override
            public void selecedhongbao() {
                //选择红包
                selecedHongbaoBtn();
            }
        });
    }

    public void initHeadview() {

        NavigationJava navigationJava = findViewById(R.id.naviview);
        // No option text and an empty onOption; back only finishes the activity.
        navigationJava.setOption("")
                .setTitle("确认订单")
                .setCall(new NavigationJava.Call() {
                    @Override
                    public void onBack() {
                        //返回
                        finish();
                    }

                    @Override
                    public void onOption() {
                    }
                });

    }

    private void getAllAdreeList() {
        // The dialog stays up until a response; on success it is dismissed on the UI thread while
        // parsing continues on the callback thread.
        loading.show();

        // Credentials go in the query string; the POST body is an empty form.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetAdreeNet + "?unionid=" + unid + "&token=" + token;

        // A new client per request, with 10-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PostOrderActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();

                try {
                    JSONObject object = new JSONObject(data);
                    if (object != null) {
                        // Only status 200 continues. Any other status shows a generic error and
                        // the chain stops, so dataArray stays empty.
                        if (object.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();

                                }
                            });

                            JSONArray array = object.optJSONArray("data");
                            for (int a = 0; a < array.length(); a++) {
                                JSONObject obj = array.optJSONObject(a);

                                // Only entries with isDefault "1" are used; if several match, the
                                // last one wins because each overwrites the same fields.
                                if (obj.optString("isDefault").equals("1")) {

                                    adreeModel.phone = obj.optString("mobile");
                                    adreeModel.conmpany = obj.optString("contact");
                                    adreeModel.adree = "收货地址:" + obj.optString("provinceName")
                                            + obj.optString("cityName") + obj.optString("townName")
                                            + obj.optString("address");
                                    // optInt gives 0 when id is missing, so adree_id is then "0"
                                    // rather than null.
                                    adreeModel.adree_id = String.valueOf(obj.optInt("id"));

                                    adreeModel.provice = (obj.optString("provinceName"));
                                    adreeModel.city = (obj.optString("cityName"));
                                    adreeModel.area = (obj.optString("townName"));
                                    adreeModel.adree_detail = (obj.optString("address"));

                                    new_adree_model.name = obj.optString("contact");
                                    new_adree_model.adree = obj.optString("provinceName") + obj.optString("cityName") + obj.optString("townName")
                                            + obj.optString("address");
                                    new_adree_model.phone = obj.optString("mobile");

                                    new_adree_model.provice = obj.optString("provinceName");
                                    new_adree_model.city = obj.optString("cityName");
                                    new_adree_model.area = obj.optString("townName");
                                    new_adree_model.adree_detail = obj.optString("address");
                                }
                            }

                            // Called even when no default address matched, so the screen still
                            // loads, showing the prompt row.
                            GetOtherData();
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PostOrderActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is routed to onFailure and shows the same
                    // network-failure toast.
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

    public void GetOtherData() {
        loading.show();

        // Same query-string credentials as the address request, against the endpoint for points,
        // delivery time and coupon count.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetHongOtherData + "?unionid=" + unid + "&token=" + token;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PostOrderActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();

                try {
                    JSONObject object = new JSONObject(data);
                    if (object != null) {
                        if (object.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // bouns and driveTime keep the returned strings as they are; HongNum
                            // goes through optInt, so a missing count becomes "0".
                            JSONObject obj = object.optJSONObject("data");

                            bouns = obj.optString("bonus");
                            driveTime = obj.optString("deliveryTime");
                            HongNum = String.valueOf(obj.optInt("couponNum"));

                            // initData fills dataArray, which the list shows, so it runs on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    initData();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PostOrderActivity.this, "网络异常!");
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

    //最终的结算
    public void JpostData(JSONObject object) {
        loading.show();

        String url;

        // PayType "0" posts to PostOrderDetailData, and any other value to PostOrderCarData.
        if (PayType.equals("0")) {
            url = NetworkUrl.BaseUrl + NetworkUrl.PostOrderDetailData;
        } else {
            url = NetworkUrl.BaseUrl + NetworkUrl.PostOrderCarData;
        }


        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        FormBody.Builder builder = new FormBody.Builder();
        // The order map travels as one JSON string in the orderJson form field, beside unionid and
        // token.
        builder.add("unionid", unid);
        builder.add("token", token);
        builder.add("orderJson", String.valueOf(object));

        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(PostOrderActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object != null) {
                        // On status 200 the user sees a completion toast and the screen closes;
                        // otherwise it stays open with an error toast.
                        if (object.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PostOrderActivity.this, "购物完成!");
                                }
                            });

                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(PostOrderActivity.this, "网络异常!");
                                }
                            });
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As in the other requests, a JSON parse error falls back to onFailure.
                    onFailure(call, new IOException(e));
                }

            }
        });
    }
}
