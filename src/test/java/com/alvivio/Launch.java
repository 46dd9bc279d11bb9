package com.alvivio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the app in Robolectric from its launcher activity against the mall server that
 * -Dmall.baseUrl names, goes through the guide pages as a first-time user and prints each screen it reaches.
 * Not part of the test run (surefire runs *Test classes); run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(GuidePageActivity.class, main).setup().get();
        show(screen);
        ((RecyclerView) ((ViewGroup) screen.findViewById(R.id.cb_test)).getChildAt(0)).scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_test).performClick();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + MallTestBase.texts(screen.getWindow().getDecorView()));
    }
}
