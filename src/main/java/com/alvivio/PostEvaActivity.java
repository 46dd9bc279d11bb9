/*
 * Lets a user write a product review for one order item: pick a star level from 1 to 5, attach up
 * to four pictures and type the review text. A picked picture comes back through onActivityResult,
 * which passes the file to upImage. upImage uploads it in the background and, when the reply has
 * status 200, appends the returned "data" string to imageArray and refreshes the grid adapter that
 * shares that list. PostData later reads imageArray, level_type and the edit text and puts them
 * all into the query string of a POST. Both requests take the user id and token from the
 * "user_data" shared preferences.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wildma.pictureselector.PictureSelector;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.DetailAdapter.PostEvaImageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价界面
 */
public class PostEvaActivity extends BaseActivity {
    private ImageView eva_add;
    private EditText edidtext;
    private Button postBtn;
    private GridView gridView;
    /**
     * The adapter holds this same list instance, so adding an entry and then calling
     * notifyDataSetChanged is what shows a new picture. Entries are the strings the server
     * returns, not local file paths.
     */
    private List<String> imageArray = new ArrayList<>();
    private PostEvaImageAdapter adapter;
    /**
     * Read from the "shop_id" extra, but PostData sends it as the orderItemId parameter.
     */
    private String order_id;
    /**
     * Set to false when a picked picture starts uploading; nothing in this class reads it or sets
     * it back to true.
     */
    private boolean picEnd = true;//是否添加图片结束  true 可添加  false  不可添加

    private TextView btn1,btn2,btn3,btn4,btn5;
    private LinearLayout level_back;
    /**
     * Only onCreate and the five star listeners write it. PostData sends it as the star parameter.
     */
    private int level_type;//商品评级5个:5-1  默认5

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_eva);
        initHeadview();//添加头部标题
        order_id = getIntent().getStringExtra("shop_id");
        initui();
        level_type = 5;//默认为5
    }


    public void addImageBtn(){
        // The guard is size > 3, so a fourth pick is allowed with three stored images and refused
        // once four are stored. Uploads that have not finished yet are not counted.
        if (imageArray.size() > 3){
            Toast.makeText(PostEvaActivity.this, "最多提交4张评价图片!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 21 must match the check in onActivityResult, or the picked picture is
        // ignored.
        PictureSelector.create(PostEvaActivity.this, 21).selectPicture(true, 200, 200, 1, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is tested. Each result starts one upload, so pictures join the
        // list in the order their uploads succeed.
        if (requestCode == 21 && data != null) {
            String picturePath = data.getStringExtra("image_Path");
            //文件的url
            File file = new File(picturePath);
            picEnd = false;
            upImage(file);
        }
    }

    public void postDataBtn(){
           // Only an empty string is rejected; text made only of spaces is still submitted.
           if (edidtext.getText().toString().equals("") || edidtext.getText().toString().length() == 0){
               Tool.showToast(PostEvaActivity.this,"请编辑评价内容!");
               return;
           }else{
               PostData();//提交评论
           }
    }

    public void initui(){
            btn1 = findViewById(R.id.btn_1);
            btn2 = findViewById(R.id.btn_2);
            btn3 = findViewById(R.id.btn_3);
            btn4 = findViewById(R.id.btn_4);
            btn5 = findViewById(R.id.btn_5);
            level_back = findViewById(R.id.level_back);

            edidtext = findViewById(R.id.feedview);
            eva_add = findViewById(R.id.eva_add);
            postBtn = findViewById(R.id.postBtn);
            // The adapter wraps imageArray directly rather than a copy, which is why upImage only
            // needs to refresh it.
            adapter = new PostEvaImageAdapter(imageArray);
            gridView = findViewById(R.id.grid_view);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            postBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postDataBtn();
                }
            });
            eva_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addImageBtn();
                }
            });


            //商品评价星级
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    level_type = 1;
                    level_back.setBackgroundResource(R.mipmap.xing1);
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    level_type = 2;
                    level_back.setBackgroundResource(R.mipmap.xing2);

                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    level_type = 3;
                    level_back.setBackgroundResource(R.mipmap.xing3);

                }
            });
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    level_type = 4;
                    level_back.setBackgroundResource(R.mipmap.xing4);

                }
            });
            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    level_type = 5;
                    level_back.setBackgroundResource(R.mipmap.xing5);
                }
            });
    }

    public void initHeadview() {
        NavigationJava viewHead = findViewById(R.id.naviview);
        // The option text is empty and onOption does nothing; back simply finishes the activity.
        viewHead.setOption("").setTitle("商品评价").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }


    private void upImage(File file){
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "0");
        String token = sharedPreferences.getString("token", "0");
        String city = sharedPreferences.getString("city_id", "0");
        // Token, user id and city travel in the query string; any preference not yet stored is
        // sent as "0".
        final String url = NetworkUrl.BaseUrl + NetworkUrl.PostEvaImageFile + "?token=" + token + "&unionid=" + userId + "&city=" + city;
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody;
        MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (file != null) {
            //MediaType.parse() 里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("jpeg"), file);
            //参数分别为， 请求key ，文件名称 ， RequestBody
            multipartBody.addFormDataPart("headImage", file.getName(), body);
        }
        requestBody = multipartBody.build();
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        // newBuilder keeps the base client's settings and adds a 5000 ms read timeout. PostData
        // uses a plain client without this timeout.
        OkHttpClient httpClient = okHttpClient.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed upload is only logged: the user sees no message and imageArray is
                // unchanged.
                Log.e("Tag","网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        int  status = jsonObject.optInt("status");
                        // Only status 200 adds the returned string. This callback runs on an
                        // OkHttp worker thread, so the adapter refresh is posted to the UI thread.
                        if (status == 200){
                             imageArray.add(jsonObject.optString("data"));
                             Log.e("GGG",String.valueOf(imageArray.size()));
                            //更新UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //显示图片
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                           Tool.showToast(PostEvaActivity.this,"上传图片失败!");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
   }

   public void PostData(){
       SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
       String userId = sharedPreferences.getString("user_id", "0");
       String token = sharedPreferences.getString("token", "0");
       final String url ;
       OkHttpClient okHttpClient = new OkHttpClient();
       FormBody.Builder builder = new FormBody.Builder();
       // With no pictures the images parameter is sent empty. Otherwise it is the JSONArray's text
       // form of the stored strings, added as it is, while only the review text passes through
       // Uri.encode. For example, two stored entries become one JSON array value after "&images=".
       if (imageArray.size() == 0){
           url  =  NetworkUrl.BaseUrl+NetworkUrl.PostEvaData + "?unionid=" + userId+"&token="+token + "&orderItemId=" + order_id
                   + "&star="+level_type+"&images=&content="+Uri.encode(edidtext.getText().toString());
       }else{
           JSONArray jsonArray = new JSONArray(imageArray);
           url  =  NetworkUrl.BaseUrl+NetworkUrl.PostEvaData + "?unionid=" +
                   userId+"&token="+token + "&orderItemId=" + order_id+"&star="+
                   level_type + "&images="+jsonArray + "&content="+Uri.encode(edidtext.getText().toString());
       }
       // The form body is built with no fields, so every value reaches the server through the URL.
       final Request request = new Request.Builder().url(url).post(builder.build()).build();
       Call call = okHttpClient.newCall(request);
       call.enqueue(new okhttp3.Callback() {
           @Override
           public void onFailure(Call call, IOException e) {
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                   Tool.showToast(PostEvaActivity.this,"网络请求失败!");
                  }
              });
           }

           @Override
           public void onResponse(Call call, Response response) throws IOException {
               try {
                   JSONObject jsonObject = new JSONObject(response.body().string());
                   if (jsonObject!= null){
                       int status = jsonObject.optInt("status");
                       // On success a toast is posted, then WecomeActivity is started with the
                       // extra "ShopCar" set to "4". This activity is not finished here.
                       if (status == 200){
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   Tool.showToast(PostEvaActivity.this,"评价成功");
                               }
                           });
                           Intent intent = new Intent(PostEvaActivity.this, WecomeActivity.class);
                           intent.putExtra("ShopCar", "4");
                           startActivity(intent);
                       }else{
                           // On any other status, the server's "data" field is taken as the error
                           // text and shown as a toast.
                           final String error = jsonObject.optString("data");
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   Tool.showToast(PostEvaActivity.this,error);
                               }
                           });

                       }
                   }
               } catch (JSONException e) {
                   // A reply that is not valid JSON only prints a stack trace, so the user gets no
                   // feedback.
                   e.printStackTrace();
               }
           }
       });
   }
}
