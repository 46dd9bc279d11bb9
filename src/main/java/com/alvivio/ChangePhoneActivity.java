/*
 * Lets the user request a verification code for the current phone number, then hands that number
 * and the typed code to ChangePhoneToActivity, which performs the actual change. onCreate creates
 * the loading dialog and then sets up the header and the input views. A tap on the code button
 * goes through GetCode to GetCodeNet. GetCodeNet posts to the code endpoint on an OkHttp worker
 * thread and makes every dialog, toast and button change through runOnUiThread. The submit button
 * sends no request itself; it only forwards both inputs as intent extras.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class ChangePhoneActivity extends BaseActivity {
    /**
     * Modal dialog shown while the code request is in flight; each callback branch in GetCodeNet
     * dismisses it again.
     */
    private DialogUtils loading;
    /**
     * Jishi is the get-code button and also displays the resend countdown; postbtn moves on to the
     * next step.
     */
    private Button Jishi,postbtn;
    private EditText phoneEdit,codeEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        loading=new DialogUtils(this,R.style.CustomDialog);
        initHeadview();
        initui();
    }
    public void GetCodeNet(){
        loading.show();
        OkHttpClient okHttpClient=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        // The signature is the MD5 of the raw phone text followed by a fixed suffix, built from
        // the same text that goes into the query.
        String encode=Tool.stringToMD5(phoneEdit.getText().toString()+"SIGN_SALT_PLACEHOLDER");
        // All parameters travel in the query string. Apart from the values themselves, state=2 is
        // the only part that differs from the code request in ChangePhoneToActivity, which sends
        // state=1.
        String url= NetworkUrl.BaseUrl + NetworkUrl.ReginGetCode+"?phone="+phoneEdit.getText().toString()+"&state=2"+"&encode="+encode;
        Request request=new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call1=okHttpClient.newCall(request);
        // enqueue runs the callbacks on OkHttp's worker thread, so every view change below is
        // wrapped in runOnUiThread.
        call1.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ChangePhoneActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not a JSON object throws JSONException. The catch below sends
                    // that case to onFailure, which still dismisses the dialog and shows the
                    // network-failure toast.
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null) {
                        // Only status 200 counts as success. A missing status reads as 0 through
                        // optInt and falls to the error branch.
                        if(object.optInt("status")==200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sixty-second countdown with one-second ticks. Integer
                                    // division makes a tick with 42 500 ms left show 42. The
                                    // button stays disabled until onFinish re-enables it, which
                                    // blocks a repeat request for a minute.
                                    new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            Jishi.setText(millisUntilFinished/1000+"秒后重新获取");
                                            Jishi.setEnabled(false);

                                        }
                                        @Override
                                        public void onFinish() {
                                            Jishi.setText("重新获取");
                                            Jishi.setEnabled(true);
                                        }
                                    }.start();
                                }
                            });
                        }else {
                            // On failure, the server's data field becomes the toast text.
                            final String msg=object.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ChangePhoneActivity.this, msg);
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
    public void initHeadview() {
        NavigationJava navi = findViewById(R.id.naviview);
        navi.setOption("").setTitle("更改绑定手机号").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {
            }
        });
    }
    public void initui(){
        Jishi=findViewById(R.id.Getcode);
        postbtn=findViewById(R.id.postData);
        phoneEdit=findViewById(R.id.input_phone);
        codeEdit=findViewById(R.id.input_code);
        Jishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCode(v);
            }
        });
        postbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation runs here: both fields are forwarded whatever they contain. This
                // activity is not finished, so it stays on the back stack under the next screen.
                Intent intent=new Intent(ChangePhoneActivity.this,ChangePhoneToActivity.class);
                intent.putExtra("phone",phoneEdit.getText().toString());
                intent.putExtra("code",codeEdit.getText().toString());
                startActivity(intent);
            }
        });
    }
    /**
     * An empty phone field shows a toast and sends nothing. Any other length goes straight to
     * GetCodeNet without a format check.
     */
    public void GetCode(View view){
        if(phoneEdit.equals("")||phoneEdit.length()==0){
            Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
        }else {
            GetCodeNet();
        }
    }
}
