/*
 * Displays one support contact passed in as the Serializable extra "data". onCreate reads it and
 * the "type" extra, picks the navigation title, then initui binds the views and setdata fills them
 * from the model. Type 1 uses a fixed title, and any other type uses the contact's name. Tapping
 * the call row opens the dialer with the contact's phone number.
 */
package com.alvivio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.bean.MineModel.KefuList_Model;

public class OnlineDetailActivity extends BaseActivity {

    private TextView time;
    private ImageView icon;
    /**
     * Defaults to 0 when the extra is absent, which takes the name-as-title branch.
     */
    private int type;
    private LinearLayout callphone;
    private TextView name;
    private TextView phone;
    private ImageView qricon;
    private KefuList_Model model;
    /**
     * Must be set before initui runs, because initui passes it to the navigation bar.
     */
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_detail);
        Intent intent = getIntent();
        type = intent.getIntExtra("type",0);
        // setdata reads this model's fields whatever the type is, and types other than 1 also read
        // its name for the title.
        model = (KefuList_Model) intent.getSerializableExtra("data");
        if(type==1){
             title = "我的专属客服";
        }else{
             title = model.name;
        }
        initui();
        setdata();
    }
    public void initui(){
        name = findViewById(R.id.kefu_dename);
        time = findViewById(R.id.kefu_detime);
        icon = findViewById(R.id.kefu_deicon);
        phone = findViewById(R.id.kefu_dephone);
        qricon = findViewById(R.id.kefu_qrcode);
        callphone = findViewById(R.id.call_phone);
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle(title).setCall(new NavigationJava.Call() {
            @Override
            public void onOption() {}
            @Override
            public void onBack() {
                finish();
            }
        });
        callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(model.phone);
            }
        });
    }
    public void setdata(){
        name.setText(model.name);
        phone.setText(model.phone);
        time.setText(model.time);
        Glide.with(OnlineDetailActivity.this).load(model.icon).into(icon);
        Glide.with(OnlineDetailActivity.this).load(model.qricon).into(qricon);
    }
    public void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
