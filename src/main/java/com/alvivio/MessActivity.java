/*
 * Shows a message-center screen whose four summary rows are filled from one server request, plus
 * two rows that only show a toast. onCreate reads the user id, token and city id from the
 * "user_data" preferences, builds the header and rows, then calls GetMessListData. That call posts
 * to the message-list endpoint and, on status 200, hands the "data" object to initData on the UI
 * thread. initData sets each summary row's text, a time label and a red-dot view. Tapping a
 * summary row opens MessDetailActivity with a "type" extra that picks which list it loads.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views looked up in initui are kept as fields because initData runs later, from the network
 * callback, and must reach them.
 */
public class MessActivity extends BaseActivity {
    /**
     * Row containers; mess_xianshi and mess_tejia only show a toast, while the other four open the
     * detail screen.
     */
    private LinearLayout mess_xianshi;
    private LinearLayout mess_tejia;
    private LinearLayout mess_huodong;
    private LinearLayout mess_dingdan;
    private LinearLayout mess_hongbao;
    private LinearLayout mess_guanzhu;

    /**
     * Each summary row has a detail, a time and a hongdian view, written together by one block in
     * initData.
     */
    private TextView huodong_detail;
    private TextView dingdan_detail;
    private TextView hongbao_detail;
    private TextView guanzhu_detail;

    private TextView huodong_time;
    private TextView dingdan_time;
    private TextView hongbao_time;
    private TextView guanzhu_time;

    private TextView huodong_hongdian;
    private TextView dingdan_hongdian;
    private TextView hongbao_hongdian;
    private TextView guanzhu_hongdian;
    /**
     * Shown when the request starts and dismissed in every callback branch that posts to the UI
     * thread.
     */
    private DialogUtils loading;
    /**
     * Read once in onCreate and sent as the unionid, token and cityId query parameters.
     */
    private String unid;
    private String token;
    private String city_id;
    /**
     * Reassigned on every getToday call, so it always holds the moment of the latest call.
     */
    Calendar calendars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mess);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Missing keys fall back to "0", so the request is still sent before any of these values
        // are stored.
        SharedPreferences pref = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = pref.getString("user_id", "0");
        token = pref.getString("token", "0");
        city_id=pref.getString("city_id", "0");
        // initui must run before GetMessListData: the response callback writes into the views that
        // initui looks up.
        initHeadview();
        initui();
        GetMessListData();


    }

    /**
     * Fills the four summary rows from the response's data object, one block per nested object:
     * popupMessage, orderMessage, couponMessage and goodAttentionMessage. Each block uses the same
     * steps: placeholder text when the object is absent, otherwise a time label, a detail text and
     * a red dot driven by a state field. data must not be null.
     */
    public void initData(JSONObject data) {
        JSONObject popupMessage = data.optJSONObject("popupMessage");
        // An absent object clears the time and hides the dot, so no text from an earlier state
        // remains on the row.
        if (popupMessage == null) {
            huodong_detail.setText("暂无消息");
            huodong_time.setText("");
            huodong_hongdian.setVisibility(View.INVISIBLE);
        } else {
            // Today's date in yyyy-MM-dd form, compared with the first ten characters of the
            // message time.
            String today = getToday();

            String time = popupMessage.optString("startTime");
            // This needs startTime to hold at least ten characters. For a value of the form
            // yyyy-MM-dd HH:mm:ss, it takes the date part.
            String date = time.substring(0, 10);
            if (date.equals(today)) {
                // The message is from today, so only the trailing eight characters (HH:mm:ss) are
                // shown. Older messages show the date instead.
                String timeOfDay = time.substring(time.length() - 8);
                huodong_time.setText(timeOfDay);
            } else {
                huodong_time.setText(date);
            }
            huodong_detail.setText(popupMessage.optString("content"));
            // optInt returns 0 for a missing field, so the dot shows only when the state is
            // exactly 1.
            String hongdian = String.valueOf(popupMessage.optInt("popupState"));
            if (hongdian.equals("1")) {
                huodong_hongdian.setVisibility(View.VISIBLE);
            } else {
                huodong_hongdian.setVisibility(View.INVISIBLE);
            }
        }
        // Same steps as the popupMessage block, but the time comes from createTime and the state
        // from orderState.
        JSONObject orderMessage = data.optJSONObject("orderMessage");
        if (orderMessage == null) {
            dingdan_detail.setText("暂无订单消息");
            dingdan_time.setText("");
            dingdan_hongdian.setVisibility(View.INVISIBLE);
        } else {
            String today = getToday();
            String time = orderMessage.optString("createTime");
            String date = time.substring(0, 10);
            if (date.equals(today)) {
                String timeOfDay = time.substring(time.length() - 8);
                dingdan_time.setText(timeOfDay);
            } else {
                dingdan_time.setText(date);
            }
            dingdan_detail.setText(orderMessage.optString("itemNameAndNum"));
            String hongdian = String.valueOf(orderMessage.optInt("orderState"));
            if (hongdian.equals("1")) {
                dingdan_hongdian.setVisibility(View.VISIBLE);
            } else {
                dingdan_hongdian.setVisibility(View.INVISIBLE);
            }
        }
        // Coupon block: couponName is the text and couponState drives the dot.
        JSONObject couponMessage = data.optJSONObject("couponMessage");
        if (couponMessage == null) {
            hongbao_detail.setText("暂无红包消息");
            hongbao_time.setText("");
            hongbao_hongdian.setVisibility(View.INVISIBLE);
        } else {
            String today = getToday();
            String time = couponMessage.optString("createTime");
            String date = time.substring(0, 10);
            if (date.equals(today)) {
                String timeOfDay = time.substring(time.length() - 8);
                hongbao_time.setText(timeOfDay);
            } else {
                hongbao_time.setText(date);
            }
            hongbao_detail.setText(couponMessage.optString("couponName"));
            String hongdian = String.valueOf(couponMessage.optInt("couponState"));
            if (hongdian.equals("1")) {
                hongbao_hongdian.setVisibility(View.VISIBLE);
            } else {
                hongbao_hongdian.setVisibility(View.INVISIBLE);
            }
        }
        // Attention block: itemContent is the text and goodAttentionState drives the dot.
        JSONObject attentionMessage = data.optJSONObject("goodAttentionMessage");
        if (attentionMessage == null) {
            guanzhu_detail.setText("暂无关注消息");
            guanzhu_time.setText("");
            guanzhu_hongdian.setVisibility(View.INVISIBLE);
        } else {
            String today = getToday();
            String time = attentionMessage.optString("createTime");
            String date = time.substring(0, 10);
            if (date.equals(today)) {
                String timeOfDay = time.substring(time.length() - 8);
                guanzhu_time.setText(timeOfDay);
            } else {
                guanzhu_time.setText(date);
            }
            guanzhu_detail.setText(attentionMessage.optString("itemContent"));
            String hongdian = String.valueOf(attentionMessage.optInt("goodAttentionState"));
            if (hongdian.equals("1")) {
                guanzhu_hongdian.setVisibility(View.VISIBLE);
            } else {
                guanzhu_hongdian.setVisibility(View.INVISIBLE);
            }
        }


    }

    //限时抢购
    public void purchase() {
        // No request or navigation, only a toast.
        Tool.showToast(this, "亲,暂无抢购商品!");
    }

    //特价
    public void bargain() {
        Tool.showToast(this, "亲,暂无特价商品!");
    }

    //活动
    public void activity() {
        // Type "9" makes MessDetailActivity call its activity-list request instead of the per-type
        // personal message request.
        Intent intent = new Intent(this, MessDetailActivity.class);
        intent.putExtra("type", "9");
        startActivity(intent);
    }

    //订单
    public void order() {
        // Type "0" is sent unchanged as the detail screen's query type and picks its order parser.
        Intent intent = new Intent(this, MessDetailActivity.class);
        intent.putExtra("type", "0");
        startActivity(intent);
    }

    //红包
    public void hongbao() {
        // Type "1" selects the coupon list on the detail screen.
        Intent intent = new Intent(this, MessDetailActivity.class);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    //关注提醒
    public void guanzhutixing() {
        // Type "2" selects the attention list; on the detail screen its items open a commodity
        // page.
        Intent intent = new Intent(this, MessDetailActivity.class);
        intent.putExtra("type", "2");
        startActivity(intent);
    }


    /**
     * Binds every view field and attaches the row click handlers; initData depends on these fields
     * being non-null.
     */
    public void initui() {
        mess_xianshi = findViewById(R.id.mess_1);
        mess_tejia = findViewById(R.id.mess_2);
        mess_huodong = findViewById(R.id.mess_3);
        mess_dingdan = findViewById(R.id.mess_4);
        mess_hongbao = findViewById(R.id.mess_5);
        mess_guanzhu = findViewById(R.id.mess_6);

        huodong_time = findViewById(R.id.huodong_time);
        dingdan_time = findViewById(R.id.dingdan_time);
        hongbao_time = findViewById(R.id.hongbao_time);
        guanzhu_time = findViewById(R.id.guanzhu_time);

        huodong_detail = findViewById(R.id.huodong_detail);
        dingdan_detail = findViewById(R.id.dingdan_detail);
        hongbao_detail = findViewById(R.id.hongbao_detail);
        guanzhu_detail = findViewById(R.id.guanzhu_detail);

        huodong_hongdian = findViewById(R.id.huodong_hongdian);
        dingdan_hongdian = findViewById(R.id.dingdan_hongdian);
        hongbao_hongdian = findViewById(R.id.hongbao_hongdian);
        guanzhu_hongdian = findViewById(R.id.guanzhu_hongdian);


        // Each listener delegates to a method so that a row's action can be changed in one place.
        mess_xianshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
        mess_tejia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bargain();
            }
        });
        mess_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity();
            }
        });
        mess_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order();
            }
        });
        mess_hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hongbao();
            }
        });
        mess_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanzhutixing();
            }
        });
    }


    public void initHeadview() {
        NavigationJava navigationJava = findViewById(R.id.naviview);
        // Empty option text and a no-op onOption leave the right-hand action unused; back only
        // finishes this screen.
        navigationJava.setOption("").setTitle("消息中心").setCall(new NavigationJava.Call() {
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
     * Sends the summary request asynchronously. The loading dialog is shown first and is dismissed
     * by whichever UI callback runs.
     */
    private void GetMessListData() {
        loading.show();
        // The user values are concatenated into the query string, and the POST body is an empty
        // form.
        String Url = NetworkUrl.BaseUrl + NetworkUrl.MessListData + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id;
        OkHttpClient okhttp = new OkHttpClient();
        FormBody.Builder params = new FormBody.Builder();
        Request request = new Request.Builder().url(Url).post(params.build()).build();
        Call call = okhttp.newCall(request);
        // OkHttp runs these callbacks off the main thread, so every view or dialog change is
        // wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MessActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once on the worker thread, and the parsed object is
                    // captured as final for the UI runnable.
                    final JSONObject json = new JSONObject(response.body().string());
                    if (json != null) {
                        // Only status 200 fills the rows. Any other status dismisses the dialog
                        // and shows a generic network toast.
                        if (json.optInt("status") == 200) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // optJSONObject returns null when "data" is missing or is not
                                    // an object, and that null is passed on to initData.
                                    JSONObject data = json.optJSONObject("data");
                                    initData(data);
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MessActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON ends here: the trace is printed and, as on a
                    // failed request, the dialog is dismissed with a toast.
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

    /**
     * Returns today's local date as yyyy-MM-dd, matching the first ten characters of the server
     * time strings that initData compares it with.
     */
    private String getToday() {
        calendars = Calendar.getInstance();
        int year = calendars.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so index 2 becomes month 3.
        int month = calendars.get(Calendar.MONTH) + 1;
        int day = calendars.get(Calendar.DAY_OF_MONTH);
        // Pads single digits by hand: month 3 and day 7 give "-03" and "-07", while month 11 and
        // day 25 stay "-11" and "-25".
        if (month < 10) {
            if (day < 10) {
                return year + "-0" + month + "-0" + day;
            } else {
                return year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                return year + "-" + month + "-0" + day;
            } else {
                return year + "-" + month + "-" + day;
            }
        }
    }
}
