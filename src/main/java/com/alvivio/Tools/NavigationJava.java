/*
 * Implements a title bar with a back image, a title and an option text. Taps on back and option
 * are forwarded to the Call set through setCall and are ignored while none is set. setTitle and
 * setOption return the bar so they can be chained.
 */
package com.alvivio.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivio.R;

public class NavigationJava extends RelativeLayout {

    private ImageView back;
    private TextView title;
    private TextView option;



    public NavigationJava(Context context) {

        this(context,null);
    }

    public NavigationJava(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NavigationJava(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before the findViewById calls, which look up the
        // inflated children.
        inflate(context, R.layout.navigationview,this);
        back = findViewById(R.id.backImage);
        title = findViewById(R.id.title);
        option = findViewById(R.id.option);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(call!=null)
                    call.onBack();
            }
        });

        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(call!=null)
                    call.onOption();
            }
        });
    }


    public NavigationJava setTitle(String title){
        this.title.setText(title);
        return this;
    }

    public NavigationJava setOption(String option){
        this.option.setText(option);
        return this;
    }


    public interface Call{

        public void onOption();
        public void onBack();
    }


    private Call call;
    /**
     * Unlike the setters above, this returns nothing, so it ends a chain. A later call replaces
     * the earlier listener.
     */
    public void setCall(Call call){
        this.call = call;
    }
}
