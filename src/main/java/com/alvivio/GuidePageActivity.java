/*
 * Serves as an entry screen that takes one of two paths based on the FirstDown value in user_data.
 * When the value is "1", it waits 200 ms and fetches an ad image using the stored user_id and
 * token. It then shows the image with a 3-second skip countdown before opening AAlaunchActivity,
 * or opens that activity at once if the request fails, returns a non-200 status or returns a body
 * that is not JSON. Otherwise it binds views through ButterKnife and shows five local guide images
 * in a banner that does not loop. The start button appears only on the last page; it saves
 * FirstDown as "1" and opens AAlaunchActivity.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.bumptech.glide.Glide;
import com.alvivio.Tools.NetworkUrl;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidePageActivity extends AppCompatActivity {
    /**
     * A skip tap sets isClick to 1, and the countdown's onFinish checks it so AAlaunchActivity is
     * not started a second time.
     */
    int isClick = 0;
    /**
     * cbTest and btnTest are filled only on the guide path, where ButterKnife.bind runs; on the ad
     * path they are never assigned.
     */
    @BindView(R.id.cb_test)
    ConvenientBanner cbTest;
    @BindView(R.id.btn_test)
    Button btnTest;
    private ArrayList<Integer> arrayList;
    Unbinder unbinder;
    private final int SPLASH_DISPLAY_LENGHT = 200; //延迟0.2秒
    private ImageView qidongImg;
    /**
     * Holds the FirstDown value read in onCreate; onDestroy uses it to decide whether there is a
     * binder to release.
     */
    public String statue;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        statue = sp.getString("FirstDown", "0");
        // Any value other than "1", including the "0" default when the key is absent, takes the
        // guide path.
        if (statue.equals("1")) {
            qidongImg = findViewById(R.id.qidongimage);
            tv = findViewById(R.id.tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tempClick();
                }
            });
            // Handler() binds to the main thread's Looper, so the ad request starts 200 ms after
            // onCreate, with the layout already set.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    guanggaoNet();
                }

            }, SPLASH_DISPLAY_LENGHT);
        } else {
            unbinder = ButterKnife.bind(this);
            initView();
            initGuidePage();
        }
    }

    /**
     * Sets isClick before navigating, so a countdown that finishes later does nothing, then opens
     * AAlaunchActivity and closes this screen.
     */
    public void tempClick() {
        isClick = 1;
        Intent intent = new Intent(GuidePageActivity.this, AAlaunchActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad path ("1") never creates unbinder, so unbind runs only when the stored value is
        // "0".
        if (statue.equals("0")) {
            unbinder.unbind();
        }
    }

    private void initView() {
        // There are five pages, so the banner's last index is 4, the value onPageSelected checks
        // to reveal the start button.
        arrayList = new ArrayList<>();
        arrayList.add(R.mipmap.b1);
        arrayList.add(R.mipmap.b2);
        arrayList.add(R.mipmap.b3);
        arrayList.add(R.mipmap.b4);
        arrayList.add(R.mipmap.b5);
    }

    private void initGuidePage() {
        cbTest.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_guide_page;
            }
        }, arrayList).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(false).setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                // Index 4 is the fifth and last image, where the button shows and the indicator
                // dots hide. Swiping back to any earlier page reverses both.
                if (i == 4) {
                    btnTest.setVisibility(View.VISIBLE);
                    cbTest.setPointViewVisible(false);
                } else {
                    btnTest.setVisibility(View.GONE);
                    cbTest.setPointViewVisible(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
            }
        });
    }

    /**
     * Holder for one guide page: initView looks up the ImageView in the page view, and updateUI
     * shows the drawable resource id passed in from arrayList.
     */
    public class LocalImageHolderView extends Holder<Integer> {
        private ImageView mImageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);

        }

        @Override
        protected void initView(View itemView) {
            mImageView = itemView.findViewById(R.id.iv_guide_page);
            // FIT_XY stretches each image to fill the page whatever its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void updateUI(Integer data) {
            mImageView.setImageResource(data);
        }
    }

    @OnClick(R.id.btn_test)
    public void onViewClicked() {
        // Saves FirstDown as "1" so later launches take the ad path, then opens AAlaunchActivity;
        // this method does not call finish().
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        SharedPreferences.Editor edi = sp.edit();
        edi.putString("FirstDown", "1");
        edi.apply();
        Intent intent = new Intent(GuidePageActivity.this, AAlaunchActivity.class);
        startActivity(intent);
        Log.e("QWER", "我去二群翁");
    }

    private void guanggaoNet() {
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        String id = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");
        // unionid and token come from user_data, and each falls back to "0" when its key is
        // absent; the request body is an empty form.
        String URL = NetworkUrl.BaseUrl + NetworkUrl.GuangImageGet + "?unionid=" + id + "&token=" + token;
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        //新建一个RequestBody
        FormBody.Builder formB = new FormBody.Builder();
        Call call = mOkHttpClient.newCall(new Request.Builder().url(URL).post(formB.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure skips the ad and goes straight to AAlaunchActivity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(GuidePageActivity.this, AAlaunchActivity.class);
                        startActivity(intent);
                        GuidePageActivity.this.finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            GuidePageActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // The image URL is read from key "1" inside the data object;
                                    // when data is missing, an empty string is passed to Glide.
                                    final String ima = data == null ? "" : data.optString("1");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A skip tap can destroy the activity before this
                                            // runs. Glide.with refuses a destroyed activity, so
                                            // the method returns first.
                                            if (isDestroyed()) return;
                                            Glide.with(GuidePageActivity.this).load(ima).into(qidongImg);
                                            tv.setVisibility(View.VISIBLE);
                                            // Counts down 3000 ms in 1000 ms ticks; the label
                                            // shows the remaining whole seconds after the skip
                                            // text, e.g. 2950 ms gives 2950 / 1000 = 2. onFinish
                                            // opens AAlaunchActivity only if no skip happened.
                                            CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    tv.setText("跳过" + millisUntilFinished / 1000);
                                                }

                                                @Override
                                                public void onFinish() {
                                                    if (isClick == 0) {
                                                        Intent i = new Intent(GuidePageActivity.this, AAlaunchActivity.class);
                                                        startActivity(i);
                                                        GuidePageActivity.this.finish();
                                                    }
                                                }
                                            };
                                            countDownTimer.start();
                                        }
                                    });
                                }
                            });
                        } else {
                            GuidePageActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(GuidePageActivity.this, AAlaunchActivity.class);
                                    startActivity(intent);
                                    GuidePageActivity.this.finish();
                                }
                            });
                        }
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON takes the failure path, which also moves on to
                    // AAlaunchActivity.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
