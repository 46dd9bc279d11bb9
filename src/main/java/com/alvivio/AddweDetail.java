/*
 * Shows one agent application passed in through the launching Intent's string extras. Name, area,
 * phone, creation time, audit time and state are copied straight into TextViews, with two of them
 * mapped to status text. All work happens once in initui, which onCreate calls after
 * setContentView so the views exist before findViewById runs. The cancel view and the navigation
 * bar are wired to callbacks, and back closes the activity.
 */
package com.alvivio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;

public class AddweDetail extends BaseActivity {

    private TextView state,name,phone,adree,posttime,time,quxiao;
    private String add_idD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwe_detail);
        initui(getIntent());
    }

    public void initui(Intent intent){
        String namestring=intent.getStringExtra("name");
        String adreestring=intent.getStringExtra("adree");
        String statestring=intent.getStringExtra("state");
        String wbqTimestring=intent.getStringExtra("auditTime");
        String creatTimestring=intent.getStringExtra("creatTime");
        add_idD=intent.getStringExtra("add_id");
        String phoneD=intent.getStringExtra("phone");
        state=(TextView)findViewById(R.id.addde_state);
        name=(TextView)findViewById(R.id.addde_name);
        phone=(TextView)findViewById(R.id.addde_phone);
        adree=(TextView)findViewById(R.id.addde_adree);
        posttime=(TextView)findViewById(R.id.addde_posttime);
        time=(TextView)findViewById(R.id.addde_time);
        quxiao=(TextView)findViewById(R.id.addwe_quxiao);
        name.setText(namestring);
        adree.setText(adreestring);
        phone.setText(phoneD);
        // The audit time arrives as the literal text "null" when no review has happened, so that
        // string, not a Java null, selects the waiting message; the extra itself must be present,
        // since equals is called on it.
        if(wbqTimestring.equals("null")){
            time.setText("等待后台审核!");
        }else{
            time.setText(wbqTimestring);
        }
        posttime.setText(creatTimestring);
        // Only state "1" counts as an active agent; any other value, such as "0", shows the same
        // waiting text as an unaudited entry.
        if(statestring.equals("1")){
            state.setText("正在代理");
        }else{
            state.setText("等待后台审核!");
        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaodaili(v);
            }
        });
        NavigationJava navigationJava= (NavigationJava) findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("代理详情").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onOption() {

            }
        });
    }

    public void online(View view){

    }
    public void quxiaodaili(View view){
        Log.e("tag","取消代理");
    }

}
