/*
 * Turns WeChat's answer to a payment into one sticky EventBus String, then closes. onCreate makes
 * the IWXAPI and hands it the launching intent, finishing at once if handleIntent does not take
 * it. onNewIntent passes later intents to the same api, so it relies on onCreate having run first.
 * The SDK calls onResp, which posts only for pay responses and finishes in every case.
 */
package com.alvivio.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.alvivio.Tools.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat's answer to a PayReq of PayTypeActivity / PayToActivity and posts the sticky
 * String they subscribe to: on success prefs "payType" (written by the paying screen: "2" order,
 * "1" recharge), else "3".
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK posts the stored "payType", or "1" if none is stored; any other code, a
            // cancel included, posts "3".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().postSticky(getSharedPreferences("user_data", MODE_PRIVATE).getString("payType", "1"));
            } else {
                EventBus.getDefault().postSticky("3");
            }
        }
        finish();
    }
}
