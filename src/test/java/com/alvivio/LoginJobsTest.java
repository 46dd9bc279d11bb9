/*
 * Exercises the login paths against the server: the privacy dialog shown once, logging in by SMS
 * code and by password, registering and its input checks, and WeChat login completed with a phone
 * number and a friend's invitation code read from a QR scan. Outcomes are read from toasts, from
 * the next started activity and from the shared preferences the app writes after login (login
 * flag, phone, user id, token, name). The helpers open the password tab or the registration
 * screen, fill the fields in order and submit. A WeChat package signed with the SDK's own
 * certificate lets the SDK treat WeChat as installed.
 */
package com.alvivio;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivio.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy consent, logging in by code and by password, registering, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends MallTestBase {
    @Test
    public void privacyConsentIsAskedOnceAndLinksTheAgreement() {
        // A fresh LoginActivity shows the privacy dialog before any consent has been stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Closing without ticking the agreement box only shows a toast; the dialog stays.
        privacy.findViewById(R.id.close_btn).performClick();
        waitForToast("请阅读隐私及其用户协议");
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.pro_btn).performClick();
        next(ProtocolActivity.class);
        // Ticking the box and then closing dismisses the dialog and stores "1" under "fir_pro".
        privacy.findViewById(R.id.xuanzhong_protocol).performClick();
        privacy.findViewById(R.id.close_btn).performClick();
        assertFalse(privacy.isShowing());
        assertEquals("1", prefs(login).getString("fir_pro", ""));
        // With consent stored, a second login screen adds no dialog, so the count of shown dialogs
        // stays at 1.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void logInBySmsCode() {
        String phone = "13910000001";
        LoginActivity login = loginScreen();
        ((EditText) view(login, R.id.ediphone)).setText(phone);
        Button getCode = view(login, R.id.getcodebtnnum);
        String code = smsCode(getCode, phone);
        // The countdown label shows the app has the server's answer, so the code typed next is the
        // current one.
        waitUntil("the countdown", () -> getCode.getText().toString().matches("\\d+秒后重新获取")); // once the app has the answer
        ((EditText) view(login, R.id.edicode)).setText(code);
        login.findViewById(R.id.loginBBtn).performClick();
        next(WecomeActivity.class);
        // This coupon toast is what a first login of a new phone shows; the second login in
        // smsCodeLoginChecks gets the plain success toast.
        waitForToast("登录成功,赠您一张3元优惠券哦!");
        assertTrue(login.isFinishing());
        SharedPreferences sp = prefs(login);
        assertEquals("1", sp.getString("login", ""));
        assertEquals(phone, sp.getString("user_phone", ""));
        // A user id starting with "u" and a 32-character token are what the server hands out.
        assertTrue(sp.getString("user_id", "").startsWith("u"));
        assertEquals(32, sp.getString("token", "").length());
        assertEquals("用户0001", sp.getString("user_name", ""));
    }

    @Test
    public void smsCodeLoginChecks() {
        String phone = "13910000002";
        LoginActivity login = loginScreen();
        // The checks run in order: no phone for the code button, no phone for login, then a phone
        // but no code.
        login.findViewById(R.id.getcodebtnnum).performClick();
        waitForToast("请输入手机号!");
        login.findViewById(R.id.loginBBtn).performClick();
        waitForToast("请输入手机号!");
        ((EditText) view(login, R.id.ediphone)).setText(phone);
        login.findViewById(R.id.loginBBtn).performClick();
        waitForToast("请输入验证码!");
        String code = smsCode(view(login, R.id.getcodebtnnum), phone);
        ((EditText) view(login, R.id.edicode)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginBBtn).performClick();
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        ((EditText) view(login, R.id.edicode)).setText(code);
        login.findViewById(R.id.loginBBtn).performClick();
        next(WecomeActivity.class);
        // the same phone again is no new user: no coupon
        LoginActivity again = loginScreen();
        ((EditText) view(again, R.id.ediphone)).setText(phone);
        ((EditText) view(again, R.id.edicode)).setText(smsCode(view(again, R.id.getcodebtnnum), phone));
        again.findViewById(R.id.loginBBtn).performClick();
        next(WecomeActivity.class);
        waitForToast("登录成功!");
    }

    @Test
    public void registerFromThePasswordTab() {
        String phone = "13910000003";
        LoginActivity login = loginScreen();
        ReginActivity regin = register(login, phone, "Orange2026"); // the field keeps 8 characters, as the login takes
        // The stored password is the first eight characters, "Orange20", which the later password
        // login uses.
        next(WecomeActivity.class);
        waitForToast("注册成功, 赠您一张10元代金券!");
        assertTrue(regin.isFinishing());
        SharedPreferences sp = prefs(regin);
        assertEquals("1", sp.getString("login", ""));
        assertEquals(phone, sp.getString("user_phone", ""));
        assertEquals(32, sp.getString("token", "").length());
        // the new user logs in by password afterwards
        passwordLogin(loginScreen(), phone, "Orange20");
        next(WecomeActivity.class);
        waitForToast("登录成功!");
    }

    @Test
    public void logInByPassword() {
        String phone = "13910000004";
        register(loginScreen(), phone, "secret1");
        next(WecomeActivity.class);
        LoginActivity login = loginScreen();
        passwordLogin(login, phone, "secret2");
        // A wrong password and, below, an unknown phone get the same toast, and the screen stays
        // open.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        passwordLogin(login, "13910000099", "secret1");
        waitForToast("手机号或密码错误");
        passwordLogin(login, phone, "secret1");
        next(WecomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(phone, prefs(login).getString("user_phone", ""));
    }

    @Test
    public void passwordAndRegistrationChecks() {
        String registered = "13910000011";
        logIn(registered);
        LoginActivity login = loginScreen();
        // A ten-digit number is rejected as a phone number.
        passwordLogin(login, "1391000000", "pw");
        waitForToast("请输入正确的手机号");
        passwordLogin(login, registered, "");
        waitForToast("请输入密码");
        // Clearing the recorded toasts means the same message that follows must come from this
        // attempt.
        ShadowToast.reset();
        // A nine-character password gets the same toast as an empty one.
        passwordLogin(login, registered, "123456789");
        waitForToast("请输入密码");

        tapText(login, "注册");
        ReginActivity regin = next(ReginActivity.class);
        ((EditText) view(regin, R.id.editText3)).setText("1391000000");
        regin.findViewById(R.id.button3).performClick();
        waitForToast("请输入手机号码!");
        ((EditText) view(regin, R.id.editText3)).setText(registered);
        regin.findViewById(R.id.button3).performClick();
        waitForToast("该手机号已注册");
        ((EditText) view(regin, R.id.editText3)).setText("13910000012");
        tapText(regin, "注册");
        waitForToast("请输入验证码");
        ((EditText) view(regin, R.id.editText4)).setText("123456");
        tapText(regin, "注册");
        waitForToast("请输入密码");
        ((EditText) view(regin, R.id.editText5)).setText("pw");
        tapText(regin, "注册");
        waitForToast("验证码错误");
        assertFalse(regin.isFinishing());
    }

    @Test
    public void weChatLoginCompletedWithPhoneAndFriendsInvitation() throws Exception {
        // a friend shows the QR code of his account
        logIn("13910000021");
        // The friend's user id and QR bitmap are kept for the invitation code later.
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        String friend = prefs(qr).getString("user_id", "");
        Bitmap friendsCode = bitmap(view(qr, R.id.qr_icon));

        // WeChat is installed; the user taps WeChat login and the app sends WeChat its auth request
        Context app = RuntimeEnvironment.getApplication();
        // A WeChat package carrying the certificate the SDK checks makes the SDK treat WeChat as
        // installed, so the login button sends its request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginActivity login = loginScreen();
        tapText(login, "微信登录");
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", request.getComponent().getClassName());
        // The request's extras rebuild the SDK's auth request; its state and transaction are
        // echoed in the reply below.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers the app as it does: the SDK's own channel, with the auth code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-7";
        // Matching state and transaction tie this response to the request the app sent.
        resp.state = req.state;
        resp.transaction = req.transaction;
        resp.errCode = 0;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // Marks the bundle as an SDK message.
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        // The reply travels on the request's channel with "sendreq" turned into "sendresp", so it
        // arrives as a response.
        args.content = request.getStringExtra("_mmessage_content").replace("sendreq", "sendresp");
        args.bundle = answer;
        // The wrapper reports WeChat's package name, so the message looks as if WeChat sent it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        next(WXEntryActivity.class);
        // A WeChat login without a bound phone goes on to AddUserInfoActicity, where the new
        // user's id is already stored.
        AddUserInfoActicity info = next(AddUserInfoActicity.class);
        String weChatUser = prefs(info).getString("user_id", "");
        assertTrue(weChatUser.startsWith("u"));
        // The WeChat login creates a new user, not the friend's account.
        assertFalse(weChatUser.equals(friend));
        assertEquals(prefs(info).getString("user_name", ""), ((TextView) view(info, R.id.set_name)).getText().toString());

        // scanning the friend's QR code fills the invitation code
        scan(info, view(info, R.id.user_sao), friendsCode);
        // The scanned QR bitmap yields the friend's user id as the invitation code.
        assertEquals(friend, ((EditText) view(info, R.id.user_yaoqing)).getText().toString());

        String phone = "13910000022";
        ((EditText) view(info, R.id.user_phone)).setText(phone);
        ((EditText) view(info, R.id.user_code)).setText(smsCode(view(info, R.id.getcodebtnnum), phone));
        // The option button in the navigation bar submits phone, code and invitation.
        view(info, R.id.naviview).findViewById(R.id.option).performClick();
        next(WecomeActivity.class);
        waitForToast("登录成功!");
        SharedPreferences sp = prefs(info);
        assertEquals("1", sp.getString("login", ""));
        assertEquals(phone, sp.getString("user_phone", ""));
        // Binding the phone keeps the WeChat user's id.
        assertEquals(weChatUser, sp.getString("user_id", ""));
    }

    // ------------------------------------------------------------------ helpers

    /** The login screen with the privacy consent given. */
    private static LoginActivity loginScreen() {
        // privacyAccepted clears the consent dialog that a new login screen can show.
        return privacyAccepted(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Registers on ReginActivity, reached from the password tab; the registration screen. */
    private static ReginActivity register(LoginActivity login, String phone, String password) {
        // textView14 switches to the password tab; button13 exists only once that tab has loaded,
        // hence the wait.
        view(login, R.id.textView14).performClick();
        waitUntil("the password tab", () -> login.findViewById(R.id.button13) != null);
        login.findViewById(R.id.button13).performClick();
        // The code is fetched through the registration screen's own button before the password is
        // typed and "注册" is tapped.
        ReginActivity regin = next(ReginActivity.class);
        ((EditText) view(regin, R.id.editText3)).setText(phone);
        ((EditText) view(regin, R.id.editText4)).setText(smsCode(view(regin, R.id.button3), phone));
        ((EditText) view(regin, R.id.editText5)).setText(password);
        tapText(regin, "注册");
        return regin;
    }

    /**
     * Tests call this again on the same screen, so tapping textView14 each time must leave the
     * password tab showing.
     */
    static void passwordLogin(LoginActivity login, String phone, String password) {
        view(login, R.id.textView14).performClick();
        waitUntil("the password tab", () -> login.findViewById(R.id.editText13) != null);
        ((EditText) view(login, R.id.editText13)).setText(phone);
        ((EditText) view(login, R.id.editText12)).setText(password);
        // button12 submits phone and password.
        login.findViewById(R.id.button12).performClick();
    }

    /** The signing certificate of the WeChat app, as the SDK knows it. */
    private static String weChatCertificate() throws Exception {
        // The SDK keeps the certificate in a private static field; setAccessible opens it, and
        // get(null) reads it because it is static.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        return (String) field.get(null);
    }
}
