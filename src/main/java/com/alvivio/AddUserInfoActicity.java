/*
 * Lets a signed-in user complete a profile with a phone number, an SMS verification code and an
 * optional invitation code, then sends them to the server. The header's save button runs postData,
 * which checks the input and then calls PostInfoNet. The code button runs getcodeBtn, which checks
 * the phone and then calls GetCodeNet. Both network methods show the shared loading dialog, queue
 * an OkHttp request and switch back to the UI thread to dismiss it and report the result. The
 * invitation field can also be filled by scanning a QR code whose JSON carries a unionid, and
 * profile values are read from and written to the "user_data" preferences.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserInfoActicity extends BaseActivity {

    private ImageView icon;
    private TextView name;
    private EditText YaoCode,phone,code;
    private ImageView saoBtn;
    private Button getcode;

    /**
     * One progress dialog shared by both requests; each request shows it, and their failure and
     * status branches dismiss it on the UI thread.
     */
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info_acticity);

        //初始化二维码
        ZXingLibrary.initDisplayOpinion(this);
        // Created before initHeadview and initUi, so it already exists when either button starts a
        // request.
        loading = new DialogUtils(this, R.style.CustomDialog);
        initHeadview();
        initUi();
    }

    public void initUi(){
        icon = findViewById(R.id.icon_adduser);
        name = findViewById(R.id.set_name);
        YaoCode = findViewById(R.id.user_yaoqing);
        phone = findViewById(R.id.user_phone);
        code = findViewById(R.id.user_code);
        getcode = findViewById(R.id.getcodebtnnum);
        saoBtn = findViewById(R.id.user_sao);
        saoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saoBtn();
            }
        });
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getcodeBtn();
            }
        });

        // Reads the saved avatar URL and display name; "0" is the fallback when a key was never
        // stored, and it is passed to Glide and the label as is.
        SharedPreferences mSharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);
        String userIcon = mSharedPreferences.getString("user_icon","0");
        String userName = mSharedPreferences.getString("user_name","0");
        //设置值
        Glide.with(this).load(userIcon).into(icon);
        name.setText(userName);
    }

    public void saoBtn(){
        Intent mIntent = new Intent(AddUserInfoActicity.this,CaptureActivity.class);
        // The request code 5678 is matched again in onActivityResult to pick out this scan's
        // result.
        startActivityForResult(mIntent,5678);
    }

    public void getcodeBtn(){
        // Only a phone entry exactly 11 characters long goes on to the request; for example 10
        // digits shows the prompt and nothing is sent.
        if (phone.equals("") || phone.length() == 0 || phone.length() != 11) {
            Tool.showToast(this,"请输入手机号码!");
        }else{
            GetCodeNet();
        }
    }

    public void postData(){
        String yaoqingCode = YaoCode.getText().toString();
        String userphone = phone.getText().toString();
        String postcode = code.getText().toString();
        //判空
        if (userphone.equals("") || userphone.length() == 0 || userphone.length() != 11) {
            Tool.showToast(this,"请输入正确的手机号!");
        }else if(postcode.equals("") || postcode.length() == 0){
            Tool.showToast(this,"请输入验证码!");
        }
        else{
            PostInfoNet();
        }
    }

    public void initHeadview(){
        NavigationJava head = findViewById(R.id.naviview);
        // setOption and setTitle return the header, so the calls chain; the option button submits
        // through postData and back just closes the screen.
        head.setOption("保存").setTitle("补全个人信息").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {
                postData();
            }
        });
    }

    public void GetCodeNet(){
        loading.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder mbuild = new FormBody.Builder();

        // The encode parameter is an MD5 over the phone text joined with a fixed suffix and sent
        // with the request. The phone is read from the field again here rather than passed in.
        String encode = Tool.stringToMD5(phone.getText().toString()+"YOUR_SMS_SIGN_SALT");
        // All parameters travel in the query string; the body built from mbuild is empty and only
        // makes the request a POST.
        String finPath = NetworkUrl.BaseUrl+ NetworkUrl.ReginGetCode + "?phone=" + phone.getText().toString() + "&state=1" + "&encode=" + encode;

        Request request = new Request.Builder().url(finPath).post(mbuild.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //show message
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddUserInfoActicity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // body().string() reads the whole body once; a body that is not JSON throws
                    // JSONException, which is caught and printed without reaching any
                    // runOnUiThread branch.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        // optInt returns 0 when "status" is missing, so such a reply takes the
                        // error branch.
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
                                    // A 60-second countdown ticking each second; with 45,300 ms
                                    // left, integer division gives 45, the button shows 45 with
                                    // the retry text and stays disabled, and onFinish enables it
                                    // again.
                                    CountDownTimer myCountDownTimer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            getcode.setText(millisUntilFinished/1000 + "秒后重新获取");
                                            getcode.setEnabled(false);
                                            return;
                                        }
                                        @Override
                                        public void onFinish() {
                                            getcode.setText("重新获取");
                                            getcode.setEnabled(true);
                                            return;
                                        }
                                    };
                                    myCountDownTimer.start();
                                }
                            });

                        } else {
                            // On any status other than 200 the server's "data" field is shown as
                            // the message; optString gives an empty string if it is missing.
                            String msg = jsonObject.optString("data");
                            //show error message
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddUserInfoActicity.this,msg);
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

    public void PostInfoNet(){
        loading.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder mbuild = new FormBody.Builder();

        SharedPreferences mSharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);
        // user_id is sent as unionid and also goes into the signature; regiID is sent as jgId.
        // Both fall back to "0" when they were never saved.
        String strUserid = mSharedPreferences.getString("user_id","0");
        String regiid = mSharedPreferences.getString("regiID","0");
        //获取md5加密的token
        String encode = Tool.stringToMD5(phone.getText().toString()+code.getText().toString()+strUserid+"YOUR_USER_INFO_SIGN_SALT");
        String finPath = NetworkUrl.BaseUrl+ NetworkUrl.PostUserInfo + "?phone=" + phone.getText().toString() + "&code=" + code.getText().toString() + "&unionid=" + strUserid + "&invitationCode=" + YaoCode.getText().toString() + "&encode=" + encode + "&jgId=" + regiid + "&device=android";
        Request request = new Request.Builder().url(finPath).post(mbuild.build()).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //show message
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddUserInfoActicity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");

                        // On success the dialog is dismissed on the UI thread, while the saving
                        // and navigation below run on the OkHttp callback thread.
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddUserInfoActicity.this,"登录成功!");
                                }
                            });
                            // The token and level come from the nested "data" object; a missing
                            // userLevel gives 0 from optInt, which is stored as the string "0".
                            JSONObject data = jsonObject.optJSONObject("data");
                            String token = data.optString("token");
                            String userLevel = String.valueOf(data.optInt("userLevel"));
                            //保存信息
                            SharedPreferences mSharedPreferences = getSharedPreferences("user_data",MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                            mEditor.putString("token",token);
                            mEditor.putString("user_level",userLevel);
                            // login "1" marks the user as signed in, and the phone saved is
                            // whatever the field holds when the response arrives.
                            mEditor.putString("login","1");
                            mEditor.putString("user_phone",phone.getText().toString());

                            mEditor.apply();
                            mEditor.commit();
                            // Opens WecomeActivity and finishes this screen, so back does not
                            // return to the form.
                            Intent intent = new Intent(AddUserInfoActicity.this,WecomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String msg = jsonObject.optString("data");
                            //show error message
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddUserInfoActicity.this,msg);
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

    //扫描二维码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果（在界面上显示）
        if (requestCode == 5678) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    String invitationCode = "";
                    try {
                        // The QR text must be a JSON object, and the invitation code is its
                        // unionid. Plain text fails to parse and leaves invitationCode empty,
                        // which leads to the toast saying the code is not from this shop.
                        JSONObject rootObjec = new JSONObject(result);
                        invitationCode = rootObjec.optString("unionid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(invitationCode.equals("")){
                        Tool.showToast(this,"不是本商城二维码呦!");
                    }else{
                        YaoCode.setText(invitationCode);
                    }

                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(AddUserInfoActicity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
