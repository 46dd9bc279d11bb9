/*
 * Lets the user pick one coupon from a list fetched from the server, or choose to use none, and
 * returns the choice to the screen that opened it. onCreate reads the amount to pay from the
 * intent and the user id and token from shared preferences, queues the fetch, then builds the
 * header and the list. The fetch callback fills dataArray on the UI thread, and the adapter shows
 * that same list. The use flag and each row's seleced field together hold the current choice: use
 * true means no coupon, and tapping a row sets use false and marks only that row. Confirming
 * returns result code 666 with a "hong_data" extra, but only after checking that the chosen amount
 * is not above the amount to pay.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CarAdapter.SelecedHongUseAdapter;
import com.alvivio.bean.CarModel.SelecedHongUseModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelecedHongbaoActivity extends BaseActivity implements Serializable{

    //data
    private List<SelecedHongUseModel> dataArray = new ArrayList<>();
    //ui
    private LinearLayout useLinear; private ImageView tubiao;
    private DialogUtils loading;
    private RecyclerView recyclerView; private SelecedHongUseAdapter adapter;
    /**
     * Sent back as "hong_data". In the no-coupon case its fields are set to a label text and an
     * empty id before it is returned.
     */
    private SelecedHongUseModel hongUseModel = new SelecedHongUseModel();//记录使用的是哪一个
    /**
     * Set to true in onCreate, so confirming without tapping any row returns the no-coupon result.
     */
    private Boolean use;//为true时不使用红包
    /**
     * The "pay_price" intent extra, parsed as a double when confirming and compared with the
     * chosen coupon's price.
     */
    private String payPrice;
    private String unid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleced_hongbao);
        payPrice = getIntent().getStringExtra("pay_price");
        loading = new DialogUtils(SelecedHongbaoActivity.this,R.style.CustomDialog);
        SharedPreferences sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
        unid = sp.getString("user_id", "0");//用户或者医生的id
        token = sp.getString("token", "0");//获取本地的用户token
        // The request is queued before initui creates the adapter. Its callbacks are posted to the
        // UI thread, so they run only after onCreate returns and the adapter exists.
        GetOtherData();
        use = true;
        initHeadview();
        initui();
    }

    /**
     * 选择某一个
     * @param index
     */
    public void selecedrowBtn(int index){
        // Picking a row turns off the no-coupon option and switches its icon to the unselected
        // image.
        use = false;
        tubiao.setImageResource(R.mipmap.sishiweixuanzhong);
        // Marks exactly one row. For index 2 in a four-row list, only row 2 ends with seleced
        // true, and an index outside the list leaves every row unselected.
        for (int i = 0; i < dataArray.size(); i++) {
            SelecedHongUseModel model = dataArray.get(i);
            if (index == i) {
                model.seleced = true;
            }else {
                model.seleced = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called on the UI thread (posted from the OkHttp callback). Rows are appended to the list the
     * adapter holds, and a missing list adds none. couponAmount is read as an int: 12.5 becomes
     * "12", and a missing value becomes "0".
     */
    public void initUseData(JSONArray arr) {
        // The null check is part of the loop condition, so a null array adds no rows but the list
        // is still refreshed.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            SelecedHongUseModel model = new SelecedHongUseModel();
            model.seleced = false;
            model.price = String.valueOf(obj.optInt("couponAmount"));
            model.bao_id = obj.optString("id");
            dataArray.add(model);
        }
        // When this method is already on the UI thread, as it is when GetOtherData calls it,
        // runOnUiThread runs the refresh at once.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void initui() {
        useLinear = findViewById(R.id.useLinear);
        tubiao = findViewById(R.id.tubiao);
        tubiao.setImageResource(R.mipmap.sishixuanzhong);
        // The no-coupon row acts only while a coupon is chosen. It then clears every row's mark
        // and shows the selected icon again.
        useLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!use) {
                    use = true;
                    tubiao.setImageResource(R.mipmap.sishixuanzhong);
                    for (int i = 0; i < dataArray.size(); i++) {
                        SelecedHongUseModel model = dataArray.get(i);
                        model.seleced = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView = findViewById(R.id.seleced_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelecedHongUseAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        // Row taps arrive here with the row's position and go to selecedrowBtn.
        adapter.setCall(new SelecedHongUseAdapter.Call() {
            @Override
            public void tempindex(int index) {
                selecedrowBtn(index);
            }
        });
    }


    public void initHeadview() {
        NavigationJava head = findViewById(R.id.naviview);
        head.setOption("确认")
                .setTitle("选择红包或是优惠券")
                .setCall(new NavigationJava.Call() {
                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onOption() {
                        Intent intent = new Intent();
                        // In the no-coupon case the returned model carries the label text as its
                        // price and an empty id.
                        if (use) {
                            hongUseModel.price = "不使用红包";
                            hongUseModel.bao_id = "";
                            intent.putExtra("hong_data",hongUseModel);
                            setResult(666,intent);
                            finish();
                        }else {
                            // Checks each marked row. Example: with payPrice "50", a coupon priced
                            // "60" shows a toast and keeps the screen open, while one priced "30"
                            // is returned and the screen closes.
                            for (int i = 0; i < dataArray.size(); i++) {
                                SelecedHongUseModel model = dataArray.get(i);
                                if (model.seleced) {
                                    // The price is always a whole-number string built by
                                    // initUseData, so parseDouble reads it; payPrice is parsed the
                                    // same way.
                                    if (Double.parseDouble(payPrice) < Double.parseDouble(model.price)) {
                                        Tool.showToast(SelecedHongbaoActivity.this,"红包金额大于支付余额!");
                                    }else {
                                        hongUseModel = model;
                                        intent.putExtra("hong_data",hongUseModel);
                                        setResult(666,intent);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获得其他数据
     */
    public void GetOtherData() {
        // Every result path posted back to the UI thread dismisses this dialog.
        loading.show();
        // The user id and token go in the query string. The body is an empty form, which is only
        // there so the request can be sent as a POST.
        String URL = NetworkUrl.BaseUrl + NetworkUrl.GetHongOtherData + "?unionid=" + unid + "&token=" + token;
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(URL).post(builder.build()).build();
        okhttp3.Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                SelecedHongbaoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SelecedHongbaoActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("status");
                        // Only a "status" of 200 in the JSON body counts as success. Any other
                        // value shows a general network error.
                        if (code == 200) {

                            SelecedHongbaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // A missing "data" or couponList lists no coupon.
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Declared final so the runnable below can capture it.
                            final JSONArray array = data == null ? null : data.optJSONArray("couponList");
                            SelecedHongbaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initUseData(array);
                                }
                            });
                        }else {
                            SelecedHongbaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(SelecedHongbaoActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse error goes through the failure path, which dismisses the dialog
                    // and shows the failure toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

}
