/*
 * Collects an agent application (name, area, phone, SMS code) and sends it to the server in two
 * steps. getcode requests a verification code for the entered phone, then postdataBtn checks all
 * fields and posts the form. Both requests run on OkHttp's worker threads, and every UI change is
 * pushed back with runOnUiThread. The user id and token read from the user_data preferences in
 * onCreate are the credentials of the final post, and one shared loading dialog is shown before
 * each request and dismissed in its callbacks.
 */
package com.alvivio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class AddweEdit extends BaseActivity {

    private EditText name,phone,code,adree;
    private Button getcodeButton;
    private DialogUtils loading;

    private String token,unid;
    private String nameStr,phoneStr,codeStr,adreeStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwe_edit);
        loading=new DialogUtils(this,R.style.CustomDialog);
        // Missing preferences fall back to "0" for both id and token, so the request is still sent
        // with those values rather than blocked here.
        SharedPreferences preferences=getSharedPreferences("user_data", MODE_PRIVATE);
        unid=preferences.getString("user_id", "0");
        token=preferences.getString("token", "0");
        initUI();
        NavigationJava navigationJava= findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("加入我们").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {

            }
        });
    }

    public void initUI(){
        name=findViewById(R.id.addwe_name);
        phone=findViewById(R.id.addwe_phone);
        code=findViewById(R.id.addwe_code);
        adree=findViewById(R.id.addwe_adree);
        getcodeButton=findViewById(R.id.getcodeButton);
    }

    /**
     * Click handler for the code button; an empty phone field stops here with a toast, otherwise
     * the request goes out with whatever text is typed, without any format check.
     */
    public void getcode(View view){
        phoneStr=phone.getText().toString();
        if(TextUtils.isEmpty(phoneStr)||phoneStr.length()==0){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        GetCodeNet();
    }

    /**
     * Fields are checked in the order name, area, phone, code, and only the first empty one is
     * reported, so the user fixes one field per tap before AddWeNet runs.
     */
    public void postdataBtn(View view){
        nameStr=name.getText().toString();
        phoneStr=phone.getText().toString();
        codeStr=code.getText().toString();
        adreeStr=adree.getText().toString();
        if(TextUtils.isEmpty(nameStr)||nameStr.length()==0){
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(adreeStr)||adreeStr.length()==0){
            Toast.makeText(this,"请输入代理区域",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phoneStr)||phoneStr.length()==0){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(codeStr)||phoneStr.length()==0){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        AddWeNet();
    }



    /**网络请求
     * */
    public void GetCodeNet(){
        // Shown here and dismissed on the UI thread by the failure callback and by both status
        // branches of the response callback.
        loading.show();
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();

        // The encode parameter is the MD5 of the phone number followed by a fixed suffix, computed
        // from the same field text that goes into the URL, so both read the field unchanged.
        String encodeString= Tool.stringToMD5(phone.getText().toString()+ "*YOUR_SIGN_SALT*");
        // All parameters travel in the query string, including state=3; the POST body below is an
        // empty form, and the phone text is appended without URL encoding.
        String urls=NetworkUrl.BaseUrl+NetworkUrl.ReginGetCode+"?phone="+ phone.getText().toString()+"&state=3&encode="+encodeString;
        Request request = new Request.Builder().url(urls).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddweEdit.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null){
                        // optInt yields 0 when status is missing, so a reply without it is handled
                        // as a failure and its data text is shown.
                        final int status=object.optInt("status");
                        if(status==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // A 60-second countdown with one tick per second is started on the UI
                            // thread. onTick receives the remaining milliseconds, shown as whole
                            // seconds by integer division (e.g. 45300 ms gives 45), and the button
                            // stays disabled until onFinish restores it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //设置倒计时为60秒,每1秒变化一次
                                    new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            getcodeButton.setText(l / 1000 + "秒后重新获取");
                                            getcodeButton.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {
                                            getcodeButton.setText("重新获取");
                                            getcodeButton.setEnabled(true);
                                        }
                                    }.start();
                                }
                            });
                        }else{
                            // On failure the server's data field becomes the toast text, so the
                            // user sees the server's own reason.
                            final String msg=object.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddweEdit.this,msg);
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
     * Posts the application as form fields: the stored unionid and token from onCreate plus the
     * four current field values, read again from the views rather than from the strings saved in
     * postdataBtn.
     */
    private void AddWeNet(){
        loading.show();
        String urls=NetworkUrl.BaseUrl+NetworkUrl.AddWePost;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("unionid",unid);
        builder.add("token",token);
        builder.add("area",adree.getText().toString());
        builder.add("name",name.getText().toString());
        builder.add("phone",phone.getText().toString());
        builder.add("code",code.getText().toString());
        Request request = new Request.Builder().url(urls).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(AddweEdit.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object!=null){
                        final int status=object.optInt("status");
                        // On status 200 the success toast is queued to the UI thread and finish is
                        // called, returning to the previous screen.
                        if(status==200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddweEdit.this,"添加成功,等待后台审核!");
                                }
                            });
                            finish();
                        }else{
                            // Any other status shows a fixed error text; unlike GetCodeNet, the
                            // server's data message is not displayed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AddweEdit.this,"网络异常!");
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
