/*
 * Lists one kind of message, chosen by the "type" string extra that MessActivity sends. onCreate
 * reads the stored user id, token and city id, sets up the list, then sends one request: type "9"
 * uses the system-message endpoint, and any other type uses the personal-message endpoint with
 * that type. On status 200, the response's data array goes to the parser for that type, which
 * appends rows to dataArray, the list the adapter was built with, and refreshes the adapter. Item
 * clicks are routed by the same type.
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
import com.alvivio.adapter.MessDetailAdapter;
import com.alvivio.bean.MessDetailData;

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

public class MessDetailActivity extends BaseActivity {
    private DialogUtils loading;
    /**
     * Must be set by the launching intent; onCreate and itemClick call equals on it without a null
     * check.
     */
    private String type;
    public ListView listView;
    public MessDetailAdapter adapter;
    /**
     * Shared with the adapter from initui onward. The parsers only append to it and never clear
     * it, so list positions match indexes here.
     */
    public List<MessDetailData> dataArray = new ArrayList<>();
    private String unid;
    private String token;
    private String city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess_detail);
        // Read before the request is chosen; without this extra the equals call below throws.
        type = getIntent().getStringExtra("type");
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = pref.getString("user_id", "0");
        token = pref.getString("token", "0");
        // Missing keys fall back to "0", just as on the summary screen.
        city_id = pref.getString("city_id", "0");
        initHeadview();
        initui();
        // "9" is the only value routed to GetActivityListData; every other value is sent as-is to
        // the personal-message endpoint.
        if (type.equals("9")) {
            GetActivityListData();
        } else {
            GetMessListData();
        }

    }

    /**
     * Picks a destination by type. Only type "2" reads the clicked row; types "0" and "1" open
     * fixed screens, and other types do nothing.
     */
    public void itemClick(int position) {
        if (type.equals("0")) {
            //订单消息详情
            Intent intent = new Intent(this, MyOrderListActivity.class);
            startActivity(intent);
        } else if (type.equals("1")) {
            //红包消息详情
            Intent intent = new Intent(this, WalletAcitvity.class);
            // This extra is an int, unlike the string "type" extra this screen receives.
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (type.equals("2")) {
            //关注提醒详情
            MessDetailData data = dataArray.get(position);
            Intent intent = new Intent(this, CommodityDetailActivity.class);
            // id_data was filled from itemId by initAttn_data and is passed on as "shop_id".
            intent.putExtra("shop_id", data.id_data);
            startActivity(intent);
        }
    }

    /**
     * The adapter is given dataArray itself, so later appends show after notifyDataSetChanged
     * without building a new adapter.
     */
    public void initui() {
        listView = findViewById(R.id.list_mess_view);
        adapter = new MessDetailAdapter(dataArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                itemClick(i);
            }
        });
    }

    public void initHeadview() {
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("消息详情").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }

    //订单
    public void initOrder_data(JSONArray data) {
        // Maps each order entry to a row: image, itemNameAndNum, createTime and orderId. data must
        // be non-null.
        for (int i = 0; i < data.length(); i++) {
            JSONObject model = data.optJSONObject(i);
            final MessDetailData messlist = new MessDetailData();
            messlist.icon = model.optString("image");
            messlist.detail = model.optString("itemNameAndNum");
            messlist.time = model.optString("createTime");
            messlist.id_data = model.optString("orderId");
            dataArray.add(messlist);

        }
        // These parsers are already called on the UI thread, and there runOnUiThread runs the
        // refresh at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    //红包
    public void initHong_data(JSONArray data) {
        // Coupon rows carry only text and time; icon and id_data stay at MessDetailData's
        // defaults.
        for (int i = 0; i < data.length(); i++) {
            JSONObject model = data.optJSONObject(i);
            final MessDetailData messlist = new MessDetailData();
            messlist.detail = model.optString("couponName");
            messlist.time = model.optString("createTime");
            dataArray.add(messlist);

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    //关注
    public void initAttn_data(JSONArray data) {
        // Attention rows keep itemId in id_data, which itemClick later reads for type "2".
        for (int i = 0; i < data.length(); i++) {
            JSONObject model = data.optJSONObject(i);
            final MessDetailData messlist = new MessDetailData();
            messlist.icon = model.optString("image");
            messlist.detail = model.optString("itemContent");
            messlist.time = model.optString("createTime");
            messlist.id_data = model.optString("itemId");
            dataArray.add(messlist);

        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    //活动
    public void initActivity_data(JSONArray data) {
        // Activity rows use content and startTime, the same fields the summary screen reads from
        // popupMessage.
        for (int i = 0; i < data.length(); i++) {
            JSONObject model = data.optJSONObject(i);
            final MessDetailData messlist = new MessDetailData();
            messlist.detail = model.optString("content");
            messlist.time = model.optString("startTime");
            dataArray.add(messlist);

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sends the personal-message request for types other than "9". The loading dialog is dismissed
     * in each callback branch that reaches the UI thread.
     */
    private void GetMessListData() {
        loading.show();
        // The screen's type is forwarded unchanged as the server's type parameter, after the user
        // values in the query string.
        String Url = NetworkUrl.BaseUrl + NetworkUrl.PersonMessData + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id + "&type=" + type;
        OkHttpClient okhttp = new OkHttpClient();
        FormBody.Builder params = new FormBody.Builder();
        Request request = new Request.Builder().url(Url).post(params.build()).build();
        Call call = okhttp.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MessDetailActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Parsed on the worker thread. If parsing fails, the JSONException catch below
                    // dismisses the dialog with a toast, as on a failed request.
                    final JSONObject json = new JSONObject(response.body().string());
                    if (json != null) {
                        if (json.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    JSONArray data = json.optJSONArray("data");
                                    // The array is dispatched by type. A type outside "0", "1" and
                                    // "2" gets no parser, so the list stays empty.
                                    if (type.equals("0")) {
                                        initOrder_data(data);
                                    } else if (type.equals("1")) {
                                        initHong_data(data);
                                    } else if (type.equals("2")) {
                                        initAttn_data(data);
                                    }

                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MessDetailActivity.this, "网络异常!");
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
     * Used only for type "9". It sends the same user parameters to the system-message endpoint.
     */
    private void GetActivityListData() {
        loading.show();
        // The server type here is fixed at 2 and does not depend on this screen's type value.
        String Url = NetworkUrl.BaseUrl + NetworkUrl.SysmMessData + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id + "&type=2";
        OkHttpClient okhttp = new OkHttpClient();
        FormBody.Builder params = new FormBody.Builder();
        Request request = new Request.Builder().url(Url).post(params.build()).build();
        Call call = okhttp.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MessDetailActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject json = new JSONObject(response.body().string());
                    if (json != null) {
                        if (json.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    JSONArray data = json.optJSONArray("data");
                                    // Only the activity parser is used here, whatever the contents
                                    // of the array.
                                    initActivity_data(data);


                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MessDetailActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is logged and answered as a failed request: the
                    // dialog is dismissed with a toast, and the list stays as it was.
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

}
