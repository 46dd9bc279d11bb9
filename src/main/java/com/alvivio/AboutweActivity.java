/*
 * About screen that shows a fixed version label and opens PrivacyActivity when the privacy row is
 * tapped. It closes itself through the back callback of the navigation bar.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;

public class AboutweActivity extends BaseActivity {

    private TextView version;
    private ImageView ver_new;
    private LinearLayout yinsi_temp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutwe);

        initui();
    }

    public void initui() {
        version = findViewById(R.id.about_version);
        ver_new = findViewById(R.id.about_new);
        yinsi_temp = findViewById(R.id.yinsi_temp);

        version.setText("V4.0.2");

        yinsi_temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutweActivity.this, PrivacyActivity.class));
            }
        });

        NavigationJava naviView;
        naviView = findViewById(R.id.naviview);
        // CallJava is an inner class, so it can finish this activity. setOption("") gives the bar
        // an empty option label.
        CallJava call = new CallJava();
        naviView.setOption("").setTitle("关于我们").setCall(call);

        // INVISIBLE hides the new-version marker while keeping its layout space, unlike GONE.
        ver_new.setVisibility(View.INVISIBLE);
    }

    class CallJava implements NavigationJava.Call {
        @Override
        public void onBack() {
            AboutweActivity.this.finish();
        }

        /**
         * Tapping the option does nothing.
         */
        @Override
        public void onOption() {

        }
    }
}
