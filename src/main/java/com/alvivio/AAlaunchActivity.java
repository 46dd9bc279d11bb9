/*
 * Launch screen that starts the JPush SDK and saves its registration ID under "regiID" in the
 * "user_data" preferences. It makes the status bar translucent and writes a default city when none
 * is stored. It then opens LoginActivity or WecomeActivity depending on the stored "login" flag,
 * and finishes itself so that Back does not return to it. onReceive logs two JPush intent actions.
 */
package com.alvivio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import com.alvivio.Tools.SystemBarTintManager;

public class AAlaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aalaunch);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(AAlaunchActivity.this);

        // This editor on "user_data" is reused below for the default city, so both sets of writes
        // go to the same preferences file.
        SharedPreferences.Editor editor = getSharedPreferences("user_data", Context.MODE_PRIVATE)
                .edit();
        String id = JPushInterface.getRegistrationID(AAlaunchActivity.this);
        editor.putString("regiID", id);
        editor.apply();

        Log.e("Tag", id);


        steepStatusBar();

        //init city if not set

        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // "0" is the fallback when a key is absent, and the checks below treat "0" as meaning not
        // set.
        String city = sp.getString("city", "0");
        String city_id = sp.getString("city_id", "0");
        String login = sp.getString("login", "0");

        // The default is written only when both keys are unset, so a stored value is never
        // overwritten. For example, city "0" with city_id "200001" causes no write.
        if (city.equals("0") && city_id.equals("0")) {
            editor.putString("city", "沈阳");
            editor.putString("city_id", "200001");
            editor.apply();
        }

        // Any stored login value other than "0" sends the user to the welcome screen instead.
        if (login.equals("0")) {
            startActivity(new Intent(AAlaunchActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(AAlaunchActivity.this, WecomeActivity.class));
        }

        // Finishing here drops the launcher from the back stack once the next screen has been
        // started.
        finish();
    }


    /**
     * The translucent flag is set only on KitKat and above, and the tint manager then paints the
     * bar transparent. Exceptions are caught and printed, so a failure leaves the default bars and
     * launch continues.
     */
    private void steepStatusBar() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }

            SystemBarTintManager mTintManager = new SystemBarTintManager(AAlaunchActivity.this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(Color.TRANSPARENT);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Setting ORs the flag in and clearing ANDs it out, so other window flags keep their values.
     * The change takes effect through setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {

        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the notification-opened and message-received actions are logged, and any other action
     * is ignored.
     */
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d("TAG", "[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d("ATg", "[MyReceiver] 接收到推送下来的自定义消息: " + JPushInterface.EXTRA_MESSAGE);
        }
    }

}
