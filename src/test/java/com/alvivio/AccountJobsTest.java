/*
 * Drives the account screens reached from the Mine tab under Robolectric, checking both what they
 * show and what they leave in the user's prefs. Each test logs in with its own phone number and
 * reaches its screen through fromMine. fromMine opens the Mine tab, waits for the row, taps it and
 * returns the next started activity; settings is fromMine on the settings row. Screens that hand a
 * result back to SetActivity are passed through returnResult before SetActivity is checked.
 */
package com.alvivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.wildma.pictureselector.PictureSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import static com.alvivio.LoginJobsTest.passwordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, my QR code and feedback, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends MallTestBase {
    /**
     * Writes a solid red 300×200 PNG into a temp folder and points the picture selector at that
     * folder through the pictureselector.dir system property. It then picks the first entry and
     * expects an uploaded URL in user_icon and a red avatar on screen.
     */
    @Test
    public void changeAvatar() throws Exception {
        File folder = Files.createTempDirectory("pictures").toFile();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "me.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SetActivity set = settings(logIn("13920000001"));
        String before = prefs(set).getString("user_icon", "");
        ImageView icon = view(set, R.id.set_icon);
        assertNull(icon.getDrawable()); // the seed's avatar is not to be had here
        System.setProperty("pictureselector.dir", folder.getPath());
        try {
            tapText(set, "头像");
            PictureSelectActivity picker = next(PictureSelectActivity.class);
            find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
            returnResult(set, picker);
        } finally {
            // Cleared in finally so the property never outlives this test, even when the pick
            // throws.
            System.clearProperty("pictureselector.dir");
        }
        // The upload finishes later, so the test waits for user_icon to change from the value read
        // before the pick. The pattern then wants a .jpg file under /files/ on a loopback server
        // with any port.
        waitUntil("the new avatar", () -> !before.equals(prefs(set).getString("user_icon", "")));
        assertTrue(prefs(set).getString("user_icon", "").matches("http://127\\.0\\.0\\.1:\\d+/files/.*\\.jpg"));
        waitUntil("the new avatar shown", () -> icon.getDrawable() != null);
        Bitmap shown = bitmap(icon);
        // The centre pixel is checked with loose bounds, red above 200 and green and blue below
        // 60, so scaling or re-encoding of the red picture still passes.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60);
    }

    /**
     * Saves through the option button in the navigation bar. The name screen has to finish and
     * toast before its result is returned, and the new name is checked on SetActivity and in prefs
     * after returnResult.
     */
    @Test
    public void changeNickname() {
        SetActivity set = settings(logIn("13920000002"));
        tapText(set, "昵称");
        ChangeName change = next(ChangeName.class);
        ((EditText) view(change, R.id.name_name)).setText("小明");
        view(change, R.id.naviview).findViewById(R.id.option).performClick();
        waitUntil("the name saved", change::isFinishing);
        waitForToast("修改成功!");
        returnResult(set, change);
        assertEquals("小明", ((TextView) view(set, R.id.set_name)).getText().toString());
        assertEquals("小明", prefs(set).getString("user_name", ""));
    }

    /**
     * The same phone is the account, the SMS target and the number typed on the form.
     */
    @Test
    public void changePassword() {
        String phone = "13920000003";
        WecomeActivity home = logIn(phone);
        SetActivity set = settings(home);
        tapText(set, "修改密码");
        ForgetPasswordActivity change = next(ForgetPasswordActivity.class);
        ((EditText) view(change, R.id.editText3)).setText(phone);
        ((EditText) view(change, R.id.editText4)).setText(smsCode(view(change, R.id.button3), phone));
        ((EditText) view(change, R.id.editText5)).setText("newpw1234"); // the field keeps 8 characters, as the login takes
        tapText(change, "修改密码");
        LoginActivity login = next(LoginActivity.class);
        // A successful change opens the login screen and finishes the change screen, settings and
        // home together, with prefs "login" reset to "0".
        waitUntil("the other screens closed", () -> change.isFinishing() && set.isFinishing() && home.isFinishing());
        assertEquals("0", prefs(login).getString("login", ""));
        // Logging in with the 8-character prefix shows that the saved password is what the field
        // kept.
        passwordLogin(login, phone, "newpw123");
        next(WecomeActivity.class);
        waitForToast("登录成功!");
    }

    /**
     * Rebinding takes two screens: the first proves the old number with its SMS code, and the
     * second binds the new one. Prefs user_phone and a freshly opened settings screen must then
     * show the new number.
     */
    @Test
    public void changeBoundPhone() {
        String old = "13920000004", now = "13920000005";
        WecomeActivity home = logIn(old);
        SetActivity set = settings(home);
        // The settings row masks the middle four digits, so 13920000004 shows as 139****0004.
        assertEquals("139****0004", ((TextView) view(set, R.id.set_phone)).getText().toString());
        tapText(set, "更改绑定手机号");
        ChangePhoneActivity first = next(ChangePhoneActivity.class);
        ((EditText) view(first, R.id.input_phone)).setText(old);
        ((EditText) view(first, R.id.input_code)).setText(smsCode(view(first, R.id.Getcode), old));
        first.findViewById(R.id.postData).performClick();
        ChangePhoneToActivity second = next(ChangePhoneToActivity.class);
        ((EditText) view(second, R.id.input_phone)).setText(now);
        ((EditText) view(second, R.id.input_code)).setText(smsCode(view(second, R.id.Getcode), now));
        second.findViewById(R.id.postData).performClick();
        waitForToast("修改成功!");
        waitUntil("the screen closed", second::isFinishing);
        assertEquals(now, prefs(second).getString("user_phone", ""));
        // The old settings screen is closed and a new one is opened from home, and the new one
        // must mask 13920000005 as 139****0005.
        set.finish();
        assertEquals("139****0005", ((TextView) view(settings(home), R.id.set_phone)).getText().toString());
    }

    /**
     * The first step takes the made-up code 000000 and still opens the second step. Refusals on
     * the second step are toasts; after the last one the screen stays open with the old number in
     * prefs, until its back arrow closes it.
     */
    @Test
    public void changePhoneChecks() {
        String old = "13920000006";
        SetActivity set = settings(logIn(old));
        tapText(set, "更改绑定手机号");
        ChangePhoneActivity first = next(ChangePhoneActivity.class);
        ((EditText) view(first, R.id.input_phone)).setText(old);
        ((EditText) view(first, R.id.input_code)).setText("000000");
        first.findViewById(R.id.postData).performClick();
        ChangePhoneToActivity second = next(ChangePhoneToActivity.class);
        assertTrue(texts(view(second, R.id.naviview)).contains("更改绑定手机号"));
        ((EditText) view(second, R.id.input_phone)).setText("1392000000");
        // Ten digits, one short of the eleven used elsewhere, draws the phone-number prompt.
        second.findViewById(R.id.postData).performClick();
        waitForToast("请输入手机号");
        String now = "13920000007";
        ((EditText) view(second, R.id.input_phone)).setText(now);
        second.findViewById(R.id.postData).performClick();
        waitForToast("请输入验证码");
        ((EditText) view(second, R.id.input_code)).setText(smsCode(view(second, R.id.Getcode), now));
        second.findViewById(R.id.postData).performClick();
        waitForToast("验证码错误"); // the old phone's code was wrong
        assertFalse(second.isFinishing());
        assertEquals(old, prefs(second).getString("user_phone", ""));
        view(second, R.id.naviview).findViewById(R.id.backImage).performClick();
        assertTrue(second.isFinishing());
    }

    /**
     * Opens feedback and settings before errorPages, then sends each request these screens make
     * and expects answeredAsFailed after each one. The requests are feedback, nickname, three SMS
     * code requests, the password change and the second phone step's submit.
     */
    @Test
    public void accountScreensAnswerAnErrorPageAsAFailedRequest() {
        String phone = "13920002101";
        WecomeActivity home = logIn(phone);
        FeedActivity feed = fromMine(home, R.id.mine_feed, FeedActivity.class);
        SetActivity set = settings(home);
        errorPages();
        ((EditText) view(feed, R.id.feedview)).setText("多上些水果");
        feed.findViewById(R.id.postBtn).performClick();
        answeredAsFailed();
        tapText(set, "昵称");
        view(next(ChangeName.class), R.id.naviview).findViewById(R.id.option).performClick();
        answeredAsFailed();
        tapText(set, "修改密码");
        ForgetPasswordActivity password = next(ForgetPasswordActivity.class);
        ((EditText) view(password, R.id.editText3)).setText(phone);
        view(password, R.id.button3).performClick();
        answeredAsFailed();
        ((EditText) view(password, R.id.editText4)).setText("123456");
        ((EditText) view(password, R.id.editText5)).setText("newpw123");
        tapText(password, "修改密码");
        answeredAsFailed();
        tapText(set, "更改绑定手机号");
        ChangePhoneActivity first = next(ChangePhoneActivity.class);
        ((EditText) view(first, R.id.input_phone)).setText(phone);
        view(first, R.id.Getcode).performClick();
        answeredAsFailed();
        ((EditText) view(first, R.id.input_code)).setText("123456");
        // The first phone step's submit still opens the second step, with a fixed code typed
        // because the SMS code request had failed.
        first.findViewById(R.id.postData).performClick();
        ChangePhoneToActivity second = next(ChangePhoneToActivity.class);
        ((EditText) view(second, R.id.input_phone)).setText("13920002102");
        view(second, R.id.Getcode).performClick();
        answeredAsFailed();
        ((EditText) view(second, R.id.input_code)).setText("123456");
        second.findViewById(R.id.postData).performClick();
        answeredAsFailed();
    }

    @Test
    public void aboutAndPrivacyPages() {
        SetActivity set = settings(logIn("13920000008"));
        tapText(set, "关于我们");
        AboutweActivity about = next(AboutweActivity.class);
        assertEquals("V4.0.2", ((TextView) view(about, R.id.about_version)).getText().toString());
        tapText(about, "隐私政策");
        PrivacyActivity privacy = next(PrivacyActivity.class);
        assertTrue(((TextView) view(privacy, R.id.detail_privacy)).getText().toString().contains("《隐私政策》"));
    }

    /**
     * Logging out goes through a confirm dialog whose positive button opens login, finishes
     * settings and home, and sets prefs "login" to "0".
     */
    @Test
    public void logOut() {
        WecomeActivity home = logIn("13920000009");
        SetActivity set = settings(home);
        tapText(set, "退出登录");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        waitUntil("the other screens closed", () -> set.isFinishing() && home.isFinishing());
        assertEquals("0", prefs(login).getString("login", ""));
        // the next start asks for a login again
        Robolectric.buildActivity(AAlaunchActivity.class).setup();
        next(LoginActivity.class);
    }

    /**
     * Reads the drawn QR bitmap's pixels into an ARGB int array for zxing and expects a JSON
     * object whose only key, unionid, holds the user's user_id.
     */
    @Test
    public void myQrCode() throws Exception {
        WecomeActivity home = logIn("13920000010");
        QrCodeActivity qr = fromMine(home, R.id.mine_erwei, QrCodeActivity.class);
        Bitmap image = bitmap(view(qr, R.id.qr_icon));
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // read as the code alone, as it is drawn (else zxing's detector misses about one user's code in 25)
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        JSONObject code = new JSONObject(text);
        assertEquals(1, code.length());
        assertEquals(prefs(home).getString("user_id", ""), code.getString("unionid"));
    }

    /**
     * An empty text is refused with a toast; a text with spaces and an ampersand is accepted,
     * after which the screen finishes.
     */
    @Test
    public void sendFeedback() {
        FeedActivity feed = fromMine(logIn("13920000011"), R.id.mine_feed, FeedActivity.class);
        Button send = view(feed, R.id.postBtn);
        send.performClick();
        waitForToast("请输入意见反馈");
        ((EditText) view(feed, R.id.feedview)).setText("希望多上些水果 & 蔬菜");
        send.performClick();
        waitForToast("秀秀收到了您宝贵的建议啦!");
        assertTrue(feed.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    static <T extends Activity> T fromMine(WecomeActivity home, int row, Class<T> type) {
        // Waits until the row exists and isShown, which holds only once the row and all of its
        // ancestors are visible, before tapping it.
        home.findViewById(R.id.rl_my).performClick();
        waitUntil("the mine tab", () -> home.findViewById(row) != null && home.findViewById(row).isShown());
        home.findViewById(row).performClick();
        return next(type);
    }

    private static SetActivity settings(WecomeActivity home) {
        return fromMine(home, R.id.mine_set, SetActivity.class);
    }
}
