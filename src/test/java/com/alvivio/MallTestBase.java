package com.alvivio;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.PrivatePotocolDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import mall.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the mall stand-in (the app's settings point at it), and waiting for the app's calls. */
public abstract class MallTestBase {
    static MallServer mall;

    /** Each test class gets a mall fresh from its seed, and the app's settings point at it. */
    @BeforeClass
    public static void startMall() throws Exception {
        if (mall != null) mall.stop();
        mall = MallServer.start(0);
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + mall.port();
        System.setProperty("mall.priceUrl", NetworkUrl.BaseUrl + "/price/");
    }

    /**
     * As on a device where the user allowed the camera at an earlier start (else the home tab's request would be
     * taken for the next screen), and where a start parcels the extras before startActivity returns (the app clears
     * what it sent right after; Robolectric would hand on the same objects).
     */
    @Before
    public void deviceAsAUserHasIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (intent.getExtras() == null) return null;
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(intent.getExtras());
                parcel.setDataPosition(0);
                intent.replaceExtras(parcel.readBundle(MallTestBase.class.getClassLoader()));
                parcel.recycle();
                return null;
            }
        });
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on OkHttp threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app started, created and resumed as Android would, checked to be of the given class. */
    static <T extends Activity> T next(Class<T> type) {
        waitUntil("an activity start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible texts under a view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Logs a user in by SMS code from the start screen through the login screen (privacy dialog accepted); the tab host it opens. */
    static WecomeActivity logIn(String phone) {
        Robolectric.buildActivity(AAlaunchActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof PrivatePotocolDialog && privacy.isShowing()) {
            privacy.findViewById(R.id.xuanzhong_protocol).performClick();
            privacy.findViewById(R.id.close_btn).performClick();
        }
        ((EditText) view(login, R.id.ediphone)).setText(phone);
        ((EditText) view(login, R.id.edicode)).setText(smsCode(login.findViewById(R.id.getcodebtnnum), phone));
        login.findViewById(R.id.loginBBtn).performClick();
        return next(WecomeActivity.class);
    }

    /** Taps a get-code button and returns the new code that the phone receives (the stand-in logs it, as an SMS). */
    static String smsCode(View getCode, String phone) {
        String before = mall.lastSmsCode(phone);
        getCode.performClick();
        waitUntil("the SMS code", () -> mall.lastSmsCode(phone) != null && !mall.lastSmsCode(phone).equals(before));
        return mall.lastSmsCode(phone);
    }

    static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
