/*
 * Robolectric tests of starting the app: a first start goes through the guide pages to the launch
 * and login screens, and a logged-in user reaches the tab host with the login flag stored.
 */
package com.alvivio;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends MallTestBase {
    @Test
    public void firstStartGoesThroughGuidePagesToLogin() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ConvenientBanner pages = view(guide, R.id.cb_test);
        Button enter = view(guide, R.id.btn_test);
        // The enter button stays hidden until the last guide page shows.
        assertEquals(View.GONE, enter.getVisibility());
        ((RecyclerView) pages.getChildAt(0)).scrollToPosition(4); // a swipe to the last page
        waitUntil("the last guide page", () -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        next(AAlaunchActivity.class);
        LoginActivity login = next(LoginActivity.class);
        // By the time login shows, city_id already holds "200001".
        assertEquals("200001", prefs(login).getString("city_id", ""));
    }

    @Test
    public void loggedInUserReachesTheTabHost() {
        WecomeActivity home = logIn("13900000001");
        assertEquals("1", prefs(home).getString("login", ""));
    }
}
