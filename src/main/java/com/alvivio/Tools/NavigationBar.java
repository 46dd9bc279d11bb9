/*
 * Implements a five-tab bottom bar. Each tab's click area calls setPosition with its constant,
 * which swaps every icon between its selected and normal image and then notifies the registered
 * Call. position is the only selection state; it starts at 0, which matches no tab, so the first
 * setPosition with any tab constant always redraws. Selecting the tab that is already current does
 * nothing and does not call back.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivio.R;

public  class NavigationBar extends RelativeLayout {


    public static final int INDEX = 0x01;
    public static final int CATEGORY = 0x02;
    public static final int CAR = 0x03;
    public static final int ORDER = 0x04;
    public static final int MY = 0x05;
    /**
     * 0 matches none of INDEX through MY, so until setPosition first runs the icons keep the
     * images set by the layout.
     */
    private int position = 0x00;

    private ImageView indexIv,categoryIv,carIv,orderIv,myIv;
    private TextView indexTv,categoryTv,carTv,orderTv,myTv;



    public NavigationBar(Context context) {

        this(context,null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NavigationBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view, so the findViewById calls below search the bar's own children.
        inflate(context, R.layout.bar_navigation,this);
        indexIv =  findViewById(R.id.iv_index);
        categoryIv =  findViewById(R.id.iv_category);
        carIv =  findViewById(R.id.iv_car);
        orderIv =  findViewById(R.id.iv_order);
        myIv =  findViewById(R.id.iv_my);

        indexTv =  findViewById(R.id.tv_index);
        categoryTv =  findViewById(R.id.tv_category);
        carTv =  findViewById(R.id.tv_car);
        orderTv =  findViewById(R.id.tv_order);
        myTv =  findViewById(R.id.tv_my);


        // Taps go through setPosition, so the callback fires only when the selection actually
        // changes.
        findViewById(R.id.rl_index).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(INDEX);
            }
        });

        findViewById(R.id.rl_category).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(CATEGORY);
            }
        });
        findViewById(R.id.rl_car).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(CAR);
            }
        });
        findViewById(R.id.rl_order).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(ORDER);
            }
        });
        findViewById(R.id.rl_my).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(MY);
            }
        });
    }

    public interface Call{

        public void onPosition(int position);
    }


    private Call call;
    /**
     * Returns the bar so the call can be chained.
     */
    public NavigationBar setCall(Call call){
        this.call = call;
        return this;
    }

    public void setPosition(int position) {
        // A value outside 1 to 5 still passes this check. Every icon then shows its unselected
        // image, and the value is still passed to the callback.
        if(this.position!=position){
            this.position = position;
            // For example, setPosition(CAR) gives carIv tabbar3, while the other icons get tab1,
            // tab2, tab4 and tab5.
            indexIv.setImageResource(this.position == INDEX?R.mipmap.tabbar1:R.mipmap.tab1);
            categoryIv.setImageResource(this.position == CATEGORY?R.mipmap.tabbar2:R.mipmap.tab2);
            carIv.setImageResource(this.position == CAR?R.mipmap.tabbar3:R.mipmap.tab3);
            orderIv.setImageResource(this.position == ORDER?R.mipmap.tabbar4:R.mipmap.tab4);
            myIv.setImageResource(this.position == MY?R.mipmap.tabbar5:R.mipmap.tab5);

            indexTv.setTextColor(this.position == INDEX?Color.parseColor("#ffffff"):Color.parseColor("#ffffff"));
            categoryTv.setTextColor(this.position == CATEGORY?Color.parseColor("#ffffff"):Color.parseColor("#ffffff"));
            carTv.setTextColor(this.position == CAR?Color.parseColor("#ffffff"):Color.parseColor("#ffffff"));
            orderTv.setTextColor(this.position == ORDER?Color.parseColor("#ffffff"):Color.parseColor("#ffffff"));
            myTv.setTextColor(this.position == MY?Color.parseColor("#ffffff"):Color.parseColor("#ffffff"));


            // The callback runs after the icons and texts are updated, and only when a Call has
            // been set.
            if(call!=null){
                call.onPosition(this.position);
            }
        }
    }
}
