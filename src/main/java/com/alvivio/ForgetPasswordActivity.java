/*
 * Lets a user reset a password by phone number. GetCode checks that the phone field is 11
 * characters long and calls GetCodeNet. GetCodeNet posts the phone and an MD5 signature to the
 * code endpoint and, on status 200, locks the button for a 60-second countdown. reginBtn reads the
 * phone, code and password fields, shows a toast and stops if one is empty, and otherwise calls
 * ReginNet. ReginNet sends the new password with a second signature; on status 200 it stores login
 * as "0", opens LoginActivity and finishes the collected activities. Both requests show the shared
 * loading dialog first and route JSON parse errors into their network-failure branch.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvivio.Tools.ActivityCollectorUtil;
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

public class ForgetPasswordActivity extends BaseActivity {
    private EditText phoneText, codeText, passText;
    private String phone, code, password;
    /**
     * One dialog shared by both requests: each request shows it before sending, and the callback
     * branches dismiss it on the UI thread.
     */
    private DialogUtils loading;
    //是否同意协议
    private Integer IsSeleced;
    private ImageView SelecedImage;
    private NavigationJava navigationJava;
    /**
     * The get-code button; GetCodeNet's countdown rewrites its label and keeps it disabled until
     * the 60 seconds run out.
     */
    private Button Jishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // IsSeleced starts at 1; SelecedBtn flips it between 1 and 0.
        IsSeleced = 1;
        navigationJava = findViewById(R.id.naviview);
        phoneText = findViewById(R.id.editText3);
        codeText = findViewById(R.id.editText4);
        passText = findViewById(R.id.editText5);
        // TYPE_TEXT_VARIATION_PASSWORD takes effect only together with TYPE_CLASS_TEXT, so both
        // flags are combined to mask the typed characters.
        passText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为密码输入
        Jishi = findViewById(R.id.button3);
        // An empty option label and an empty onOption leave the back action as the only working
        // button, and it closes this screen.
        navigationJava.setOption("").setTitle("修改密码").setCall(new NavigationJava.Call() {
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

    //获取验证码
    public void GetCode(View v) {
        // Only an 11-character phone passes this check; length() counts the field's current text,
        // so 10 or 12 characters show the toast and no request is sent.
        if (phoneText.equals("") || phoneText.length() == 0 || phoneText.length() != 11) {
            Tool.showToast(this, "请输入手机号码!");
            return;
        }
        GetCodeNet();
    }

    //点击修改密码按钮
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void reginBtn(View v) {
        // The values are copied into fields here, but ReginNet reads the EditTexts again when it
        // builds the request.
        phone = phoneText.getText().toString();
        code = codeText.getText().toString();
        password = passText.getText().toString();
        // The checks run in the order phone, code, password and return at the first failure, so
        // each tap shows at most one toast.
        if (phone.length() == 0 || android.text.TextUtils.isEmpty(phone)) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (code.length() == 0 || android.text.TextUtils.isEmpty(phone)) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0 || android.text.TextUtils.isEmpty(phone)) {
            Toast.makeText(ForgetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        ReginNet();
    }

    /**
     * Each tap sets the image from the new state: 1 becomes 0 with the unselected image, and
     * anything else becomes 1 with the selected image.
     */
    public void SelecedBtn(View view) {
        if (IsSeleced == 1) {
            SelecedImage.setImageResource(R.mipmap.login_weixuanzhong);
            IsSeleced = 0;
        } else {
            SelecedImage.setImageResource(R.mipmap.login_xuanzhong);
            IsSeleced = 1;
        }
    }

    //获取验证码
    public void GetCodeNet() {
        loading.show();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        //新建一个RequestBody
        FormBody.Builder formB = new FormBody.Builder();
        // The signature is the MD5 of the raw phone text followed by a fixed suffix, and it is
        // computed before URL encoding. The hashed text and the sent text therefore differ only
        // when Uri.encode escapes a character.
        String mdEncode = Tool.stringToMD5(phoneText.getText().toString() + "YOUR_API_SALT");
        // The phone is URL-encoded in the query, while the hex MD5 string is appended without
        // encoding.
        String url = NetworkUrl.BaseUrl + NetworkUrl.ReginGetCode + "?phone=" + Uri.encode(phoneText.getText().toString()) + "&state=2&encode=" + mdEncode;
        //Http请求基础接口
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url).post(formB.build()).build());
        // enqueue runs the request on an OkHttp background thread. Every dialog, toast and timer
        // change in these callbacks is therefore wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ForgetPasswordActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory, and OkHttp allows this only once per
                // response.
                String str = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject != null) {
                        // optInt returns 0 when status is missing or not numeric, which sends the
                        // response to the error branch.
                        int status = jsonObject.optInt("status");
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
                                    // CountDownTimer posts through the Looper of the thread that
                                    // creates it, so it is built inside runOnUiThread and not on
                                    // the OkHttp thread. It ticks every 1000 ms for 60000 ms; for
                                    // example, 42000 ms left gives 42000 / 1000 = 42 before the
                                    // retry text.
                                    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            Jishi.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                            // The first tick fires right after start(), so the
                                            // button is disabled almost at once and stays disabled
                                            // until onFinish enables it.
                                            Jishi.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {
                                            Jishi.setText("重新获取");
                                            Jishi.setEnabled(true);
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            });

                        } else {
                            // For any status other than 200, the data field is treated as the
                            // message to show.
                            final String msg = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ForgetPasswordActivity.this, msg);
                                }
                            });
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON becomes an IOException passed to onFailure, so it
                    // dismisses the dialog and shows the same network-failure toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    //修改密码
    public void ReginNet() {
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        String JpushId = sp.getString("regiID", "0");
        // The signature hashes the password, code and phone texts concatenated in that order, then
        // the fixed suffix. Changing the order or any field changes the value sent as encode.
        String mdEncode = Tool.stringToMD5(passText.getText().toString() + codeText.getText().toString() + phoneText.getText().toString() + "YOUR_API_SALT");
        loading.show();
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        //新建一个RequestBody
        FormBody.Builder formB = new FormBody.Builder();
        // The new password travels in the form body, while phone, code and the signature go in the
        // query string.
        formB.add("password", passText.getText().toString());
        String url = NetworkUrl.BaseUrl + NetworkUrl.ChangePass + "?phone=" + Uri.encode(phoneText.getText().toString()) + "&code=" + Uri.encode(codeText.getText().toString()) + "&encode=" + mdEncode;
        //Http请求基础接口
        Call call = mOkHttpClient.newCall(new Request.Builder().url(url).post(formB.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ForgetPasswordActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        // Only on status 200 are the login flag written and the navigation run;
                        // other statuses leave the user on this screen with the message.
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            //保存登录的状态
                            SharedPreferences pre = getSharedPreferences("user_data", MODE_PRIVATE);
                            SharedPreferences.Editor edi = pre.edit();
                            edi.putString("login", "0");
                            edi.apply();
                            edi.commit();
                            // LoginActivity is started before finishAllActivity, so a screen
                            // remains to show once the collected activities close.
                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            ForgetPasswordActivity.this.startActivity(intent);
                            ActivityCollectorUtil.finishAllActivity();
                        } else {
                            final String msg = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ForgetPasswordActivity.this, msg);
                                }
                            });
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


}
