/*
 * Lists the goods the user follows and provides an edit mode for deleting a chosen subset. The
 * type flag is true in browse mode, where tapping a row opens CommodityDetailActivity with that
 * row's shop_id. rightBtn switches to edit mode: it shows the bottom bar, and row taps then toggle
 * each row's seleced flag. attnBtn collects the selected ids into a JSON array, and DeleteFavoList
 * sends them. On success getdataList fetches the list again, and initData replaces dataArray on
 * the main thread. The adapter works on dataArray by reference and learns the current mode through
 * its type field.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.Tools.AdaptUtil;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.Atten.AttenListAdapter;
import com.alvivio.bean.MineModel.AttnListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends BaseActivity {
    private NavigationJava navigationJava;
    TextView allseleced;
    private RecyclerView recyclerView;
    private AttenListAdapter adapter;
    /**
     * Changed only by allselecedBtn; it decides both what every row is set to and the label of the
     * select-all button.
     */
    Boolean isAllSeleced = false;
    private LinearLayout layout;
    private String unid;
    private String token;
    private String city_id;
    private DialogUtils loading;
    private TextView seach_text;
    /**
     * true means browse mode (the bottom bar is hidden) and false means edit mode; rightBtn flips
     * it and copies it into adapter.type.
     */
    private Boolean type;

    private List<AttnListModel> dataArray = new ArrayList<>();
    /**
     * Holds the shop_id strings of the selected rows; attnBtn rebuilds it on every delete tap
     * before serialising it.
     */
    private List favoriteArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        loading = new DialogUtils(this, R.style.CustomDialog);
        SharedPreferences prf = getSharedPreferences("user_data",MODE_PRIVATE);
        unid = prf.getString("user_id","0");
        token = prf.getString("token","0");
        city_id = prf.getString("city_id","0");

        hideKeyboard(this);
        type = true;
        // getdataList runs before initrecy creates the adapter. This still works because the
        // response reaches initData through a runnable posted to the main thread, and that
        // runnable can only run after onCreate returns.
        getdataList();
        initHeadview();
        initui();
        initrecy();
    }


    public void initData(JSONArray array){
        // The rows are read here, on the OkHttp thread. Clearing first (on the UI thread) lets a
        // refresh after a delete replace the list instead of appending to it.
        final List<AttnListModel> rows = new ArrayList<>();
        for (int i=0;array!=null && i<array.length();i++){
            JSONObject item = array.optJSONObject(i);
            AttnListModel m = new AttnListModel();
            // Every reloaded row starts unselected, so after a delete and reload no earlier
            // selection carries over.
            m.seleced = false;
            m.icon = item.optString("image");
            m.title = item.optString("title");
            m.chicun = item.optString("cartThumbnail");
            m.baozhuang = item.optString("seller");
            // optInt gives 0 for a missing or non-numeric value, so such rows carry id "0".
            m.price = String.valueOf(item.optDouble("price"));
            m.shop_id = String.valueOf(item.optInt("id"));
            rows.add(m);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataArray.clear();
                dataArray.addAll(rows);
                adapter.notifyDataSetChanged();
             }
        });
    }


    public void initrecy(){
        recyclerView = findViewById(R.id.attn_ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttenListAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        // The adapter reports a tapped row by its position, and rowClick decides what to do based
        // on the current mode.
        adapter.setCall(new AttenListAdapter.Call() {
            @Override
            public void selecedRow(int index) {
                rowClick(index);
            }
        });
    }

    public void initHeadview(){
        navigationJava = findViewById(R.id.naviview);
        // The "编辑" label matches the starting value type = true (browse mode); rightBtn switches
        // the label between this and "完成".
        navigationJava.setOption("编辑").setTitle("我的关注").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {
                rightBtn();
            }
        });
    }

    public void initui(){
        layout = findViewById(R.id.attn_bottom);
        allseleced = findViewById(R.id.allseleced);
        TextView attn = findViewById(R.id.noattn);
        seach_text = findViewById(R.id.seach_text);
        seach_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AttentionActivity.this,SeachActivity.class));
            }
        });

        allseleced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allselecedBtn();
            }
        });

        attn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attnBtn();
            }
        });
    }

    /**
     * Sets every row to the opposite of the current all-select flag, whatever each row held
     * before, then flips the flag. Example: with the flag false and three rows, all three become
     * selected and the label changes to "取消全部选中".
     */
    public void allselecedBtn(){
        for (int i=0;i<dataArray.size();i++){
            AttnListModel m = dataArray.get(i);
            if (isAllSeleced){
                m.seleced = false;
            }else {
                m.seleced = true;
            }
        }
        if (isAllSeleced){
            isAllSeleced = false;
            allseleced.setText("全部选中");
        }else {
            isAllSeleced = true;
            allseleced.setText("取消全部选中");
        }
        adapter.notifyDataSetChanged();
    }

    public void rowClick(int index){
        // The index comes from the adapter, so it refers to a position in dataArray as last shown.
        AttnListModel m = dataArray.get(index);
        // In edit mode a tap only toggles that row's selection; in browse mode it opens the detail
        // screen instead.
        if (!type){
            m.seleced = !m.seleced;
            adapter.notifyDataSetChanged();
        }else {
            Intent intent = new Intent(AttentionActivity.this,CommodityDetailActivity.class);
            intent.putExtra("shop_id",m.shop_id);
            startActivity(intent);
        }
    }

    public void attnBtn(){
        // Cleared first so that only rows selected right now are sent, and not those from an
        // earlier tap.
        favoriteArray.clear();
        for (int i=0;i<dataArray.size();i++){
            AttnListModel item = dataArray.get(i);
            if (item.seleced){
                favoriteArray.add(item.shop_id);
            }
        }
        // No request is sent when nothing is selected.
        if (favoriteArray.size() == 0){
            Tool.showToast(AttentionActivity.this,"请选择商品!");
            return;
        }
        // JSONArray writes the ids as quoted strings; for example, selected ids 12 and 7 give
        // ["12","7"]. That text is placed in the query string.
        DeleteFavoList(String.valueOf(new JSONArray(favoriteArray)));

    }

    public void rightBtn(){
        // The bar is shown or hidden only by changing its height: the adapted 88 in edit mode, 0
        // in browse mode.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
        if (type){
            params.height = AdaptUtil.getAdaptWidth(this,88);
            layout.setLayoutParams(params);
            navigationJava.setOption("完成");


        }else {
            params.height = 0;
            layout.setLayoutParams(params);
            navigationJava.setOption("编辑");
        }
        // The flag flips after the layout change, and the adapter is given the new mode and
        // redrawn so rows show the right state.
        type = !type;
        adapter.type = type;
        adapter.notifyDataSetChanged();
    }


    private void DeleteFavoList(String data){
        loading.show();
        // The JSON text of the ids goes into itemIdsJson exactly as written, without URL encoding.
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteFavo + "?unionid=" + unid + "&token=" + token +
                 "&cityId=" + city_id + "&itemIdsJson=" + data;
        OkHttpClient mOkHttpClient= new OkHttpClient();
        //创建一个Request
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody bodyPost = formBuilder.build();
        final Request request = new Request.Builder().url(url).post(bodyPost).build();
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
                        Tool.showToast(AttentionActivity.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // On success the toast shows the server's "data" text rather
                                    // than a fixed message.
                                    Tool.showToast(AttentionActivity.this,jsonObject.optString("data"));
                                }
                            });
                            // Fetches the list again so that initData can replace dataArray and
                            // the deleted rows disappear.
                            getdataList();

                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AttentionActivity.this,"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON ends in the same dismissal and failure toast
                    // as a network error.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }





    /**
     * Fetches the followed goods for the stored user and city; each success replaces the whole
     * list rather than adding to it.
     */
    private void getdataList(){
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetFavoListData + "?unionid=" + unid + "&token=" + token
                + "&cityId=" + city_id;
        OkHttpClient mOkHttpClient= new OkHttpClient();
        //创建一个Request
        FormBody.Builder formBuilder = new FormBody.Builder();
        RequestBody bodyPost = formBuilder.build();
        final Request request = new Request.Builder().url(url).post(bodyPost).build();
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
                        Tool.showToast(AttentionActivity.this,"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // The list is the top-level "data" array; if it is missing, the list
                            // is empty.
                            JSONArray array = jsonObject.optJSONArray("data");
                            initData(array);
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(AttentionActivity.this,"网络异常!");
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
