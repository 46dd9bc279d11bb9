/*
 * Hosts one of two login fragments in R.id.login_frag and switches between them from two text
 * tabs, with a WeChat authorization entry beside them. When the "fir_pro" key in the user_data
 * preferences is absent or "0", onCreate shows a privacy dialog that cannot be dismissed by
 * tapping outside and can open ProtocolActivity. The View-taking public methods match the layout
 * onClick handler signature. manager is set in onCreate and must exist before either tab handler
 * runs.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvivio.LoginFragment.Login_code;
import com.alvivio.LoginFragment.Login_pass;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.PrivatePotocolDialog;

public class LoginActivity extends BaseActivity {

    private TextView codelogin;
    private TextView passlogin;
    private EditText ediphone;
    /**
     * Static, so it is shared across instances; each wxLogin call replaces it with a newly created
     * and registered API object.
     */
    private static IWXAPI WXapi;
    private String WX_APP_ID = "YOUR_WX_APP_ID";
    FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        manager = getSupportFragmentManager();
        // The code-login fragment is shown by default when the screen opens.
        WecomeActivity.addFragment(manager, new Login_code(), R.id.login_frag);
        codelogin = findViewById(R.id.textView13);
        passlogin = findViewById(R.id.textView14);
        ediphone = findViewById(R.id.ediphone);

        //获取用户隐私协议数据
        SharedPreferences mSharepreference = getSharedPreferences("user_data", MODE_PRIVATE);
        // This class only reads fir_pro and never writes it.
        String fir_pro = mSharepreference.getString("fir_pro", "0");
        if (fir_pro.equals("0")) {
            PrivatePotocolDialog privatePotocolDialog = new PrivatePotocolDialog(this,R.style.MyMiddleDialogStyle);
            Window window = privatePotocolDialog.getWindow();
            privatePotocolDialog.setCall(new PrivatePotocolDialog.Call() {
                @Override
                public void pro_btn_delegate() {
                    Intent inte = new Intent(LoginActivity.this,ProtocolActivity.class);
                    startActivity(inte);
                }
            });
            // Zero padding plus WRAP_CONTENT on both sides makes the dialog window fit its
            // content, centered on screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            privatePotocolDialog.setCanceledOnTouchOutside(false);
            privatePotocolDialog.show();
        }

    }

    public void wechatBtn(View view) {
        wxLogin();
    }

    public void wxLogin() {
        // The true flag turns on signature checking. registerApp with the same app ID must run
        // before sendReq, or the WeChat app will not accept the request.
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for permission to read the user's profile; the state string
        // is returned unchanged with the authorization reply.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        WXapi.sendReq(req);
    }

    public void codeLogin(View view) {
        // The active tab gets #ee0008 text and the other #333333. Each tap creates a new
        // Login_code instance.
        codelogin.setTextColor(Color.parseColor("#ee0008"));
        passlogin.setTextColor(Color.parseColor("#333333"));
        WecomeActivity.addFragment(manager, new Login_code(), R.id.login_frag);
    }

    public void phoneLogin(View view) {
        // Mirrors codeLogin with the colors swapped, showing a new Login_pass fragment.
        passlogin.setTextColor(Color.parseColor("#ee0008"));
        codelogin.setTextColor(Color.parseColor("#333333"));
        WecomeActivity.addFragment(manager, new Login_pass(), R.id.login_frag);
    }
}
