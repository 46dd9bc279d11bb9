/*
 * Scales a view tree from a 750-pixel-wide design to the real screen width. adapt walks a
 * ViewGroup depth first and hands every view to adaptView, which rescales its fixed width and
 * height, TextView text size, margins and padding. Every length, vertical ones included, is
 * multiplied by screenWidth / DESIGN_WIDTH, so proportions follow the width alone. The helpers
 * read the current values and overwrite them, so running adapt twice on the same tree scales it
 * twice.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 屏幕适配工具类
 */
public class AdaptUtil {

    //设计图宽
    private static final int DESIGN_WIDTH = 750;
    //文字缩放大小
    private static final float TEXT_SCALE = 1.0f;

    /**
     * ViewGroup 屏幕适配函数
     *
     * @param c
     * @param groupView
     */
    public static void adapt(Context c, ViewGroup groupView) {
        // Any exception that reaches this catch ends the walk at that point and leaves the
        // remaining siblings unscaled.
        try {
            //初步适配
            adaptView(c, groupView);
            for (int i = 0; i < groupView.getChildCount(); i++) {
                //获取视图
                View view = groupView.getChildAt(i);
                // A child ViewGroup is scaled inside its own adapt call, which begins with
                // adaptView, so each view in the tree is adapted once per pass.
                if (view instanceof ViewGroup) {
                    //递归适配
                    adapt(c, (ViewGroup) view);
                } else {
                    //初步适配
                    adaptView(c, view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //屏幕适配
    private static void adaptView(Context c, View v) {
        //宽高
        adaptViewWidthHeight(c, v);
        //字号
        adaptViewSize(c, v);
        //边距
        adaptViewMargin(c, v);
        adaptViewPadding(c, v);
    }

    //外边距适配
    private static void adaptViewMargin(Context c, View v) {
        try {
            // When the layout params are not MarginLayoutParams, or are null, the cast or field
            // access throws, and the catch skips margins for that view only.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.leftMargin = getAdaptWidth(c, lp.leftMargin);
            // Vertical margins are also scaled with getAdaptWidth, because the ratio is
            // width-based throughout.
            lp.topMargin = getAdaptWidth(c, lp.topMargin);
            lp.rightMargin = getAdaptWidth(c, lp.rightMargin);
            lp.bottomMargin = getAdaptWidth(c, lp.bottomMargin);
            v.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //内边距适配
    private static void adaptViewPadding(Context c, View v) {
        try {
            v.setPadding(getAdaptWidth(c, v.getPaddingLeft()), getAdaptWidth(c, v.getPaddingTop()),
                    getAdaptWidth(c, v.getPaddingRight()), getAdaptWidth(c, v.getPaddingBottom()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //字号适配
    private static void adaptViewSize(Context c, View v) {
        try {
            if (v instanceof TextView){
                TextView tv = (TextView) v;
                // getTextSize is already in pixels, so the result is set back with
                // COMPLEX_UNIT_PX. For example, 28 px on a 1080-wide screen gives 28 * 1080 * 1.0
                // / 750 = 40.32 px.
                float size = getAdaptSize(c,tv.getTextSize());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //宽高适配
    private static void adaptViewWidthHeight(Context c, View v) {
        try {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            //非 match_parent 或 wrap_content
            if (lp.width > 0) lp.width = getAdaptWidth(c, lp.width);
            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning. For example, a height of 88 on a 1080-pixel screen becomes 88 * 1080
            // / 750 = 126 after integer truncation.
            if (lp.height > 0) lp.height = getAdaptWidth(c, lp.height);
            v.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取适配字号
     *
     * @param c
     * @param size
     * @return
     */
    private static float getAdaptSize(Context c, float size) {
        //获取屏幕宽度
        int screenWidth;
        // getScreenWidth already falls back to DESIGN_WIDTH, which gives a factor of 1, so the
        // size comes back unchanged on either failure path.
        try {
            screenWidth = getScreenWidth(c);
        } catch (Exception e) {
            return size;
        }
        //按缩放比例计算
        return size * screenWidth * TEXT_SCALE / DESIGN_WIDTH;
    }

    /**
     * 获取适配宽度
     *
     * @param c
     * @param width
     * @return
     */
    public static int getAdaptWidth(Context c, int width) {
        int v;
        // The multiplication runs before the integer division, so precision is kept until the end
        // and then truncated: 15 on a 720-pixel screen gives 15 * 720 / 750 = 14.4, returned as
        // 14. Negative values are scaled too, so callers must filter MATCH_PARENT and WRAP_CONTENT
        // first.
        try {
            //获取屏幕宽度
            int ww = getScreenWidth(c);
            //设计稿宽度
            int dw = DESIGN_WIDTH;
            //计算缩放比例
            v = width * ww / dw;
        } catch (Exception e) {
            v = width;
        }
        return v;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context c) {
        int width;
        try {
            // widthPixels is the width the application resources report at the moment of the call,
            // which depends on the current orientation.
            width = c.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            // Falling back to the design width makes every scale factor exactly 1, so all values
            // stay as they are.
            width = DESIGN_WIDTH;
        }
        return width;
    }

}
