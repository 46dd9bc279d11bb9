/*
 * Shows the activity_shop_out_list layout and has no other behaviour.
 */
package com.alvivio;

import android.os.Bundle;

import com.alvivio.Tools.BaseActivity;

public class ShopOutListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_out_list);
    }
}
