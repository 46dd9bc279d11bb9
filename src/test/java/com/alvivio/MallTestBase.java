package com.alvivio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.FirstController.MainFragment;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.PrivatePotocolDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mall.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the mall stand-in (the app's settings point at it), waiting for the app's calls, and the ways
 * through the screens that several tests take.
 */
public abstract class MallTestBase {
    static MallServer mall;
    /** What was thrown on the app's other threads (OkHttp's): on a device each of these ends the app. */
    static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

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
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + mall.port();
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!fromPriceCheck(e)) crashes.add(e);
        });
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

    /** A test fails when the app crashed on another thread meanwhile. */
    @After
    public void appDidNotCrash() {
        if (!crashes.isEmpty()) throw new AssertionError("the app crashed on another thread", crashes.get(0));
    }

    /** The price check's answer handler ends the app on purpose while the price server refuses; that stays. */
    static boolean fromPriceCheck(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            try {
                java.lang.reflect.Method in = Class.forName(frame.getClassName()).getEnclosingMethod();
                if (in != null && in.getName().equals("GetPriceInfo")) return true;
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }

    /** The step just taken got an error page: as on a failed request, the loading dialog is gone and a toast tells it. */
    static void answeredAsFailed() {
        waitForToast("网络请求失败!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** From now on (to the next test) every call gets an error page, as from a broken server: 404 and no JSON. */
    static void errorPages() {
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + mall.port() + "/files";
    }

    /** From now on (to the next test) every call fails, as with the network down: nothing listens at that port. */
    static void offline() throws IOException {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on OkHttp threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    /**
     * Runs what is due on the main looper, each task once no call of the app to the mall is under way. The app changes
     * its lists on the OkHttp thread of an answer and only then posts the notify to the main thread; a layout in between
     * finds a RecyclerView's data changed under it ("Inconsistency detected"). On a device that is rare; here the tests
     * lay out (scroll, look for rows) while answers come in.
     */
    static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            for (long end = System.currentTimeMillis() + 3000; callUnderWay() && System.currentTimeMillis() < end; ) sleep(1);
            main.runOneTask();
        }
    }

    /** Whether an OkHttp thread runs a call to the mall (OkHttp names the thread after the call's URL meanwhile). */
    private static boolean callUnderWay() {
        String call = "OkHttp http://127.0.0.1:" + mall.port() + "/";
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        Thread[] threads = new Thread[root.activeCount() * 2 + 10];
        int n = root.enumerate(threads, true);
        for (int i = 0; i < n; i++) if (threads[i].getName().startsWith(call)) return true;
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The Intent of the next activity the app started (not created), checked to be of the given class. */
    static Intent started(Class<?> type) {
        waitUntil("an activity start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity the app started, created and resumed as Android would, checked to be of the given class. */
    static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Hands the result of a screen opened for a result, once it closes, back to the screen that opened it. */
    static void returnResult(Activity opener, Activity opened) {
        waitUntil("the screen closed", opened::isFinishing);
        Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
        shadowOf(opener).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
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
        LoginActivity login = privacyAccepted(next(LoginActivity.class));
        ((EditText) view(login, R.id.ediphone)).setText(phone);
        ((EditText) view(login, R.id.edicode)).setText(smsCode(login.findViewById(R.id.getcodebtnnum), phone));
        login.findViewById(R.id.loginBBtn).performClick();
        return next(WecomeActivity.class);
    }

    /** The login screen, with the privacy consent that it asks for at the first start given. */
    static LoginActivity privacyAccepted(LoginActivity login) {
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof PrivatePotocolDialog && privacy.isShowing()) {
            privacy.findViewById(R.id.xuanzhong_protocol).performClick();
            privacy.findViewById(R.id.close_btn).performClick();
        }
        return login;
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

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The text of the TextView with this id under the view, or null when there is none. */
    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    /** The first view under this one (itself included, depth first) that passes the test, or null. */
    static View first(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    static <T> T find(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView find(View root, String text) {
        return (TextView) first(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Taps what shows this text: the first tappable view that shows it as a line (a button, or a row holding the label),
     * else the nearest tappable view beside the label (an icon over its name).
     */
    static void tapText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View target = first(root, v -> v.hasOnClickListeners() && ("\n" + texts(v)).contains("\n" + text + "\n"));
        for (View v = find(root, text); target == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            target = first(v, View::hasOnClickListeners);
        }
        assertNotNull("a view to tap at " + text, target);
        target.performClick();
    }

    /** The item view at this adapter position, scrolled into sight, or null while there is none. */
    static View shown(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The item view at this adapter position, scrolled into sight, once there is one. */
    static View row(RecyclerView list, int position) {
        waitUntil("row " + position, () -> shown(list, position) != null);
        return shown(list, position);
    }

    /** The view with this id in a row of the list, scrolled into sight, once a row holds it (rows come and go with the data). */
    static View inRow(RecyclerView list, int id) {
        View[] found = new View[1];
        waitUntil("a row holding " + list.getResources().getResourceEntryName(id), () -> {
            for (int i = 0; found[0] == null && i < list.getAdapter().getItemCount(); i++) {
                View row = shown(list, i);
                if (row != null) found[0] = row.findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger drag of dy pixels across the middle of the view (up when negative). */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f - dy / 2;
        assertTrue("the view is laid out", v.getHeight() > 0);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The tab host's home tab, once its list is filled. */
    static MainFragment homeTab(WecomeActivity home) {
        MainFragment tab = (MainFragment) home.getSupportFragmentManager().findFragmentByTag(MainFragment.class.toString());
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        waitUntil("the home list", () -> rv.getAdapter().getItemCount() == 6);
        return tab;
    }

    /** Taps this button of the tab bar; the fragment it shows. */
    static <T extends Fragment> T tab(WecomeActivity home, int button, Class<T> type) {
        home.findViewById(button).performClick();
        waitUntil("the tab", () -> home.getSupportFragmentManager().findFragmentByTag(type.toString()) != null);
        return type.cast(home.getSupportFragmentManager().findFragmentByTag(type.toString()));
    }

    /** The bitmap an ImageView shows. */
    static Bitmap bitmap(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /**
     * Taps a scan button with this picture in front of the camera: the scanner the screen starts for a result (the
     * CaptureActivity stand-in, whose one frame is the file that "capture.image" names) reads it and hands its result back.
     * The frame shows the picture upside down: zxing's detector then finds every user's code, while upright it misses
     * about one in 25 (the user ids, and so the codes, depend on how many users the tests made before).
     */
    static void scan(Activity screen, View button, Bitmap picture) throws IOException {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0, j = pixels.length - 1; i < j; i++, j--) {
            int p = pixels[i];
            pixels[i] = pixels[j];
            pixels[j] = p;
        }
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("capture.image", frame.getPath());
        try {
            button.performClick();
            returnResult(screen, next(CaptureActivity.class));
        } finally {
            System.clearProperty("capture.image");
            frame.delete();
        }
    }

    /** Types contact, phone and street into the address form, opens its region picker and waits for the regions. */
    static void fillAddress(AddadreeActivity form, String name, String phone, String street) {
        ((EditText) view(form, R.id.name_adr)).setText(name);
        ((EditText) view(form, R.id.phone_adr)).setText(phone);
        ((EditText) view(form, R.id.detail_adr)).setText(street);
        form.findViewById(R.id.adree_adr).performClick();
        waitUntil("the regions", () -> texts(view(form, R.id.seleced_adree_three)).contains("和平区"));
    }
}
