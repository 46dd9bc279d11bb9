package com.alvivio.Tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live BaseActivity screens so that logging out can close them all. finishAllActivity
 * is called from OkHttp threads, so the list is guarded, copied at the call (a screen started just
 * before is not in it yet) and the copy is finished on the main thread.
 */
public class ActivityCollectorUtil {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        final List<Activity> copy;
        synchronized (ActivityCollectorUtil.class) {
            copy = new ArrayList<>(activities);
        }
        Runnable finishAll = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : copy) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }
}
