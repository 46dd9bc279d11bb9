/*
 * Settings screen that shows the stored name, avatar and masked phone number, and has buttons that
 * open the name, password, phone and about screens, upload a new avatar, or log out. User data is
 * read from the "user_data" shared preferences. The avatar upload and the logout each send the
 * stored id and token as query parameters through OkHttp and write their result back to the same
 * preferences. A picked picture returns through onActivityResult with request code 21, and a
 * changed name returns with request code 1000 and result code 1001. The static helpers at the end
 * scale an image file down and re-encode it as JPEG to fit a byte limit.
 */
package com.alvivio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wildma.pictureselector.PictureSelector;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
    private TextView name;
    private CircleImageView icon;
    private TextView phone;
    private NavigationJava navigationJava;
    private DialogUtils loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        loading = new DialogUtils(SetActivity.this,R.style.CustomDialog);
        SharedPreferences sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
        String unionId = sp.getString("user_id", "0");//用户或者医生的id
        String tokens = sp.getString("token", "0");//获取本地的用户token
        // Missing keys fall back to "0", and that fallback is shown or loaded as it is.
        String headimg = sp.getString("user_icon", "0");
        String user_name = sp.getString("user_name", "0");
        String user_phone = sp.getString("user_phone", "0");

        name = findViewById(R.id.set_name);
        icon = findViewById(R.id.set_icon);
        phone = findViewById(R.id.set_phone);


        name.setText(user_name);
        Glide.with(this).load(headimg).into(icon);
        // Hides the middle four digits of any run of eleven digits. For example "13812345678"
        // becomes "138****5678"; text with no such run is shown unchanged.
        String maskedPhone = user_phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phone.setText(maskedPhone);
        navigationJava = findViewById(R.id.naviview);
        // The option text is empty and onOption does nothing, so the header offers only the back
        // action.
        navigationJava.setOption("")
                .setTitle("设置")
                .setCall(new NavigationJava.Call() {
                    @Override
                    public void onBack() {
                        finish();
                    }

                    @Override
                    public void onOption() {

                    }
                });

    }

    /**
     * icon点击
     * @param v
     */
    public void iconBtn(View v) {
        // Request code 21 is the value onActivityResult checks for the picked image.
        PictureSelector.create(this, 21).selectPicture(true, 200, 200, 1, 1);
    }



    /**
     * 名字点击
     * @param v
     */
    public void nameBtn(View v) {
        Intent intent = new Intent(this,ChangeName.class);
        // Request code 1000 pairs with result code 1001 in onActivityResult, which carries the new
        // name.
        startActivityForResult(intent,1000);
    }

    /**
     * 密码点击
     * @param v
     */
    public void passBtn(View v) {
        Intent intent = new Intent(this,ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 电话点击
     * @param v
     */
    public void phoneBtn(View v) {
        Intent intent = new Intent(this,ChangePhoneActivity.class);
        startActivity(intent);
    }



    /**
     * 关于我们
     * @param v
     */
    public void aboutBtn(View v) {
        Intent intent = new Intent(this,AboutweActivity.class);
        startActivity(intent);
    }

    /**
     * 退出登录
     * @param v
     */
    public void TuiLogin(View v) {
        // Logging out needs the user to confirm. The cancel button only closes the dialog.
        new AlertDialog.Builder(SetActivity.this)
                .setTitle("提示")
                .setMessage("是否退出登录?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TuiLoginNet();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-21 result with no data does nothing. Otherwise the file at the "image_Path"
        // extra is uploaded.
        if (requestCode == 21) {
            if (data != null) {
                String picturePath = data.getStringExtra("image_Path");
                File image_file = new File(picturePath);
                upImage(image_file);
            }
        }
        // The new name only updates the text view here; it is not written to shared preferences in
        // this class.
        if (requestCode == 1000 && resultCode == 1001) {
            String uname = data.getStringExtra("name");
            name.setText(uname);
        }
    }

    /**
     * 获取bitmap的大小
     *
     * @param bitmap
     * @return 返回bitmap的大小(bytes)
     */
    public static long getBitmapsize(Bitmap bitmap) {
        // On API 12 and later the bitmap reports its own byte count. Earlier versions multiply row
        // bytes by height; for example a 200×200 ARGB_8888 bitmap has 800 bytes per row, giving
        // 160000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight(); // earlier version
    }

    /**
     * 图片上传
     * @param file
     */
    private void upImage(File file) {
        SharedPreferences sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
        String unionId = sp.getString("user_id", "0");//用户或者医生的id
        String tokens = sp.getString("token", "0");//获取本地的用户token
        String cityid = sp.getString("city_id", "0");
        // The stored city id is sent along with the token and user id.
        String URL = NetworkUrl.BaseUrl + NetworkUrl.ChangeUserIcon + "?token=" + tokens + "&unionid=" + unionId + "&city=" + cityid;

        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder multiple = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The image goes in the form field "headImage" under the file's own name.
        if (file != null) {
            MediaType mediaType = MediaType.parse("jpeg");
            RequestBody fileBody = RequestBody.create(mediaType, file);
            multiple.addFormDataPart("headImage", file.getName(), fileBody);
        }
        Request request = new Request.Builder().url(URL).post(multiple.build()).build();
        // A second client is built from the first with a 5-second read timeout, and only that
        // client sends the request.
        OkHttpClient client = okHttpClient.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A failed upload is only logged, so the screen keeps the old avatar.
                Log.e("Tag", "网络请求失败");
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("status");
                        if (code == 200) {

                            // On success "data" holds the new avatar address. It is loaded on the
                            // UI thread and saved as "user_icon" so onCreate shows it next time.
                            final String iconStr = jsonObject.optString("data");
                            SetActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(SetActivity.this).load(iconStr).into(icon);
                                }
                            });

                            // This runs on the OkHttp callback thread, not the UI thread.
                            SharedPreferences sp2 = getSharedPreferences("user_data", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp2.edit();
                            editor.putString("user_icon", iconStr);
                            editor.apply();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void TuiLoginNet() {
        SharedPreferences sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
        String unionId = sp.getString("user_id", "0");//用户或者医生的id
        String tokens = sp.getString("token", "0");//获取本地的用户token
        loading.show();

        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String URL = NetworkUrl.BaseUrl + NetworkUrl.TuiLogin + "?unionid=" + unionId + "&token=" + tokens;
        Request request = new Request.Builder().url(URL).post(builder.build()).build();
        okhttp3.Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SetActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("status");
                        if (code == 200) {
                            SetActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            SharedPreferences sp2 = getSharedPreferences("user_data", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp2.edit();
                            // Only "login" is reset to "0"; the other stored user keys stay as
                            // they are.
                            editor.putString("login", "0");
                            editor.apply();
                            editor.commit();
                            // The login screen is started first, and then
                            // ActivityCollectorUtil.finishAllActivity is called.
                            Intent intent = new Intent(SetActivity.this,LoginActivity.class);
                            startActivity(intent);
                            ActivityCollectorUtil.finishAllActivity();
                        }else {
                            // For any status other than 200, "data" carries the message shown in
                            // the toast.
                            final String msg = jsonObject.optString("data");
                            SetActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(SetActivity.this,msg);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 逐步降低质量压缩，直到不超过给定的字节数
     * @param imgFile
     * @param maxSize 最大字节数
     * @return
     */
    private static byte[] fileToBytes(File imgFile, int maxWidth, int maxHeight,int maxSize) {
        // Quality drops by 1 from 100 until the JPEG fits in maxSize bytes. If it still does not
        // fit at 0, the quality goes negative and compress throws, so null is returned.
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // If fileToBitmap returns null, the compress call below throws, and the catch returns
            // null.
            Bitmap bitmap = fileToBitmap(imgFile, maxWidth, maxHeight);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            while (os.toByteArray().length > maxSize) {
                os.reset();
                quality -= 1;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            return os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按照建议的宽高比例，使用inSampleSize进行压缩
     * @param imgFile
     * @param w
     * @param h
     * @return
     */
    private static Bitmap fileToBitmap(File imgFile, int w, int h) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode only fills opt.outWidth and opt.outHeight
            // and loads no pixels.
            opt.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opt);
            // The sample size comes from the bounds that were just read.
            opt.inSampleSize = getSampleSize(opt, w, h);
            opt.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
            bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opt);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * inSampleSize按照一定算法计算出来的结果简单理解也就是 缩放的比例
     * @param opt
     * @param w
     * @param h
     * @return
     */
    private static int getSampleSize(BitmapFactory.Options opt, int w, int h) {
        int sampleSize = 1;
        try {
            int picWidth = opt.outWidth;
            int picHeight = opt.outHeight;

            // Only images larger than the target are scaled down. Each side's ratio is rounded and
            // the smaller ratio is used; for example a 4000×3000 image with w=h=200 gives 20 and
            // 15, so 15. BitmapFactory rounds that down to the power of two 8, which decodes the
            // image at 500×375.
            if (picWidth > w || picHeight > h) {
                int widthRate = Math.round((float) picWidth / (float) w);
                int heightRate = Math.round((float) picHeight / (float) h);
                sampleSize = Math.min(widthRate, heightRate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sampleSize;
    }
}
