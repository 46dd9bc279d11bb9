/*
 * Base class for the app's screens. onCreate registers the activity with ActivityCollectorUtil and
 * onDestroy removes it, so the collector tracks each subclass instance for its lifetime.
 * Overriding setContentView(int) means every layout set by resource id is scaled by AdaptUtil,
 * given a translucent, tinted status bar and locked to portrait, in that order. The other
 * setContentView overloads are not overridden and skip all three steps.
 */
package com.alvivio.Tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens right after super.onCreate, before any subclass code that calls
        // setContentView, and onDestroy undoes it.
        super.onCreate(savedInstanceState);

        // 添加页面
        ActivityCollectorUtil.addActivity(this);

    }

    /**
     * 设置布局
     *
     * @param layoutResID 布局资源ID
     */
    @Override
    public void setContentView(int layoutResID) {
        // 设置布局
        super.setContentView(layoutResID);

        // 屏幕适配
        AdaptUtil.adapt(this, (ViewGroup) getWindow().getDecorView());

        // 沉浸式状态栏
        steepStatusBar();

        // 竖屏显示
        verticalScreen(this);

    }

    /**
     * 沉浸式状态栏
     */
    private void steepStatusBar() {
        try {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it but still reach
            // the tint manager setup below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 透明状态栏
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 启用状态栏着色
            tintManager.setStatusBarTintEnabled(true);
            // 启用导航栏着色
            tintManager.setNavigationBarTintEnabled(true);
            // 设置颜色
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // An exception from the status bar setup is printed and ignored, so setContentView
            // still goes on to lock portrait.
            e.printStackTrace();
        }
    }

    /**
     * 透明状态栏
     *
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        try {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // The flag is set or cleared with bit operations so the window's other flags stay
                // as they are, and the params take effect only once they are written back with
                // setAttributes.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // Sets both the always-hidden keyboard state and pan adjustment for the window. This
        // method has no try block, so a null activity throws.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    /**
     * 竖屏显示
     *
     * @param activity
     */
    public static void verticalScreen(Activity activity) {
        try {
            // setContentView calls this after AdaptUtil has run, so the tree is scaled with the
            // width measured before the portrait request.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and the activity is then removed from the collector,
        // mirroring the registration in onCreate.
        super.onDestroy();

        // 删除页面
        ActivityCollectorUtil.removeActivity(this);
    }

}
