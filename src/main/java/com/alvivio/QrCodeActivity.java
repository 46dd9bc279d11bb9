/*
 * Renders the signed-in user's id as a QR code. onCreate calls initui first so qr_icon is bound
 * before the bitmap is set. It then reads "user_id" from the "user_data" preferences, falling back
 * to "0", wraps it as the single JSON field "unionid", and has ZXingUtils draw that text into a
 * 398 by 398 bitmap.
 */
package com.alvivio;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.ZXingUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class QrCodeActivity extends BaseActivity {

    private ImageView qr_icon;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initui();

        SharedPreferences preferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String unionid = preferences.getString("user_id", "0");

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("unionid", unionid);

        // For a stored id of 42 the encoded text is {"unionid":"42"}. The id stays a JSON string
        // because it was read with getString.
        JSONObject json = new JSONObject(map);
        String jsonString = String.valueOf(json);
        bitmap = ZXingUtils.createQRImage(jsonString, 398, 398);
        qr_icon.setImageBitmap(bitmap);
    }

    public void initui() {
        qr_icon = findViewById(R.id.qr_icon);
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("我的二维码").setCall(new NavigationJava.Call() {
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
