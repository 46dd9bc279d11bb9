/*
 * Drives the phone-and-password login screen: init masks the password field and wires taps that
 * open ReginActivity, open ProtocolActivity or start a login. loginBtn accepts only an
 * 11-character phone and a password of one to eight characters before passLogin posts both as
 * URL-encoded query parameters. On status 200 the returned profile is written to the "user_data"
 * preferences with "login" set to "1", a toast chosen by isNewUser is shown, and the host activity
 * is replaced by WecomeActivity; any other status shows the server's "data" text.
 */
package com.alvivio.LoginFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivio.ProtocolActivity;
import com.alvivio.R;
import com.alvivio.ReginActivity;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.WecomeActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_pass extends BaseFragment {

    private EditText phone;
    private EditText pass;
    /**
     * One loading dialog, created in init and shown by passLogin, then dismissed on the UI thread
     * by every path that reaches the UI.
     */
    private DialogUtils loading;
    private TextView TiaoKuan;

    @Override
    public int id() {
        // Layout resource for this screen; the ids looked up in init must exist in it.
        return R.layout.login_pass;
    }

    @Override
    public void init() {

        loading = new DialogUtils(getActivity(), R.style.CustomDialog);

        phone = getView().findViewById(R.id.editText13);

        pass = getView().findViewById(R.id.editText12);

        TiaoKuan = getView().findViewById(R.id.textiaokuan);

        /**
         * 设置密码输入框文本属性为隐藏
         */
        pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button loginButton = getView().findViewById(R.id.button12);

        Button registerButton = getView().findViewById(R.id.button13);

        // Registration opens ReginActivity on top of this one without finishing it, so back
        // returns here.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ReginActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginBtn();
            }
        });

        TiaoKuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiaokuanBtn();
            }
        });
    }

    public void tiaokuanBtn(){

        Intent intent = new Intent(getActivity(), ProtocolActivity.class);
        getActivity().startActivity(intent);

    }



    public void loginBtn(){

        // Only exactly 11 characters pass; for example a 10-character entry fails length()!=11 and
        // shows the phone toast.
        if (phone.equals("")||phone.length()==0||phone.length()!=11){
            Tool.showToast(getActivity(),"请输入正确的手机号");
            return;
        }else if (pass.equals("")||pass.length()==0||pass.length()>8){
            Tool.showToast(getActivity(),"请输入密码");
            return;
        }


        // Reached only when both checks pass, so passLogin can assume a non-empty phone and
        // password.
        passLogin();


    }


    /**
     * 用户名密码登录
     */
    public void passLogin(){

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        sharedPreferences.getString("regiID", "0");

        loading.show();

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder fromBody = new FormBody.Builder();


        // Uri.encode escapes both values, so characters such as & or = in the password cannot
        // split the query string.
        String url = NetworkUrl.BaseUrl + NetworkUrl.LoginPass + "?phone=" + Uri.encode(phone.getText().toString()) + "&password=" + Uri.encode(pass.getText().toString());
        Request request = new Request
                .Builder()
                .url(url)
                .post(fromBody.build())
                .build();
        Call call = okHttpClient.newCall(request);
        // The request runs on OkHttp's background thread, so dialog and toast updates below are
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(),"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // Reads the whole body once; text that is not JSON goes to the JSONException
                    // catch, which only prints the stack trace.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object==null){
                        return;
                    }

                    // optInt returns 0 for a missing or non-numeric status, which lands in the
                    // error branch.
                    int status = object.optInt("status");

                    if (status == 200){

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });

                        // The profile object is taken from "data"; user_level is stored as text,
                        // so a missing userLevel becomes "0".
                        JSONObject data = object.optJSONObject("data");
                        String token = data.optString("token");
                        String user_name = data.optString("nickname");
                        String user_icon = data.optString("headimgurl");
                        String user_id = data.optString("unionid");
                        String user_level = String.valueOf(data.optInt("userLevel"));
                        // Declared final because the Runnable below reads it to choose between the
                        // coupon toast and the plain success toast.
                        final String isNewUser = data.optString("isNewUser");

                        //登录个人信息存储
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // These keys match the ones the code login writes, so either login leaves
                        // the preferences in the same shape.
                        editor.putString("login" , "1" );
                        editor.putString("user_phone" , phone.getText().toString());
                        editor.putString("user_id" , user_id);
                        editor.putString("token" , token);
                        editor.putString("user_name" , user_name);
                        editor.putString("user_icon" , user_icon);
                        editor.putString("user_level" , user_level);
                        editor.apply();
                        editor.commit();


                        // 弹出提示登陆成功

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The string "0" selects the long coupon toast; every other value,
                                // including empty, shows the short success toast.
                                if (isNewUser.equals("0")){
                                    Toast.makeText(getActivity(),"登录成功,赠您一张3元优惠券哦!",Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(),"登录成功!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Finishing the host activity after starting WecomeActivity keeps the
                        // login screen off the back stack.
                        Intent intent = new Intent(getActivity(), WecomeActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }else {
                        // On a non-200 status the "data" field is shown as the error text;
                        // optString gives an empty string when it is missing.
                        String msg = object.optString("data");
                        //提示错误信息
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Tool.showToast(getContext(),msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


}
