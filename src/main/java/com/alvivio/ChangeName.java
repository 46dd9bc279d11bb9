/*
 * Edits the user's nickname. Tapping the header's save option sends the text from the EditText to
 * the server as nickName. On status 200 it saves the name in the "user_data" preferences under
 * "user_name", returns it to the caller with result code 1001 and a "name" extra, and closes the
 * screen. A network failure, a non-200 status or an unparseable body close the loading dialog,
 * show a toast and leave the screen open.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改名称
 */
public class ChangeName extends BaseActivity {
    private String nameStr;
    private EditText nameText;
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_name);
        loading = new DialogUtils(this,R.style.CustomDialog);

        // The field is read once to build the request and read again when the response arrives;
        // the saved and returned name is whatever it holds at that moment.
        nameText = findViewById(R.id.name_name);
        NavigationJava navi = findViewById(R.id.naviview);
        navi.setOption("保存").setTitle("修改昵称").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                ChangeName.this.finish();
            }

            @Override
            public void onOption() {
                // Each tap sends a new request, and an empty field is sent as an empty nickname.
                GetUserInfoNet();
            }
        });
    }

    /**
     * 网络请求
     */
    public void GetUserInfoNet(){
        // Login data is read fresh on every save; missing values fall back to "0".
        SharedPreferences pre_data = getSharedPreferences("user_data", MODE_PRIVATE);
        String unionid = pre_data.getString("user_id","0");
        String token = pre_data.getString("token","0");
        loading.show();
        // Only the nickname passes through Uri.encode, so spaces and non-ASCII text stay valid in
        // the query string; for example, "A B" becomes "A%20B". unionid and token are appended
        // exactly as stored.
        String target = NetworkUrl.ChangeUserName + "?unionid=" +unionid + "&token=" + token + "&nickName=" + Uri.encode(nameText.getText().toString());
        OkHttpClient mOkHttpClient= new OkHttpClient();
        //创建一个Request
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody bodyPost = formBuilder.build();
        Request request = new Request.Builder().url(NetworkUrl.BaseUrl + target).post(bodyPost).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(ChangeName.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            String touxiang = jsonObject.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ChangeName.this,"修改成功!");
                                }
                            });
                            // Uses the same "user_data" file that holds the login data, so other
                            // screens reading "user_name" see the new name.
                            SharedPreferences.Editor editor=getSharedPreferences("user_data", MODE_PRIVATE).edit();
                            editor.putString("user_name",nameText.getText().toString());
                            editor.apply();
                            editor.commit();
                            Intent intent=new Intent();
                            intent.putExtra("name",nameText.getText().toString());
                            // The caller gets result code 1001, with the new name in the "name"
                            // extra, through onActivityResult.
                            setResult(1001,intent);
                            ChangeName.this.finish();
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(ChangeName.this,"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON that cannot be parsed is handled like a network failure, so the screen
                    // stays open and can be saved again.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
