/*
 * Shows a grid of point-exchange offers loaded from the server and lets the user redeem one.
 * onCreate builds the loading dialog, the header and the grid, then requests the offer list. Both
 * requests read the user id and token from the user_data preferences and send them in the URL
 * query of an empty-body POST. Parsed offers are appended to dataArray on the UI thread and the
 * grid is refreshed. Tapping an item posts that offer's id for redemption, and a status-200 reply
 * closes the activity.
 */
package com.alvivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.PriceBag.WallteItemIntegralAdapter;
import com.alvivio.bean.MineModel.WallteIntegral_model;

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

public class InterDetailActivity extends BaseActivity {

    /**
     * Passed to the adapter in initui; the grid is refreshed with notifyDataSetChanged after this
     * list changes, and it is only changed on the UI thread.
     */
    private List<WallteIntegral_model> dataArray = new ArrayList<>();

    private GridView gridView;
    private WallteItemIntegralAdapter adapter;
    /**
     * Shown when a request starts and dismissed on the UI thread when its reply or failure is
     * handled.
     */
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_detail);
        // The dialog must exist before GetUserInfoNet runs, since that method shows it at once.
        loading = new DialogUtils(this, R.style.CustomDialog);
        initHeadview();
        initui();
        // Called after initui so the adapter exists before the reply callbacks use it.
        GetUserInfoNet();
    }

    public void initui(){
        gridView = findViewById(R.id.grid_view);
        adapter = new WallteItemIntegralAdapter(dataArray);
        gridView.setAdapter(adapter);

        // The adapter reports the tapped position, which is used as an index into dataArray, so it
        // must follow the list's order.
        adapter.setCallback(new WallteItemIntegralAdapter.Callback() {
            @Override
            public void tempIndex(int indexPath) {
                duiClick(indexPath);
            }
        });
    }

    public void duiClick(int index){
        // Offer ids are kept as strings: an id of 12 in the list reply becomes "12" and goes into
        // the redeem URL unchanged.
        String jifen_id = dataArray.get(index).jifen_id;
        PostDuiData(jifen_id, index);
    }

    public void PostDuiData(String jifen_id, int index){

        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // A missing user id or token falls back to "0", and the request is still sent with that
        // value.
        String unionid = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");
        loading.show();
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // All parameters travel in the query string, joined without encoding; the POST body is an
        // empty form.
        Request request = new Request.Builder().url(NetworkUrl.BaseUrl + NetworkUrl.PostJifen + "?unionid=" + unionid + "&token=" + token + "&id=" + jifen_id).post(builder.build()).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(InterDetailActivity.this, "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                try{
                    // A body that is not JSON ends in the JSONException catch below, which ends the
                    // loading as a failed request does.
                    final JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        // Only status 200 counts as success. Any other status shows the reply's
                        // data field as the message, and the activity stays open.
                        if(object.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    adapter.notifyDataSetChanged();
                                    Tool.showToast(InterDetailActivity.this, "兑换成功!");
                                    // Success closes the activity right after the toast, so the
                                    // offer list is not reloaded.
                                    finish();
                                }
                            });
                        }
                        else{

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(InterDetailActivity.this, object.optString("data"));
                                }
                            });
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }

            }
        });

    }

    public void GetUserInfoNet(){

        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String unionid = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");
        // Unlike the redeem request, this one also sends the city id, which also defaults to "0".
        String cityId = sp.getString("city_id", "0");
        loading.show();
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(NetworkUrl.BaseUrl +NetworkUrl.GetUserInfo+"?unionid="+unionid+"&token="+token+"&cityId="+cityId).post(builder.build()).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(InterDetailActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    final JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        if(object.optInt("status") == 200){

                            // The dialog is dismissed as soon as status 200 is seen, before the
                            // list is parsed. A parse failure after this point therefore leaves an
                            // empty list, with the failure toast of the catch below.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Runs on the OkHttp callback thread; the entries are read here and
                            // added to the adapter's list on the UI thread, where it is notified.
                            // A reply without data or pointsExchange has no entries.
                            JSONObject data = object.optJSONObject("data");
                            JSONArray pointsExchange = data == null ? null : data.optJSONArray("pointsExchange");
                            final List<WallteIntegral_model> entries = new ArrayList<>();

                            for (int i = 0; pointsExchange != null && i < pointsExchange.length(); i ++){
                                // getJSONObject throws if an element is not an object. That ends
                                // the loop and goes through the catch to the failure toast, and
                                // entries read so far are dropped because the UI-thread add is
                                // never reached.
                                JSONObject tempData = pointsExchange.getJSONObject(i);

                                WallteIntegral_model model = new WallteIntegral_model();
                                // optInt gives 0 for a missing or non-numeric field, so
                                // {"integral":500,"price":5} with no id becomes Integral "500",
                                // price "5" and jifen_id "0".
                                model.Integral = String.valueOf(tempData.optInt("integral"));
                                model.price = String.valueOf(tempData.optInt("price"));
                                model.jifen_id = String.valueOf(tempData.optInt("id"));
                                entries.add(model);

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // addAll appends rather than replacing; the list holds one
                                    // copy of the offers only because this request runs once, from
                                    // onCreate.
                                    dataArray.addAll(entries);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                        else{
                            // A non-200 status shows a fixed network-error toast rather than the
                            // server's message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(InterDetailActivity.this, "网络异常!");
                                }
                            });

                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }


            }
        });
    }

    public void initHeadview(){
        NavigationJava mNavi = findViewById(R.id.naviview);
        // The option button gets empty text and onOption does nothing; back closes the activity.
        mNavi.setOption("").setTitle("兑换列表").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }
}
