/*
 * Collects a loan application (name, age, phone, SMS code, ID card number, and choices for sex,
 * car, house and loans) and posts it to the server as JSON. Each group of tap rows acts as a radio
 * group: its listeners swap icons and text colors and store the chosen index in an int field that
 * PostClick reads later. The code button calls GetCodeNet, which requests an SMS code and, on
 * success, locks the button for 60 seconds. PostClick checks that the text fields are filled and
 * hands a JSONObject to PostData, which sends it with the token and unid read in onCreate. Both
 * requests share one loading dialog and do all view work on the UI thread.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoansActivity extends BaseActivity {

    /**
     * Content type for the PostData body; the charset tells the server the JSON text is UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Choice fields start at 1 and change only through their row listeners. PostClick sends
     * whatever value they hold, so a user who never taps a group submits 1 for it. sexType is the
     * exception: nan sets it to 1 and nv sets it to 0.
     */
    private int sexType = 1;
    private int car = 1;
    private int house = 1;
    private int loans = 1;
    private EditText name_input;
    private EditText age_input;
    private EditText phone_input;
    private EditText code_input;
    private EditText card_input;
    private TextView post;
    private LinearLayout carLin_1;
    private LinearLayout carLin_2;
    private LinearLayout carLin_3;
    private ImageView car_dian2;
    private ImageView car_dian3;
    private ImageView car_dian1;
    private TextView car_text1;
    private TextView car_text2;
    private TextView car_text3;
    private LinearLayout house_1;
    private LinearLayout house_2;
    private LinearLayout house_3;
    private ImageView house_dian1;
    private ImageView house_dian2;
    private ImageView house_dian3;
    private TextView house_text1;
    private TextView house_text2;
    private TextView house_text3;
    private LinearLayout loans_1;
    private LinearLayout loans_2;
    private ImageView loans_dian1;
    private ImageView loans_dian2;
    private TextView loans_text1;
    private TextView loans_text2;
    private ImageView nan;
    private ImageView nv;
    /**
     * Starts GetCodeNet; the countdown disables it while it runs.
     */
    private Button getcodebtnnum;
    /**
     * One dialog shared by PostData and GetCodeNet; it is shown before each request and dismissed
     * from the callbacks on the UI thread.
     */
    private DialogUtils loading;
    /**
     * unid and token come from the "user_data" preferences in onCreate and are appended to the
     * submit URL.
     */
    private String unid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans);
        // Views are looked up only after setContentView has inflated activity_loans; otherwise
        // findViewById would find nothing.
        name_input = findViewById(R.id.name_input);
        age_input = findViewById(R.id.age_input);
        nan = findViewById(R.id.nan);
        nv = findViewById(R.id.nv);
        phone_input = findViewById(R.id.phone_input);
        getcodebtnnum = findViewById(R.id.getcodebtnnum);
        code_input = findViewById(R.id.code_input);
        card_input = findViewById(R.id.card_input);
        post = findViewById(R.id.post);
        carLin_1 = findViewById(R.id.carLin_1);
        carLin_2 = findViewById(R.id.carLin_2);
        carLin_3 = findViewById(R.id.carLin_3);
        car_dian2 = findViewById(R.id.car_dian2);
        car_dian3 = findViewById(R.id.car_dian3);
        car_dian1 = findViewById(R.id.car_dian1);
        car_text1 = findViewById(R.id.car_text1);
        car_text2 = findViewById(R.id.car_text2);
        car_text3 = findViewById(R.id.car_text3);
        house_1 = findViewById(R.id.houseLin_1);
        house_2 = findViewById(R.id.houseLin_2);
        house_3 = findViewById(R.id.houseLin_3);
        house_dian1 = findViewById(R.id.house_dian1);
        house_dian2 = findViewById(R.id.house_dian2);
        house_dian3 = findViewById(R.id.house_dian3);
        house_text1 = findViewById(R.id.house_text1);
        house_text2 = findViewById(R.id.house_text2);
        house_text3 = findViewById(R.id.house_text3);
        loans_1 = findViewById(R.id.loansLin_1);
        loans_2 = findViewById(R.id.loansLin_2);
        loans_dian1 = findViewById(R.id.loans_dian1);
        loans_dian2 = findViewById(R.id.loans_dian2);
        loans_text1 = findViewById(R.id.loans_text1);
        loans_text2 = findViewById(R.id.loans_text2);

        // Car group: the tapped row gets d_dian1 and dark #333333 text, and the other two get
        // d_dian2 and grey #999999. Every row resets all three, so only one stays marked whichever
        // was chosen before. The row index (1 to 3) is stored in car.
        carLin_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                car_dian1.setImageResource(R.mipmap.d_dian1);
                car_dian2.setImageResource(R.mipmap.d_dian2);
                car_dian3.setImageResource(R.mipmap.d_dian2);
                car_text1.setTextColor(Color.parseColor("#333333"));
                car_text2.setTextColor(Color.parseColor("#999999"));
                car_text3.setTextColor(Color.parseColor("#999999"));
                car = 1;
            }
        });

        carLin_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                car_dian1.setImageResource(R.mipmap.d_dian2);
                car_dian2.setImageResource(R.mipmap.d_dian1);
                car_dian3.setImageResource(R.mipmap.d_dian2);
                car_text1.setTextColor(Color.parseColor("#999999"));
                car_text2.setTextColor(Color.parseColor("#333333"));
                car_text3.setTextColor(Color.parseColor("#999999"));
                car = 2;
            }
        });

        carLin_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                car_dian1.setImageResource(R.mipmap.d_dian2);
                car_dian2.setImageResource(R.mipmap.d_dian2);
                car_dian3.setImageResource(R.mipmap.d_dian1);
                car_text1.setTextColor(Color.parseColor("#999999"));
                car_text2.setTextColor(Color.parseColor("#999999"));
                car_text3.setTextColor(Color.parseColor("#333333"));
                car = 3;
            }
        });

        // House rows follow the same exclusive pattern and store 1, 2 or 3 in house.
        house_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                house_dian1.setImageResource(R.mipmap.d_dian1);
                house_dian2.setImageResource(R.mipmap.d_dian2);
                house_dian3.setImageResource(R.mipmap.d_dian2);
                house_text1.setTextColor(Color.parseColor("#333333"));
                house_text2.setTextColor(Color.parseColor("#999999"));
                house_text3.setTextColor(Color.parseColor("#999999"));
                house = 1;
            }
        });

        house_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                house_dian1.setImageResource(R.mipmap.d_dian2);
                house_dian2.setImageResource(R.mipmap.d_dian1);
                house_dian3.setImageResource(R.mipmap.d_dian2);
                house_text1.setTextColor(Color.parseColor("#999999"));
                house_text2.setTextColor(Color.parseColor("#333333"));
                house_text3.setTextColor(Color.parseColor("#999999"));
                house = 2;
            }
        });

        house_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                house_dian1.setImageResource(R.mipmap.d_dian2);
                house_dian2.setImageResource(R.mipmap.d_dian2);
                house_dian3.setImageResource(R.mipmap.d_dian1);
                house_text1.setTextColor(Color.parseColor("#999999"));
                house_text2.setTextColor(Color.parseColor("#999999"));
                house_text3.setTextColor(Color.parseColor("#333333"));
                house = 3;
            }
        });

        // The loans group has only two rows, so loans is 1 or 2.
        loans_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loans_dian1.setImageResource(R.mipmap.d_dian1);
                loans_dian2.setImageResource(R.mipmap.d_dian2);
                loans_text1.setTextColor(Color.parseColor("#333333"));
                loans_text2.setTextColor(Color.parseColor("#999999"));
                loans = 1;
            }
        });

        loans_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loans_dian1.setImageResource(R.mipmap.d_dian2);
                loans_dian2.setImageResource(R.mipmap.d_dian1);
                loans_text1.setTextColor(Color.parseColor("#999999"));
                loans_text2.setTextColor(Color.parseColor("#333333"));
                loans = 2;
            }
        });

        // Each sex image swaps both images, so only one shows its "1" variant at a time.
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nan.setImageResource(R.mipmap.nan1);
                nv.setImageResource(R.mipmap.nv0);

                sexType = 1;
            }
        });

        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nan.setImageResource(R.mipmap.nan0);
                nv.setImageResource(R.mipmap.nv1);
                sexType = 0;
            }

        });

        getcodebtnnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a length of exactly 11 characters passes. For example, 10 digits or an
                // empty field shows a toast and sends nothing. The characters themselves are not
                // checked.
                if (phone_input.getText().toString().length() == 0 || phone_input.getText().toString().length() != 11) {
                    Tool.showToast(LoansActivity.this, "请输入正确手机号");
                } else {
                    GetCodeNet();
                }
            }
        });

        // The dialog is built before the submit listener is attached, so it exists before any
        // request can start.
        loading = new DialogUtils(LoansActivity.this, R.style.CustomDialog);

        //获取unid、token
        SharedPreferences mSharepreference = getSharedPreferences("user_data", MODE_PRIVATE);
        // Missing keys fall back to "0", which is then sent as the token and unionid values.
        unid = mSharepreference.getString("user_id", "0");
        token = mSharepreference.getString("token", "0");

        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostClick();
            }
        });

        // The navigation bar's back action closes the form; the option label is empty and onOption
        // does nothing.
        NavigationJava jav = findViewById(R.id.naviview);
        jav.setOption("").setTitle("贷款申请").setCall(new NavigationJava.Call() {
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
     * Checks the fields in form order and stops at the first empty one with a single toast. Only
     * when all five are non-empty does it build the payload. Age is not parsed, so any text
     * passes. The phone is checked only for emptiness here, unlike the 11-character rule on the
     * code button.
     */
    public void PostClick() {
        if (name_input.getText().toString().length() == 0) {
            Tool.showToast(LoansActivity.this, "请输入姓名");
        } else if (age_input.getText().toString().length() == 0) {
            Tool.showToast(LoansActivity.this, "请输入年龄");
        } else if (phone_input.getText().toString().length() == 0) {
            Tool.showToast(LoansActivity.this, "请输入正确的手机号");
        } else if (code_input.getText().toString().length() == 0) {
            Tool.showToast(LoansActivity.this, "请输入验证码");
        } else if (card_input.getText().toString().length() == 0) {
            Tool.showToast(LoansActivity.this, "请输入身份证号");
        } else {

            // Text fields go in as strings and the four choices as ints, so the JSON mixes types,
            // e.g. {"age":"30","sex":1,"cartInfo":2,...}.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerName", name_input.getText().toString());
            map.put("age", age_input.getText().toString());
            map.put("sex", sexType);
            map.put("phone", phone_input.getText().toString());
            map.put("card", card_input.getText().toString());
            map.put("cartInfo", car);
            map.put("code", code_input.getText().toString());
            map.put("houseInfo", house);
            map.put("commercialInfo", loans);
            // Built from a HashMap, so key order in the JSON text is not fixed.
            JSONObject jsonObject = new JSONObject(map);
            PostData(jsonObject);
        }
    }

    //提交
    public void PostData(JSONObject data) {
        // The failure callback and both status branches dismiss this dialog on the UI thread.
        loading.show();
        // A new OkHttpClient is created for every submission.
        OkHttpClient client = new OkHttpClient();
        // String.valueOf calls the JSONObject's toString, which yields the JSON text.
        RequestBody body = RequestBody.create(JSON, String.valueOf(data));
        // The token and unid travel as query parameters, not in the JSON body; unid goes out under
        // the key unionid.
        String Url = NetworkUrl.BaseUrl + NetworkUrl.AddloanReq + "?token=" + token + "&unionid=" + unid;
        Request request = new Request.Builder().url(Url).post(body).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread. For that
        // reason every dialog or toast call inside them is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(LoansActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole body is read as one string; a body that is not JSON throws a
                    // JSONException, which the catch below handles.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        // Success is judged by the "status" field in the JSON, not by the HTTP
                        // code. optInt yields 0 when the key is missing, so such replies take the
                        // else branch.
                        if (object.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(LoansActivity.this, "上传成功!");
                                }
                            });
                            // After success it opens WecomeActivity with the extra ShopCar="0".
                            // This activity is not finished, so it stays on the back stack.
                            Intent inte = new Intent(LoansActivity.this, WecomeActivity.class);
                            inte.putExtra("ShopCar", "0");
                            startActivity(inte);
                        } else {
                            // For any other status, the server's "data" field becomes the toast
                            // text.
                            String msg = object.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(LoansActivity.this, msg);
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are wrapped in an IOException and routed to onFailure. The user
                    // then sees the same network-failure toast, and the dialog is dismissed.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Requests an SMS code for the current phone text. The encode parameter is Tool.stringToMD5 of
     * the phone text followed by a fixed suffix, so the server can check the request against the
     * same phone. state=3 is passed as is.
     */
    public void GetCodeNet() {
        loading.show();
        OkHttpClient client = new OkHttpClient();
        // The form body stays empty and every parameter rides in the query string; OkHttp's post()
        // still needs a non-null body.
        FormBody.Builder builder = new FormBody.Builder();
        //MD5签名
        String encode = Tool.stringToMD5(phone_input.getText().toString() + "YOUR_SMS_SALT");
        String Url = NetworkUrl.BaseUrl + NetworkUrl.ReginGetCode + "?phone=" + phone_input.getText().toString() + "&state=3&encode=" + encode;
        Request request = new Request.Builder().url(Url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(LoansActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        // On success, the dialog dismissal and the countdown are posted as two
                        // separate UI tasks. Both run on the main thread in the order they were
                        // posted, so the dialog closes before the timer starts.
                        if (object.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs for 60000 ms with 1000 ms ticks. The label shows whole
                                    // seconds left, truncated by integer division, e.g. 59999 ms
                                    // shows 59.
                                    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            getcodebtnnum.setText(millisUntilFinished / 1000 + "秒后重新获取");
                                            // The button stays disabled on every tick, so no
                                            // second code request can start until onFinish
                                            // re-enables it with the retry label.
                                            getcodebtnnum.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {
                                            getcodebtnnum.setText("重新获取");
                                            getcodebtnnum.setEnabled(true);
                                        }
                                    };
                                    countDownTimer.start();
                                }
                            });
                        } else {
                            // Rejections show the server's "data" text and dismiss the dialog; the
                            // button is not locked in this case.
                            String msg = object.optString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(LoansActivity.this, msg);
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed replies end the same way as network failures.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
