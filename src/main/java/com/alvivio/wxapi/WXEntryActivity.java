/*
 * Handles the result that WeChat delivers to this activity. The intent is handed to the WeChat
 * API, and a successful authorization response has its code posted to the server. The returned
 * user data are saved to the user_data preferences before AddUserInfoActicity opens. A cancel, a
 * network failure, a non-200 status and a success each end by finishing the activity.
 */
package com.alvivio.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alvivio.AddUserInfoActicity;
import com.alvivio.R;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answer to LoginActivity.wxLogin (SendAuth). The code is posted to PostCode;
 * the WeChat user's unionid, token, nickname and avatar are stored as the login screens store
 * them, and AddUserInfoActicity completes the login (phone, SMS code, invitation code).
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Progress dialog shown while the code is posted; every callback path that finishes the
     * activity dismisses it first.
     */
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new DialogUtils(this, R.style.CustomDialog);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // handleIntent returns false when the intent is not one the API can process, and the
        // activity then closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a new callback reaches an instance that already
        // exists.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response carries a code. Any other type or error code, a user
        // cancel included, ends here with the cancel toast.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            postCode(((SendAuth.Resp) resp).code);
        } else {
            Tool.showToast(this, "微信登录已取消!");
            finish();
        }
    }

    public void postCode(String code) {
        loading.show();
        // The code travels in the query string; the POST body is an empty form.
        String url = NetworkUrl.BaseUrl + NetworkUrl.PostCode + "?code=" + code;
        new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder().build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the dialog, toast and finish are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(WXEntryActivity.this, "网络请求失败!");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject object = new JSONObject(response.body().string());
                    // Only status 200 counts as success; otherwise the data field is read as a
                    // message string and shown as a toast.
                    if (object.optInt("status") == 200) {
                        JSONObject data = object.optJSONObject("data");
                        // unionid is saved as user_id. commit writes synchronously, so the values
                        // are stored before AddUserInfoActicity starts.
                        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
                        editor.putString("user_id", data.optString("unionid"));
                        editor.putString("token", data.optString("token"));
                        editor.putString("user_name", data.optString("nickname"));
                        editor.putString("user_icon", data.optString("headimgurl"));
                        editor.commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                // Finishing after the start keeps this entry activity out of the
                                // back stack, so Back from the next screen does not return here.
                                startActivity(new Intent(WXEntryActivity.this, AddUserInfoActicity.class));
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Tool.showToast(WXEntryActivity.this, object.optString("data"));
                                finish();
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
