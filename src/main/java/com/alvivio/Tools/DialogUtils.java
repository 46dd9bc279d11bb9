package com.alvivio.Tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog ("loading" in every screen): a spinner and "加载中...". Screens call show()
 * and dismiss() from OkHttp threads too, so both run on the main thread.
 */
public class DialogUtils extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public DialogUtils(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 30, 40, 30);
        box.setBackgroundColor(0x99000000);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.super.show();
                }
            });
        }
    }

    /**
     * Safe when not showing or when the window is already gone.
     */
    @Override
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
