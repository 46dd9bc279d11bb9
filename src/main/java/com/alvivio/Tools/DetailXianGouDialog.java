/*
 * Shows a quantity picker dialog for one item. The caller fills the public fields and then shows
 * the dialog, and onCreate inflates R.layout.detailxiangoudialog, scales it and wires the buttons.
 * The minus and plus labels change num_data, and with type 0 the left and right buttons switch the
 * shown price and click_type. endBtn hands the quantity to the Call listener. num_data is the
 * single holder of the count that all these listeners share.
 */
package com.alvivio.Tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivio.R;

public class DetailXianGouDialog extends Dialog {

    /**
     * Must be set before endBtn is tapped, because a null call throws in that click handler.
     */
    public Call call;
    public String nameStr;
    public String priceStr;
    public String priceTo;
    /**
     * Quantity as text. It must hold an integer string before the counters are tapped, because
     * both parse it with Integer.parseInt, and it is shown as is at the end of onCreate.
     */
    public String num_data;
    /**
     * 0 enables the left and right choice and routes endBtn to tempNumAddcarData. Any other value
     * greys the left button and routes endBtn to tempNumbuyData instead.
     */
    public int type;
    private TextView title_text;
    private TextView jian;
    private TextView jia;
    private TextView num;
    private TextView price;
    private ImageView endBtn;
    private TextView leftBtn;
    private TextView rightBtn;
    /**
     * Starts at 3 to match the right button, whose price priceTo is shown first. The left button
     * sets 2 and the right button sets 3 again.
     */
    int click_type = 3;
    Context context;


    public DetailXianGouDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, then adapted through the window's decor view after
        // setContentView, so the new content is part of the scaled tree.
        View view = inflater.inflate(R.layout.detailxiangoudialog,null);
        setContentView(view);

        // 屏幕适配
        AdaptUtil.adapt(context, (ViewGroup) getWindow().getDecorView());

        title_text = findViewById(R.id.title_text);
        leftBtn = findViewById(R.id.left_click);
        rightBtn = findViewById(R.id.right_click);
        price = findViewById(R.id.price_xxx);
        endBtn = findViewById(R.id.endBtn);
        jian = findViewById(R.id.num_jian);
        jia = findViewById(R.id.num_jia);
        num = findViewById(R.id.num_num);
        // The button styling reads type only here, so type must be set before the dialog is first
        // shown; the click handlers read it again on every tap.
        if (type == 0){
            endBtn.setImageResource(R.mipmap.xxx_gouwuche);
        }else {

            leftBtn.setTextColor(Color.LTGRAY);
            leftBtn.setBackgroundResource(R.drawable.teshushangpin);
            endBtn.setImageResource(R.mipmap.xxx_goumai);
        }

        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-numeric num_data makes parseInt throw inside this click handler, and
                // nothing here catches it.
                int num_int = Integer.parseInt(num_data);
                // Values below 2 show a toast and write the same number back, so this button never
                // takes the count below 1. For example, 3 becomes 2, while 1 stays 1 and shows the
                // toast.
                if (num_int < 2){
                    Tool.showToast(context,"请选择正确的商品数量");
                }else{
                    num_int = num_int - 1;
                }
                num_data = String.valueOf(num_int);
                num.setText(num_data);
            }
        });

        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num_int = Integer.parseInt(num_data);
                // No upper bound is applied; each tap adds one.
                num_int = num_int + 1;
                num_data = String.valueOf(num_int);
                num.setText(num_data);
            }
        });

        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0){
                    // Passes the current quantity together with the selected price option, 2 or 3.
                    call.tempNumAddcarData(num_data,click_type);
                }else {
                    call.tempNumbuyData(num_data);
                }

            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0){
                    click_type = 2;
                    leftBtn.setBackgroundResource(R.drawable.btnbiankuanghong);
                    leftBtn.setTextColor(0xffee0008);
                    rightBtn.setBackgroundResource(R.drawable.xxx_seleced);
                    rightBtn.setTextColor(0xff333333);
                    // Only type 0 reacts. The left choice shows priceStr and gets the red border
                    // and red text, while the right button goes back to the plain look.
                    price.setText("¥"+priceStr);
                }

            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0){
                    click_type = 3;
                    leftBtn.setTextColor(0xff333333);
                    leftBtn.setBackgroundResource(R.drawable.xxx_seleced);
                    rightBtn.setTextColor(0xffee0008);
                    rightBtn.setBackgroundResource(R.drawable.btnbiankuanghong);
                    // Mirror of the left handler: shows priceTo and restores click_type to 3.
                    price.setText("¥"+priceTo);
                }

            }
        });

        title_text.setText(nameStr);
        // The initial price is priceTo, matching the initial click_type of 3, and it is shown even
        // when type is not 0.
        price.setText("¥"+priceTo);
        num.setText(num_data);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

    }


    /**
     * Callback for endBtn. tempNumbuyData gets only the quantity, while tempNumAddcarData also
     * gets click_type.
     */
    public interface Call {
        void tempNumbuyData(String str);
        void tempNumAddcarData(String str,Integer i);

    }
}
