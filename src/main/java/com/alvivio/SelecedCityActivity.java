/*
 * Loads the city list from the server when the screen opens and builds the grouped models on the
 * OkHttp thread. It then swaps those models into the list the adapter shows, on the UI thread. The
 * activity and MainCityBigAdapter share that one dataArray instance, so it is only ever changed in
 * place. A tap reports two indices, which are resolved to a city. The city is saved to prefs and
 * returned to the caller, and the screen finishes.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MainCityAdapter.MainCityBigAdapter;
import com.alvivio.bean.MainModel.CityBigModel;
import com.alvivio.bean.MainModel.CitySmallModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City picker, started by MainFragment for request 4444. Lists the cities of GetAllCity grouped
 * by letter; a tap stores the city in prefs user_data city / city_id (read by every screen) and
 * returns it with result 3333 as "data_city" / "data_cityid".
 */
public class SelecedCityActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MainCityBigAdapter adapter;
    /**
     * The adapter holds this very list instance, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<CityBigModel> dataArray = new ArrayList<>();
    private DialogUtils loading;
    private String unid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleced_city);
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        // Without a login both values default to "0" and are sent as they are in the query.
        unid = sp.getString("user_id", "0");
        token = sp.getString("token", "0");
        initHeadview();
        // initui must run before getCityData, so the adapter exists when the response's runnable
        // calls notifyDataSetChanged.
        initui();
        getCityData();
    }

    public void initHeadview() {
        ((NavigationJava) findViewById(R.id.naviview)).setOption("").setTitle("选择城市").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {
            }
        });
    }

    public void initui() {
        recyclerView = findViewById(R.id.city_recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainCityBigAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        adapter.setCall(new MainCityBigAdapter.Call() {
            @Override
            public void cityRow(int firstRow, int secondRow) {
                // firstRow indexes the letter group and secondRow the city inside it; for example,
                // (1, 0) is the first city of the second group.
                selecedCity(dataArray.get(firstRow).dataArray.get(secondRow));
            }
        });
    }

    public void selecedCity(CitySmallModel model) {
        SharedPreferences.Editor editor = getSharedPreferences("user_data", MODE_PRIVATE).edit();
        editor.putString("city", model.city);
        editor.putString("city_id", model.city_id);
        // apply writes to disk in the background but updates the in-memory prefs at once, so the
        // screen that reads them next already sees the new city.
        editor.apply();
        Intent intent = new Intent();
        intent.putExtra("data_cityid", model.city_id);
        intent.putExtra("data_city", model.city);
        // The caller matches on 3333 and reads both extras.
        setResult(3333, intent);
        finish();
    }

    /**
     * data: [{"letter":"S","cityList":[{"id":200001,"name":"沈阳"}, ...]}, ...]
     */
    public void initData(JSONArray data) {
        // The models are built in a local list on the OkHttp thread; dataArray is touched only in
        // the runnable on the UI thread.
        final List<CityBigModel> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject group = data.optJSONObject(i);
            CityBigModel big = new CityBigModel();
            big.letter = group.optString("letter");
            big.dataArray = new ArrayList<>();
            JSONArray citys = group.optJSONArray("cityList");
            for (int j = 0; j < citys.length(); j++) {
                JSONObject city = citys.optJSONObject(j);
                CitySmallModel small = new CitySmallModel();
                small.city = city.optString("name");
                // optString turns a numeric id such as 200001 into the text "200001".
                small.city_id = city.optString("id");
                big.dataArray.add(small);
            }
            list.add(big);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
                // clear plus addAll replaces the contents but keeps the instance the adapter
                // holds.
                dataArray.clear();
                dataArray.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void getCityData() {
        loading.show();
        // unionid and token go in the query string, while the body is an empty form that only
        // makes the request a POST.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetAllCity + "?unionid=" + unid + "&token=" + token;
        new OkHttpClient().newCall(new Request.Builder().url(url).post(new FormBody.Builder().build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(SelecedCityActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject object = new JSONObject(response.body().string());
                    // On status 200, initData dismisses the loading dialog itself. For any other
                    // status, "data" holds the message that is shown as a toast.
                    if (object.optInt("status") == 200) {
                        initData(object.optJSONArray("data"));
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Tool.showToast(SelecedCityActivity.this, object.optString("data"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
