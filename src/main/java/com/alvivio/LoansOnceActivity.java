/*
 * Shows an animated intro image; tapping it opens the LoansActivity form, and the navigation bar's
 * back action finishes this screen.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;

public class LoansOnceActivity extends BaseActivity {

    private ImageView gif_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_once);
        gif_image = findViewById(R.id.gif_image);
        // Glide loads the mipmap resource into gif_image and plays it as an animation if it is a
        // GIF.
        Glide.with(this).load(R.mipmap.daikuangif).into(gif_image);

        gif_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so backing out of the form returns to it.
                Intent inte = new Intent(LoansOnceActivity.this,LoansActivity.class);
                startActivity(inte);
            }
        });

        NavigationJava jav = findViewById(R.id.naviview);
        jav.setOption("").setTitle("贷款简介").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });

    }
}
