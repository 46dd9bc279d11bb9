/*
 * Shows the activity_loans_two layout under a navigation bar titled for the loan application. The
 * bar's back action finishes the screen.
 */
package com.alvivio;

import android.os.Bundle;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;

public class LoansTwoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_two);

        NavigationJava jav = findViewById(R.id.naviview);
        jav.setOption("").setTitle("贷款申请").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            // Left empty, and the option label is set to "", so the bar's option area does
            // nothing.
            @Override
            public void onOption() {

            }
        });

    }
}
