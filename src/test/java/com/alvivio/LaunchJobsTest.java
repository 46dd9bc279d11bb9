/*
 * Drives the app under Robolectric through what happens after the first run: the start-up ad and
 * its skip countdown, closing the ad screen before its picture comes, an ad that fails, the tab
 * host's tabs and its re-entry by intent, the double-back exit, closing the tab host while its
 * calls hang, and push taps routed to message lists. Timers are driven by advancing the paused
 * main looper by set durations. Navigation is followed through the queue of started activities.
 * The helpers chain the first-run guide pages, send the push service's "opened" broadcast and
 * check which tab fragment is visible.
 */
package com.alvivio;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.FirstController.CarFragment;
import com.alvivio.FirstController.CategoryFragment;
import com.alvivio.FirstController.MainFragment;
import com.alvivio.FirstController.MineFragment;
import com.alvivio.FirstController.OrderFragment;
import com.alvivio.Tools.NetworkUrl;
import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Later starts, the tab host, and opening a push notification. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest extends MallTestBase {
    @Test
    public void laterStartShowsTheAdThenTheTabHost() {
        firstStart();
        WecomeActivity before = logIn("13930000001");
        // The push registration id saved after logging in must survive the later start; it is
        // compared with the launch screen's preferences at the end.
        String pushId = prefs(before).getString("regiID", "");
        assertFalse(pushId.isEmpty());

        GuidePageActivity start = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        TextView skip = view(start, R.id.tv);
        // On a later start the guide's enter button stays hidden, unlike in firstStart, where it
        // appears on the last guide page.
        assertEquals(View.GONE, ((View) view(start, R.id.btn_test)).getVisibility());
        // The first 200 ms of looper time send the ad request; waitUntil then waits for its answer
        // to show the skip label.
        idleFor(200);
        waitUntil("the start-up ad", () -> skip.getVisibility() == View.VISIBLE);
        // The countdown runs on looper time: 3 as soon as the label shows, 2 after 1000 ms, and
        // after 2000 ms more (3 s in all) the screen finishes by itself.
        assertEquals("跳过3", skip.getText().toString());
        idleFor(1000);
        assertEquals("跳过2", skip.getText().toString());
        assertFalse(start.isFinishing());
        idleFor(2000);
        assertTrue(start.isFinishing());
        // Logged in, so AAlaunchActivity hands on to the tab host and finishes itself.
        AAlaunchActivity launch = next(AAlaunchActivity.class);
        next(WecomeActivity.class);
        assertTrue(launch.isFinishing());
        assertEquals(pushId, prefs(launch).getString("regiID", ""));
    }

    /**
     * Passes as long as handling the ad's late answer after destroy() throws nothing.
     */
    @Test
    public void adScreenClosedBeforeItsPictureArrives() throws Exception {
        firstStart();
        ActivityController<GuidePageActivity> start = Robolectric.buildActivity(GuidePageActivity.class).setup();
        idleFor(200); // the ad is asked for
        start.pause().stop().destroy();
        Thread.sleep(1000); // its answer comes
        idle();
    }

    @Test
    public void skippingTheAdOpensOnceAndLoggedOutGoesToLogin() {
        // firstStart leaves the user logged out, so the app must end on the login screen.
        firstStart();
        GuidePageActivity start = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        TextView skip = view(start, R.id.tv);
        idleFor(200);
        waitUntil("the start-up ad", () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        assertTrue(start.isFinishing());
        next(AAlaunchActivity.class);
        next(LoginActivity.class);
        idleFor(3000); // the countdown ends after the skip: no second start
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startUpAdOnAnErrorPageGoesOnToTheApp() {
        firstStart();
        errorPages();
        // With errorPages() set before the screen starts, a failed ad request must not stall the
        // start.
        Robolectric.buildActivity(GuidePageActivity.class).setup();
        idleFor(200);
        started(AAlaunchActivity.class);
    }

    @Test
    public void tabHostTabsShopCarAndDoubleBack() throws Exception {
        WecomeActivity home = logIn("13930000002");
        assertVisible(home, MainFragment.class);
        // Parallel arrays: clicking tabs[i] must show shown[i]; the last click returns to
        // MainFragment.
        int[] tabs = {R.id.rl_category, R.id.rl_car, R.id.rl_order, R.id.rl_my, R.id.rl_index};
        Class<?>[] shown = {CategoryFragment.class, CarFragment.class, OrderFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertVisible(home, shown[i]);
        }

        // other screens open the tab host again with "ShopCar": it is brought back, not stacked
        ActivityInfo info = home.getPackageManager().getActivityInfo(home.getComponentName(), PackageManager.GET_META_DATA);
        // singleTask is what makes other screens' intents reach this instance; calling onNewIntent
        // directly stands for that delivery.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Each "ShopCar" value picks a tab: "2" gives CarFragment, "4" MineFragment, "0"
        // MainFragment.
        String[] extra = {"2", "4", "0"};
        Class<?>[] selected = {CarFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < extra.length; i++) {
            Intent intent = new Intent(home, WecomeActivity.class).putExtra("ShopCar", extra[i]);
            home.onNewIntent(intent);
            assertVisible(home, selected[i]);
        }

        // The first back press only warns and keeps the activity; the second, with no looper time
        // in between, finishes it.
        home.onBackPressed();
        assertEquals("请再点击一次退出界面", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void leavingTheTabHostWhileItsTabsLoadEndsNothing() throws Exception {
        logIn("13930000004");
        // Port 0 lets the system pick a free port.
        ServerSocket held = new ServerSocket(0); // takes the calls and answers none until it closes
        // OkHttp names the thread running a call after its URL, so this prefix matches every call
        // to the held socket.
        String calls = "OkHttp http://127.0.0.1:" + held.getLocalPort() + "/";
        // Pointing the base URL at the socket makes each tab's requests hang until it closes.
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + held.getLocalPort();
        ActivityController<WecomeActivity> app = Robolectric.buildActivity(WecomeActivity.class).setup();
        for (int tab : new int[]{R.id.rl_category, R.id.rl_car, R.id.rl_order, R.id.rl_my}) {
            app.get().findViewById(tab).performClick();
            idle();
        }
        // The tab host is destroyed while every tab's call is still open; waiting for their
        // threads to end makes sure the failure handling runs against destroyed screens.
        app.pause().stop().destroy();
        held.close(); // the calls fail now, after the tabs are gone
        waitUntil("the calls' answers", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith(calls)));
    }

    @Test
    public void openedPushOpensTheMatchingMessageList() {
        logIn("13930000003"); // a new user: a coupon and its message
        // Pairs of push type and expected list type: "4" gives "0", "6" gives "2", "5" gives "1".
        String[][] pushes = {{"4", "0"}, {"6", "2"}, {"5", "1"}};
        for (String[] push : pushes) {
            openPush("{\"type\":\"" + push[0] + "\"}");
            // peek leaves each intent queued, so the queue must be cleared before checking that
            // type "3" starts nothing.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals(MessDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(push[1], intent.getStringExtra("type"));
        }
        MessDetailActivity coupons = next(MessDetailActivity.class);
        ListView list = view(coupons, R.id.list_mess_view);
        // Exactly one message is expected: the coupon given to this new user at login.
        waitUntil("the coupon messages", () -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("3元优惠券"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        openPush("{\"type\":\"3\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** The first start: through the guide pages to the login screen. */
    private static void firstStart() {
        // Leaves the app on the login screen, logged out.
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ConvenientBanner pages = view(guide, R.id.cb_test);
        ((RecyclerView) pages.getChildAt(0)).scrollToPosition(4);
        waitUntil("the last guide page", () -> guide.findViewById(R.id.btn_test).getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.btn_test).performClick();
        next(AAlaunchActivity.class);
        next(LoginActivity.class);
    }

    /** The broadcast the push service sends when the user taps a notification with these extras. */
    private static void openPush(String extra) {
        // The action, package and category aim the broadcast at the app's receiver; the JSON extra
        // carries the "type" the receiver routes on.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addCategory("com.alvivio")
                .putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        // Runs the receiver and any activity start it makes.
        idle();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock and runs everything due by then, so timed steps fire
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertVisible(WecomeActivity home, Class<?> tab) {
        // Idling first lets pending fragment transactions commit.
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Each fragment must be visible exactly when its class is the given one; the failure
            // message names that fragment's class.
            assertEquals(f.getClass().getSimpleName(), f.getClass() == tab, f.isVisible());
        }
    }
}
