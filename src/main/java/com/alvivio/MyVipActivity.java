/*
 * Shows the signed-in user's membership page. onCreate reads the user id and token from the
 * "user_data" preferences, builds the views with initui, then getdataList posts to the detail
 * endpoint with those values in the query string. On the UI thread, the response's data object
 * fills the name, avatar, expiry text and level badge. Its comma-separated vicRights string goes
 * to initData, which appends to dataArray, the list the adapter shares. initui must run before
 * getdataList because the callbacks write into the views and the adapter that it creates.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.Vip.VipDetailListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipActivity extends BaseActivity {
    private ListView listView;
    /**
     * Read from preferences with "0" as the fallback when no user id is stored, and sent as the
     * unionid query parameter.
     */
    private String unid;
    private String token;
    private TextView name;
    private ImageView icon;
    private TextView time;
    /**
     * Shown when the request starts and dismissed in each callback branch: success, non-200
     * status, transport failure and JSON parse failure.
     */
    private DialogUtils loading;
    private ImageView level;
    /**
     * Tapping this image opens RechargeActivity; it is wired in initui.
     */
    private ImageView reange;
    private ImageView returnbtn;
    /**
     * Reads dataArray directly, so rows appear only after notifyDataSetChanged is called.
     */
    private VipDetailListAdapter adapter;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        loading = new DialogUtils(MyVipActivity.this, R.style.CustomDialog);
        // Missing keys fall back to "0", so the request still goes out with unionid=0 and token=0
        // when nothing is stored.
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        unid = sp.getString("user_id","0");
        token = sp.getString("token","0");
        initui();
        getdataList();
    }
    /**
     * Shared with the adapter by reference; only initData appends to it, and nothing here clears
     * it.
     */
    private List<String> dataArray = new ArrayList<>();
    /**
     * Called on the UI thread from the network callback's runnable; it appends to the list and
     * notifies the adapter. Each call adds entries, so a second request would duplicate the rights.
     * Example: "a,b,c" adds three rows.
     */
    public void initData(String right) {
        // split(",") keeps empty entries between commas but drops trailing ones, so "a,,b" gives
        // three rows with an empty middle one, "a,b," gives two rows, and an empty string gives
        // one empty row.
        List<String> stringList = Arrays.asList(right.split(","));
        for(int i=0;i<stringList.size();i++){
            String obj = stringList.get(i);
            dataArray.add(obj);
        }
        // The adapter must be notified on the UI thread, where the list it reads was changed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
    public void initui(){
        name = findViewById(R.id.vip_de_name);
        icon = findViewById(R.id.vip_de_icon);
        time = findViewById(R.id.vip_de_time);
        level = findViewById(R.id.vip_de_level);
        reange = findViewById(R.id.vip_de_reange);

        returnbtn = findViewById(R.id.backTo);
        returnbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "充值");
                startActivity(new Intent(MyVipActivity.this, RechargeActivity.class));
            }
        });
        listView = findViewById(R.id.list_view);
        // The adapter holds the same list instance that initData fills later, so this first notify
        // runs on an empty list.
        adapter = new VipDetailListAdapter(dataArray);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private void getdataList(){
        loading.show();
        // The POST body is empty; the user id and token travel only in the query string,
        // concatenated as-is.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetVicDetail+"?unionid="+unid+"&token="+token;
        // A new client is built per request; enqueue runs the callbacks off the main thread, so
        // each branch touches views only through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast( MyVipActivity.this, "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body; a body that is not a JSON object throws
                    // JSONException, which the catch below routes to onFailure.
                    JSONObject responsejson = new JSONObject(response.body().string());
                    if (responsejson != null) {
                        JSONObject data = responsejson.optJSONObject("data");
                        // optInt yields 0 when status is missing, which takes the non-200 branch.
                        int status = responsejson.optInt("status");
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    name.setText(data.optString("nickname"));
                                    Glide.with(MyVipActivity.this).load(data.optString("headerImge")).into(icon);
                                    time.setText("会员到期时间: "+data.optString("membersTime"));
                                    // Level "0" maps to vip_level1 and "1" to vip_level2; "2" and
                                    // any other value, including a missing level that optString
                                    // turns into "", show vip_level3.
                                    if(data.optString("level").equals("0")){
                                        level.setImageResource(R.mipmap.vip_level1);
                                    }else if(data.optString("level").equals("1")){
                                        level.setImageResource(R.mipmap.vip_level2);
                                    }else if(data.optString("level").equals("2")){
                                        level.setImageResource(R.mipmap.vip_level3);
                                    }else{
                                        level.setImageResource(R.mipmap.vip_level3);
                                    }
                                    // optString returns "" when vicRights is absent, which
                                    // initData turns into a single empty row.
                                    String vicRights = data.optString("vicRights");
                                    initData(vicRights);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast( MyVipActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reuses the failure path so a malformed body still dismisses the loader and
                    // shows the request-failed toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
