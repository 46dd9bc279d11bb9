/*
 * Shows the user agreement by loading a remote HTML page into a WebView under the shared
 * navigation bar. The back action on the bar finishes the activity. The fields hold the views
 * found in onCreate.
 */
package com.alvivio;

import android.os.Bundle;
import android.webkit.WebView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;

public class ProtocolActivity extends BaseActivity {
    private  NavigationJava navigationJava;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);


        navigationJava = findViewById(R.id.naviview);

        navigationJava.setOption("").setTitle("用户协议").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });

        webView = findViewById(R.id.webview);

        // The page is fetched over the network each time this screen opens, so the agreement text
        // can change without an app update.
        webView.loadUrl("http://image.shop.example/protocol.html");
    }
}
