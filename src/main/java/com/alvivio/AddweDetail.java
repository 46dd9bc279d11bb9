/*
 * Shows one agent application passed in through the launching Intent's string extras. Name, area,
 * phone, creation time, audit time and state are copied straight into TextViews, with two of them
 * mapped to status text. All work happens once in initui, which onCreate calls after
 * setContentView so the views exist before findViewById runs. The cancel view and the navigation
 * bar are wired to callbacks, and back closes the activity.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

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
        String auditTimestring=intent.getStringExtra("auditTime");
        String creatTimestring=intent.getStringExtra("creatTime");
        add_idD=intent.getStringExtra("add_id");
        String phoneD=intent.getStringExtra("phone");
        state=findViewById(R.id.addde_state);
        name=findViewById(R.id.addde_name);
        phone=findViewById(R.id.addde_phone);
        adree=findViewById(R.id.addde_adree);
        posttime=findViewById(R.id.addde_posttime);
        time=findViewById(R.id.addde_time);
        quxiao=findViewById(R.id.addwe_quxiao);
        name.setText(namestring);
        adree.setText(adreestring);
        phone.setText(phoneD);
        // The audit time arrives as the literal text "null" when no review has happened, so that
        // string, not a Java null, selects the waiting message; the extra itself must be present,
        // since equals is called on it.
        if(auditTimestring.equals("null")){
            time.setText("等待后台审核!");
        }else{
            time.setText(auditTimestring);
        }
        posttime.setText(creatTimestring);
        // State "0" is an active agent and "1" a cancelled one, as in the list's rows.
        if(statestring.equals("0")){
            state.setText("正在代理");
        }else if(statestring.equals("1")){
            state.setText("已取消代理");
        }
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quxiaodaili(v);
            }
        });
        NavigationJava navigationJava= findViewById(R.id.naviview);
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
        startActivity(new Intent(this,OnlineListActivity.class));
    }
    public void quxiaodaili(View view){
        Log.e("tag","取消代理");
        SharedPreferences preferences=getSharedPreferences("user_data", MODE_PRIVATE);
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("unionid",preferences.getString("user_id", "0"));
        builder.add("token",preferences.getString("token", "0"));
        builder.add("id",add_idD);
        Request request = new Request.Builder().url(NetworkUrl.BaseUrl+NetworkUrl.AddWeCancel).post(builder.build()).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Tool.showToast(AddweDetail.this,"网络请求失败!");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // Tool.showToast posts to the main looper itself, and finish may be called
                    // from this thread, as AddweEdit does.
                    if(object.optInt("status")==200){
                        Tool.showToast(AddweDetail.this,"取消代理成功!");
                        finish();
                    }else{
                        Tool.showToast(AddweDetail.this,"网络异常!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
