/*
 * Shows a monthly check-in calendar with the user's points and streak, and lets the user check in
 * for today. onCreate builds the views and the grid adapter, then calls getdataList, which fetches
 * the month's check-in record and rebuilds the shared dataArray through initRiliData. The grid
 * adapter wraps that same list, so each refresh ends with notifyDataSetChanged on the UI thread.
 * Tapping the button calls postdataList, which posts the check-in and on success calls getdataList
 * again, so the calendar, totals and button label are all redrawn from the server's answer.
 */
package com.alvivio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.sign.SignDayAdapter;
import com.alvivio.bean.MineModel.SignModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both network calls read unid and token, which onCreate loads from the "user_data" preferences;
 * each falls back to "0" when the key is missing.
 */
public class SignActivity extends BaseActivity {

    private TextView alljifen;
    private TextView daka;
    private TextView dakajifen;
    private TextView dakaDay;
    private SignDayAdapter adapter;
    private DialogUtils loading;
    private String unid;
    private String token;
    /**
     * One list object for the adapter's whole life: initRiliData empties and refills it in place,
     * so assigning a new list here would leave the grid showing the old one.
     */
    List<SignModel> dataArray = new ArrayList<>();
    private GridView grid_view;
    private String year;
    private String mouth;
    private String day;
    /**
     * Boolean wrapper, so its value is null until set.
     */
    private Boolean  num;
    /**
     * Count of blank cells before day 1, from 0 (Sunday) to 6 (Saturday); it is also the grid
     * index of day 1.
     */
    private int firstDayWeek;
    /**
     * Number of days in the current month, from 28 to 31.
     */
    private int AllDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views and the adapter must exist before getdataList, because its
        // callback writes to the TextViews and notifies the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        loading = new DialogUtils(this, R.style.CustomDialog);
        // Missing keys read as "0", and that value is then sent as the unionid and token
        // parameters.
        SharedPreferences shared = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
        unid = shared.getString("user_id", "0");
        token = shared.getString("token", "0");
        initheadview();
        initui();
        initCollectionView();
        getdataList();
    }

    /**
     * 获取当前日历日期并处理
     * @param originData
     */
    public void initRiliData(JSONArray originData){
        dataArray.clear();
        // Refreshes year and mouth from the device clock, so the grid always shows the current
        // month, whatever month the record covers.
        getYearMouthDay();
        //获取当前月有多少天
        AllDay = getMouthhowDay(Integer.parseInt(year), Integer.parseInt(mouth));
        //获取当前月的第一天是周几
        firstDayWeek = getDayOfWeekByDate(year+"-"+mouth+"-01");

        for (int j = 0;j < firstDayWeek;j++){
            // Type 0 marks an empty cell with an empty day label.
            SignModel model = new SignModel();
            model.type = 0;
            model.day = "";
            dataArray.add(model);
        }
        for (int i = 0;i < AllDay;i++){
            SignModel model = new SignModel();
            model.day = String.valueOf(i+1);
            // Type 1 is a day without a check-in; it becomes type 2 when any entry in originData
            // equals the day number.
            model.type = 1;
            for (int a = 0;a < originData.length();a++){
                // Entries are read with optInt and compared as decimal text, so a signed day of 5
                // matches the cell whose day is "5". Duplicate entries only set type 2 again.
                if (String.valueOf(originData.optInt(a)).equals(model.day)){
                    model.type = 2;
                }
            }
            dataArray.add(model);
        }
        //如果有6个空格且天数等于31天则多填充一行
        if (firstDayWeek == 6&&AllDay == 31){
            int index_number = 42-AllDay-firstDayWeek;
            for (int a = 0;a < index_number;a++){
                SignModel model = new SignModel();
                model.type = 0;
                model.day = "";
                dataArray.add(model);
            }
        }else {
            int index_number = 35-AllDay-firstDayWeek;
            for (int a = 0;a < index_number;a++){
                SignModel model = new SignModel();
                model.type = 0;
                model.day = "";
                dataArray.add(model);
            }
        }
    }

    //打卡事件
    public void dakaBtn(){
        // The label is the only sign-in state kept here: getdataList sets it to "已打卡" once the
        // server reports signed, and clicks then do nothing.
        if (daka.getText().toString().equals("打卡")){
            postdataList();
        }
    }

    public void initCollectionView(){
        grid_view = findViewById(R.id.grid_view);
        adapter = new SignDayAdapter(dataArray);
        // Binds the adapter to the grid while dataArray is still empty; the cells appear when
        // getdataList's callback fills the list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_view.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }



    public void initui(){
        alljifen = findViewById(R.id.sign_jifen);
        daka = findViewById(R.id.sign_daka);
        dakaDay = findViewById(R.id.sign_jilu);
        dakajifen = findViewById(R.id.dakajifen);
        daka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dakaBtn();
            }
        });
    }


    /**
     * Calendar.MONTH counts from 0, hence the +1. The values are stored without zero padding, for
     * example "3" for March.
     */
    public void getYearMouthDay(){
        Calendar calendar = Calendar.getInstance();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        mouth = String.valueOf(calendar.get(Calendar.MONTH)+1);
        day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Sets the first day of the month, then rolls the date back one step. roll wraps within the
     * month instead of moving to the previous month, which lands on the last day: February of a
     * leap year gives 29.
     */
    public static int getMouthhowDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Returns 0 for Sunday and 1–6 for Monday–Saturday. On a parse failure weekday stays "-1", no
     * branch matches, and 0 is returned, so the month is laid out as if it began on Sunday.
     */
    public static int getDayOfWeekByDate(String data) {
        String weekday ="-1";

        int dayOfWeek = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // With Locale.CHINESE the "E" pattern gives short Chinese weekday names, which is what
            // the branches below compare against.
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("E", Locale.CHINESE);

            Date date = simpleDateFormat.parse(data);
            weekday = weekdayFormat.format(date);
        } catch (Exception e) {
            System.out.println("错误!");
        }
        if (weekday.equals("周一")) {
            dayOfWeek = 1;
        } else if (weekday.equals("周二")) {
            dayOfWeek = 2;
        } else if (weekday.equals("周三")) {
            dayOfWeek = 3;
        } else if (weekday.equals("周四")) {
            dayOfWeek = 4;
        } else if (weekday.equals("周五")) {
            dayOfWeek = 5;
        } else if (weekday.equals("周六")) {
            dayOfWeek = 6;
        } else if (weekday.equals("周日")) {
            dayOfWeek = 0;
        }
        return dayOfWeek;
    }

    public void initheadview()
    {
        NavigationJava naviView = findViewById(R.id.naviview);
        naviView.setOption("").setTitle("打卡").setCall(new NavigationJava.Call() {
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
     * Fetches the check-in summary with a POST that has an empty form body; the user id and token
     * travel in the query string. The loading dialog stays up until the callback dismisses it on
     * any path.
     */
    private void getdataList() {
        loading.show();
        // 请求参数
        String user_info = NetworkUrl.GetSignData + "?unionid=" + unid + "&token=" + token;
        String requestUrl = NetworkUrl.BaseUrl + user_info;
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        RequestBody body = formBody.build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        // enqueue runs the call off the UI thread, so every view update in the callbacks goes
        // through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SignActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    // Runs on an OkHttp worker thread; a body that is not JSON ends the loading in
                    // the catch below, as a failed request does.
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        //数据返回成功
                        if (jsonObject.optInt("status") == 200){
                            final JSONObject data = jsonObject.optJSONObject("data");
                            // Parsing runs off the UI thread; initRiliData rebuilds dataArray in
                            // the runOnUiThread block below, before notifyDataSetChanged.
                            final JSONArray signArray = data.optJSONArray("signRecord");
                            final String surplusScore = String.valueOf(data.optInt("surplusScore"));
                            final String continuityNum = String.valueOf(data.optInt("continuityNum"));
                            final String thisPoint = String.valueOf(data.optInt("thisPoint"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //初始化日历视图
                                    initRiliData(signArray);
                                    loading.dismiss();
                                    alljifen.setText(surplusScore + "分");
                                    dakaDay.setText("连续打卡" + continuityNum + "天");
                                    dakajifen.setText("今日打卡可得" + thisPoint + "分");
                                    // The button text set here is what dakaBtn checks before
                                    // allowing another check-in.
                                    if (data.optBoolean("signed")){
                                        daka.setText("已打卡");
                                    }else {
                                        daka.setText("打卡");
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(SignActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sends JSON parse errors through the same dismiss-and-toast path as a network
                    // failure.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Posts today's check-in and only dismisses the dialog here; the refreshed numbers come from
     * the follow-up getdataList call.
     */
    private void postdataList() {
        loading.show();
        // 请求参数
        String user_info = NetworkUrl.PostSign + "?unionid=" +unid+ "&token=" +token;
        String requestUrl = NetworkUrl.BaseUrl + user_info;
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        RequestBody body = formBody.build();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SignActivity.this, "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        //数据返回成功
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Runs from the worker thread; getdataList shows the dialog again and
                            // redraws the calendar, totals and button label from fresh data.
                            getdataList();
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // On a rejected check-in, the toast shows the server's "data"
                                    // field as its message.
                                    Tool.showToast(SignActivity.this, jsonObject.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
