/*
 * Collects free-text feedback and posts it for the stored user, closing the screen once the server
 * accepts it. onCreate wires the submit button, creates the loading dialog, loads the user id and
 * token from the user_data preferences and sets up the header. postdata rejects empty text and
 * otherwise calls postDataNomelNet. postDataNomelNet sends the request on OkHttp's worker thread
 * and reports the outcome through runOnUiThread.
 */
package com.alvivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class FeedActivity extends BaseActivity {
    private EditText feedview;
    private Button postBtn;
    /**
     * User id and token read from preferences. Both fall back to the string 0 when not stored and
     * are then sent as that value.
     */
    private String unid,token;
    private DialogUtils loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        feedview=findViewById(R.id.feedview);
        postBtn=findViewById(R.id.postBtn);
        // The listener is registered before loading, unid and token are assigned. They are only
        // read after a click, by which time onCreate has finished.
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postdata();
            }
        });
        loading=new DialogUtils(this,R.style.CustomDialog);
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sharedPreferences.getString("user_id", "0");
        token = sharedPreferences.getString("token", "0");
        NavigationJava navi = findViewById(R.id.naviview);
        navi.setOption("").setTitle("意见反馈").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {
            }
        });
    }
    public void postdata(){
        String string=feedview.getText().toString();
        // Both tests reject only zero-length text, so whitespace-only feedback still passes.
        if(string.length()==0||TextUtils.isEmpty(string)){
            Toast.makeText(this,"请输入意见反馈",Toast.LENGTH_SHORT).show();
        }else {
            postDataNomelNet();
        }
    }
    private void postDataNomelNet(){
        loading.show();
        // Only the feedback text goes through Uri.encode, so spaces, & or non-ASCII characters in
        // it become percent escapes instead of splitting the query. unid and token are appended as
        // stored.
        String url = NetworkUrl.BaseUrl + NetworkUrl.FeedPost+
                "?unionid=" + unid + "&token=" + token + "&content=" + Uri.encode(feedview.getText().toString());
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(FeedActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not a JSON object throws JSONException, which the catch turns
                    // into the onFailure path.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        // Status 200 is the only success case.
                        if (object.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(FeedActivity.this, "秀秀收到了您宝贵的建议啦!");
                                }
                            });
                            // finish runs right after the toast is queued, so the toast appears as
                            // the screen closes.
                            FeedActivity.this.finish();
                        } else {
                            // Any non-200 status gets the same generic message. Unlike the phone
                            // screens, this does not read the server's data field.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(FeedActivity.this, "网络异常!");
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
}
