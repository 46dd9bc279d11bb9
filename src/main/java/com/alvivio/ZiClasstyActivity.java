/*
 * Screen listing the subcategories of one category, given by the "class_id" and "class_name"
 * intent extras, as tabs over a ViewPager. onCreate reads the user id, token and city from
 * preferences, sets the title bar, then getLeftBigClass requests the subcategories with class_id
 * as parentId. On status 200, initTopData turns the reply into topArray and initViewpager builds
 * one Class_page_fragment per entry, passing its id under "data". That chain runs on OkHttp's
 * background thread, so only list building happens there and view changes are posted with
 * runOnUiThread.
 */
package com.alvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.alvivio.LoginFragment.Class_page_fragment;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.Class_ViewpageAdapter;
import com.alvivio.bean.CategoryModel.CateLeftModel;
import com.alvivio.bean.CategoryModel.CateRightModel;
import com.alvivio.bean.ZiClassData.ZiTopData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiClasstyActivity extends BaseActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private Class_page_fragment fragment;
    private Class_ViewpageAdapter adapter;

    private DialogUtils loading;

    /**
     * Both come from the launching intent: class_id is sent as parentId and class_name becomes the
     * title.
     */
    public String class_id;
    public String class_name;

    /**
     * Read once in onCreate, each defaulting to "0"; cityData_id is what the request sends as
     * city.
     */
    private String unid;
    private String token;
    private String cityData;
    private String cityData_id;

    /**
     * One entry per subcategory, in reply order; tab titles and pages are both built from it.
     */
    List<ZiTopData> topArray = new ArrayList<>();
    List<CateLeftModel> leftArray = new ArrayList<>();
    List<CateRightModel> rightArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zi_classty);

        // Created before getLeftBigClass shows it.
        loading = new DialogUtils(this, R.style.CustomDialog);

        Intent intent = getIntent();
        class_id = intent.getStringExtra("class_id");
        class_name = intent.getStringExtra("class_name");

        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sp.getString("user_id", "0");
        token = sp.getString("token", "0");
        cityData = sp.getString("city", "0");
        cityData_id = sp.getString("city_id", "0");

        // Runs after class_name is read, since it becomes the title.
        initheadview();

        tabLayout = findViewById(R.id.my_tablayout);

        viewPager = findViewById(R.id.my_viewpager);

        //获取二级数据
        getLeftBigClass();

    }

    /**
     * Called directly from onResponse, so it runs on the OkHttp thread; it appends to topArray
     * without clearing and leaves all view work to initViewpager.
     */
    public void initTopData(JSONArray datalist) {

        for (int i = 0; datalist != null && i < datalist.length(); i++) {
            JSONObject sg = datalist.optJSONObject(i);
            ZiTopData sm = new ZiTopData();

            // optInt yields 0 for a missing or non-numeric "id", giving "0".
            sm.class_id = String.valueOf(sg.optInt("id"));
            sm.name = sg.optString("name");

            if (i == 0) {
                String selece_id = sm.class_id;
            }
            topArray.add(sm);
        }
        initViewpager();

    }

    public void initViewpager() {
        // Titles are collected on this thread while each addTab is posted to the UI thread; finalI
        // holds a fixed copy of i for the runnable.
        for (int i = 0; i < topArray.size(); i++) {
            ZiTopData lu = topArray.get(i);
            tab_title_list.add(lu.name);
            final int finalI = i;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(finalI)));
                }
            });
        }

        // Pages are made in the same order as the titles, so tab i and page i show the same
        // subcategory; each page receives its subcategory id under "data".
        for (int i = 0; i < topArray.size(); i++) {
            ZiTopData lu = topArray.get(i);
            fragment = new Class_page_fragment();
            Bundle bd = new Bundle();
            bd.putString("data", lu.class_id);
            fragment.setArguments(bd);
            fragment_list.add(fragment);
        }

        adapter = new Class_ViewpageAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);


        // Posted after the addTab runnables from the same thread, so the UI thread runs it after
        // them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabsFromPagerAdapter(adapter);
            }
        });


        // Registered from the background thread; the listener only logs the selected tab's text.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String tabText = tab.getText().toString();
                Log.e("TAG", tabText);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public void initheadview() {
        NavigationJava nav = findViewById(R.id.naviview);
        // Title bar with empty option text and class_name as title; back finishes the activity and
        // the option does nothing.
        nav.
                setOption("").
                setTitle(class_name).
                setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }

    //获取大类下面的小类
    private void getLeftBigClass() {
        loading.show();

        // Parameters ride in the URL with an empty POST body; the client gives up after 10 seconds
        // without a connection or without data.
        String baseURL = NetworkUrl.BaseUrl + NetworkUrl.ZiClassData + "?unionid=" + unid + "&token=" + token + "&city=" + cityData_id + "&parentId=" + class_id;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();

        FormBody.Builder builder = new FormBody.Builder();

        Request request = new Request.Builder().url(baseURL).post(builder.build()).build();
        // 拿到该请求的返回结果
        final Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZiClasstyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loading.dismiss();
                        Tool.showToast(ZiClasstyActivity.this, "网络请求失败!");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());

                    if (jsonObject != null) {
                        // On status 200 the dialog is dismissed on the UI thread while the reply
                        // is parsed here on the background thread.
                        if (jsonObject.optInt("status") == 200) {

                            ZiClasstyActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // optJSONArray gives null when "data" is missing or not an array, and
                            // initTopData then adds no tab.
                            JSONArray datalist = jsonObject.optJSONArray("data");

                            initTopData(datalist);

                        } else {
                            // Any other status only dismisses the dialog and shows a toast.
                            ZiClasstyActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    loading.dismiss();
                                    Tool.showToast(ZiClasstyActivity.this, "网络异常!");

                                }
                            });
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON takes the same path as a network error: dialog
                    // dismissed and failure toast shown.
                    onFailure(call, new IOException(e));
                }

            }
        });

    }
}
