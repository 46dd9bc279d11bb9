/*
 * Handles phone registration. GetCode checks the phone field, then GetCodeNet requests an SMS code
 * and, on a 200 status, locks the code button behind a 60-second countdown. reginBtn checks that
 * phone, code and password are non-empty, then calls ReginNet. ReginNet sends them with the stored
 * "regiID" value. On success it saves the returned account fields into the "user_data"
 * preferences, shows a toast, opens WecomeActivity and closes this screen. SelecedBtn toggles
 * IsSeleced and swaps the checkbox image to match.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReginActivity extends BaseActivity {

    private NavigationJava navigationJava;
    private EditText phoneText;
    private EditText codeText;
    private EditText passText;
    private Button Jishi;
    private ImageView SelecedImage;

    private String phone;
    private String code;
    private String password;
    private DialogUtils loading;
    /**
     * 1 while the checked image is shown and 0 while the unchecked one is; onCreate starts it at
     * 1.
     */
    private Integer IsSeleced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new DialogUtils(this, R.style.CustomDialog);
        IsSeleced = 1;
        setContentView(R.layout.activity_regin);
        navigationJava = findViewById(R.id.naviview);
        phoneText = findViewById(R.id.editText3);
        codeText = findViewById(R.id.editText4);
        passText = findViewById(R.id.editText5);
        Jishi = findViewById(R.id.button3);
        navigationJava.setOption("").setTitle("注册").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
        SelecedImage = findViewById(R.id.imageView);
    }

    public void GetCode(View view) {
        // TextView.length() returns the text's character count, so the length != 11 test decides
        // this branch. Any entry that is not exactly 11 characters, including an empty one, shows
        // the toast instead of sending a request.
        if(phoneText.equals("") || phoneText.length() == 0 || phoneText.length() != 11) {
            Tool.showToast(this, "请输入手机号码!");
        }
        else {
            GetCodeNet();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void reginBtn(View view) {
        // Field values are copied into members here so the checks below read the values as they
        // were at tap time.
        phone = phoneText.getText().toString();
        code = codeText.getText().toString();
        password = passText.getText().toString();
       // The phone, code and password fields are checked in that order. The first empty one gets
       // its toast, and no request is sent.
       if (phone.length() == 0 || TextUtils.isEmpty(phone)) {
           Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
       }
       else if (code.length() == 0 || TextUtils.isEmpty(phone)) {
           Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
       }
       else if (password.length() == 0 || TextUtils.isEmpty(phone)) {
           Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
       }
       else {
          ReginNet();
       }
    }

    public void SelecedBtn(View view) {
        // Flips between the two states, keeping the image and IsSeleced in step.
        if (IsSeleced == 1) {
            SelecedImage.setImageResource(R.mipmap.login_weixuanzhong);
            IsSeleced = 0;
        }
        else {
            SelecedImage.setImageResource(R.mipmap.login_xuanzhong);
            IsSeleced = 1;
        }
    }


    /*************************************************/
    /*                 GetCodeNet                    */
    /*************************************************/
    public void GetCodeNet(){

        // The dialog is shown before the request. The success and non-200 branches dismiss it, as
        // does a transport failure.
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder().build();
        // encode is the MD5 of the phone text followed by a fixed suffix, computed by
        // Tool.stringToMD5 and sent next to the phone.
        String encode = Tool.stringToMD5(phoneText.getText().toString() + "SMS_CODE_SALT_PLACEHOLDER");
        String url = NetworkUrl.BaseUrl + NetworkUrl.ReginGetCode + "?phone=" + phoneText.getText().toString() + "&state=1&encode=" + encode;
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ReginActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        // The timer is created inside runOnUiThread because CountDownTimer posts
                        // its ticks through a Handler, which needs a thread with a Looper.
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Counts down 60 seconds in 1-second ticks and keeps the
                                    // button disabled. With 45000 ms left it reads "45秒后重新获取";
                                    // onFinish re-enables the button so a new code can be
                                    // requested.
                                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            Jishi.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                            Jishi.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {
                                            Jishi.setText("重新获取");
                                            Jishi.setEnabled(true);
                                        }
                                    };
                                    timer.start();
                                }
                            });
                        }
                        else{
                            // On a non-200 status the server's message in "data" is shown as the
                            // toast. It is read here on the callback thread and captured for the
                            // UI block.
                            String msg = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ReginActivity.this, msg);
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

    public void ReginNet(){
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // "regiID" is sent as the jgId parameter. If it was never stored, the literal "0" is sent.
        String regId = sharedPreferences.getString("regiID", "0");

        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder().build();
        // 用户输入的参数需编码, 避免 & # 等字符破坏查询串
        String url = NetworkUrl.BaseUrl + NetworkUrl.ReginReqNet + "?phone=" + Uri.encode(phoneText.getText().toString()) + "&code=" + Uri.encode(codeText.getText().toString()) + "&password=" + Uri.encode(passText.getText().toString()) + "&jgId=" + regId;
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ReginActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // optJSONObject returns null when "data" is missing or not an object,
                            // and the reads below assume it is present.
                            JSONObject data = jsonObject.optJSONObject("data");
                            String unionid = data.optString("unionid");
                            String token = data.optString("token");
                            String nickName = data.optString("nickname");
                            String headimgurl = data.optString("headimgurl");
                            // optInt turns a missing level into 0, which is stored as "0".
                            String userLevel = String.valueOf(data.optInt("userLevel"));

                            // Writes the account fields that the other screens read. "user_id" is
                            // the value RechargeActivity and QrCodeActivity later send or encode
                            // as unionid.
                            SharedPreferences.Editor preferences = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                            preferences.putString("login","1");
                            preferences.putString("user_phone", phoneText.getText().toString());
                            preferences.putString("user_id", unionid);
                            preferences.putString("token", token);
                            preferences.putString("user_name", nickName);
                            preferences.putString("user_icon", headimgurl);
                            preferences.putString("user_level", userLevel);
                            // apply queues an asynchronous write. The following commit then writes
                            // synchronously on this OkHttp thread before the next screen is
                            // started.
                            preferences.apply();
                            preferences.commit();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ReginActivity.this, "注册成功, 赠您一张10元代金券!", Toast.LENGTH_SHORT).show();
                                }
                            });

                            // startActivity and finish are called straight from the callback
                            // thread; only the toast above goes through runOnUiThread.
                            Intent intent = new Intent(ReginActivity.this, WecomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else{
                            String msg = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ReginActivity.this, msg);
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
}
