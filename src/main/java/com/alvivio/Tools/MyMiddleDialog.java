/*
 * Shows a centred dialog that loads an image from the source held in tanStr and closes when the
 * close button is tapped. The caller must set tanStr before the dialog is first shown, because the
 * image is loaded only in onCreate.
 */
package com.alvivio.Tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;

/**
 * Description 中间的弹窗
 */
public class MyMiddleDialog extends Dialog {

    public ImageView tanImage;
    private TextView close_btn;
    private Context context;

    /**
     * Passed to Glide in onCreate. A value set after the dialog has been created is not applied.
     */
    public String tanStr;
    public void setTanStr(String tanStr){
        this.tanStr = tanStr;
    }

    /**
     * A view set here is replaced in onCreate by the one found in the inflated layout.
     */
    public void setTanImage(ImageView tanImage){
        this.tanImage = tanImage;
    }

    public MyMiddleDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyMiddleDialog(Context context, int themeResId){
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.action_main_dialog, null);
        this.setContentView(view);

        // Runs after setContentView so the decor view already contains the inflated layout.
        AdaptUtil.adapt(context,(ViewGroup) getWindow().getDecorView());

        tanImage = findViewById(R.id.tanImage);
        close_btn = findViewById(R.id.close_btn);
        Glide.with(context).load(tanStr).into(tanImage);

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ERT","关闭");
                dismiss();
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
