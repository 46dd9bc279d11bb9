/*
 * Shows a screen titled "推荐有奖" with a back button and one image whose address comes from the
 * server. onCreate reads the user id, token and city id from the "user_data" preferences, sets up
 * the header and finds the image view, then starts the request. OkHttp calls back on a background
 * thread, so each branch returns to the UI thread with runOnUiThread to close the loading dialog
 * and then either shows a toast or passes the "pic" string to Glide.
 */
package com.alvivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MineListEndActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * The three values are set once in onCreate and are then only read when the request URL is
     * built.
     */
    private String unid, token, city_id;
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_list_end);
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences preferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // When a key is absent, the string "0" is stored and later sent as that query parameter.
        unid = preferences.getString("user_id", "0");
        token = preferences.getString("token", "0");
        city_id = preferences.getString("city_id", "0");
        initHeadview();
        GetRewardPicData();
    }

    public void initHeadview() {
        NavigationJava naviview = findViewById(R.id.naviview);
        // The option text is empty and onOption below does nothing, so only the back action has an
        // effect.
        naviview.setOption("");
        naviview.setTitle("推荐有奖");
        naviview.setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
        imageView = findViewById(R.id.backImage_ima);
    }

    /**
     * The id, token and city go in the query string, and the POST body is an empty form built only
     * so the request uses POST.
     */
    private void GetRewardPicData() {
        // The dialog is dismissed in the failure, non-200, parse-error and success branches below.
        loading.show();
        final String url = NetworkUrl.BaseUrl + NetworkUrl.MineTuiShop + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id;
        // A new client is created on each call of this method.
        OkHttpClient client = new OkHttpClient();
        //post方式提交的数据
        FormBody.Builder builder = new FormBody.Builder();
        client.newCall(new Request.Builder().url(url).post(builder.build()).build()).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MineListEndActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Tool.showToast(MineListEndActivity.this, "网络请求失败!");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        try {
                            // The whole body is read as a string; a body that is not valid JSON
                            // goes to the JSONException branch, which closes the dialog without a
                            // toast.
                            final JSONObject jsonObject = new JSONObject(response.body().string());
                            if (jsonObject != null) {
                                // optInt returns 0 when "status" is missing, so such a reply takes
                                // the error-toast branch.
                                if (jsonObject.optInt("status") == 200) {
                                    MineListEndActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.dismiss();
                                            // For {"status":200,"data":{"pic":"x"}} this yields
                                            // "x"; a missing "pic" key gives an empty string.
                                            String data = jsonObject.optJSONObject("data").optString("pic");
                                            // This code is already on the UI thread, so the nested
                                            // post only defers the Glide load to a later message
                                            // on that same thread.
                                            MineListEndActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Glide loads the "pic" value from "data" into the
                                                    // image found in initHeadview, so initHeadview must
                                                    // run before this request; a screen already
                                                    // closed loads nothing.
                                                    if (isDestroyed()) return;
                                                    Glide.with(MineListEndActivity.this).load(data).into(imageView);
                                                }
                                            });


                                        }
                                    });
                                } else {
                                    // Any status other than 200 shows the "网络异常!" toast.
                                    MineListEndActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loading.dismiss();
                                            Tool.showToast(MineListEndActivity.this, "网络异常!");
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MineListEndActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                        }
                    }
                });
    }

}
