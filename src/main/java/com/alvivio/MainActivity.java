/*
 * Searches by keyword and shows the results as a paged list that can be re-sorted. The keyword
 * arrives in the "search" intent extra and can be changed in the title field. selecedtype holds
 * the chosen sort: 0 default order, 1 salesNum descending, 2 price ascending, 3 price descending.
 * page holds the next page to request. Every sort change, new search and pull-to-refresh resets
 * page to 1 and calls getData with isMore false, which replaces the list, while loading more keeps
 * page and appends. Tapping a row opens CommodityDetailActivity for that row's shop_id.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationBar;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.SearchResultAdapter;
import com.alvivio.bean.SearchBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜素主界面
public class MainActivity extends BaseActivity {
    private int data = 1;


    SmartRefreshLayout refreshLayout;
    private ListView listView;
    private SearchResultAdapter adapter;
    private List<SearchBean> list = new ArrayList<>();
    private Button Zonghe;
    private Button Xiaoliang;
    private ImageView Price;
    /**
     * Starts at 0 and is changed only by ZongHeBtn, NumBtn, priceSeleced and seachBtn. The refresh
     * and load-more listeners derive the sort arguments from it, so a pull keeps the current
     * order.
     */
    private Integer selecedtype = 0;
    private EditText Seach;
    private NavigationBar navigationBar;
    private TextView option;  //头试图
    private ImageView back; //返回按钮
    private String searchText;
    /**
     * Next page to request. It starts at 1 and is raised by one after each status-200 response, so
     * after the first load it is 2 and load-more asks for page 2.
     */
    private int page; //页数
    /**
     * Replaced with a new dialog at each getData call; the callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    private DialogUtils loading; //加载提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        // Used as the keywords of every request until seachBtn replaces it with the title field's
        // text.
        searchText = intent.getStringExtra("search");
        Log.e("EEE", searchText);
        page=1;
        Zonghe = findViewById(R.id.Zonghe);
        Xiaoliang = findViewById(R.id.Xiaoliang);
        Price = findViewById(R.id.Price);
        Seach =  findViewById(R.id.title);
        option= findViewById(R.id.option);
        back=findViewById(R.id.backImage);
        Seach.setText(intent.getStringExtra("search"));
        // The header's option view runs the same search as seachBtn.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seachBtn(v);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView =  findViewById(R.id.list_view);
        adapter = new SearchResultAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cellClick(position);
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //下来刷新监听器
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with the current sort and isMore false, so the
                // response replaces the list rather than appending.
                page=1;
                //数据请求获取数据
                //加载完成后设置无数据状态
                if (selecedtype == 0) {
                    getData("","",false);
                } else if (selecedtype == 1) {
                    getData("salesNum","DESC",false);
                } else if (selecedtype == 2) {
                    getData("price","ASC",false);
                } else if (selecedtype == 3) {
                    getData("price","DESC",false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more leaves page as the last successful response set it, so it fetches the
                // following page and the result is appended.
                if (selecedtype == 0) {
                    getData("","",true);
                } else if (selecedtype == 1) {
                    getData("salesNum","DESC",true);
                } else if (selecedtype == 2) {
                    getData("price","ASC",true);
                } else if (selecedtype == 3) {
                    getData("price","DESC",true);
                }
            }
        });
        adapter.notifyDataSetChanged();
        // The first page is requested once the views and adapter exist, which its response uses.
        getData("","",false);
    }

    public void seachBtn(View view)
    {
        // Empty text only shows a warning. Otherwise the text becomes searchText, and the sort
        // resets to default with page 1.
        if(Seach.getText().toString().equals("")||Seach.getText().toString().length()==0)
        {
            Toast.makeText(MainActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
        }
        else
        {
            searchText=Seach.getText().toString();
            selecedtype=0;
            Zonghe.setTextColor(getResources().getColor(R.color.nomel_colco));
            Xiaoliang.setTextColor(getResources().getColor(R.color.nomel_black));
            Price.setImageResource(R.mipmap.price_nomel);
            page=1;
            getData("","",false);
        }
    }

    /**单击选中的单元
     *
     * @param position 单元索引
     */
    public void cellClick(int position) {
        // position indexes list directly, because the ListView's adapter is backed by that same
        // list.
        SearchBean bean = list.get(position);
        Intent intent = new Intent(MainActivity.this, CommodityDetailActivity.class);
        intent.putExtra("shop_id", bean.shop_id);
        startActivity(intent);
    }

    /**综合搜素按钮点击事件
     *
     * @param view //view
     */
    public void ZongHeBtn(View view) {
        selecedtype = 0;
        Zonghe.setTextColor(getResources().getColor(R.color.nomel_colco));
        Xiaoliang.setTextColor(getResources().getColor(R.color.nomel_black));
        Price.setImageResource(R.mipmap.price_nomel);
        page=1;
        getData("","",false);

    }

    /**销量搜索按钮点击事件
     *
     * @param view //view对象
     */
    public void NumBtn(View view) {
        selecedtype = 1;
        Zonghe.setTextColor(getResources().getColor(R.color.nomel_black));
        Xiaoliang.setTextColor(getResources().getColor(R.color.nomel_colco));
        Price.setImageResource(R.mipmap.price_nomel);
        page=1;

        getData("salesNum","DESC",false);
    }

    /**价格搜素按钮点击事件
     *
     * @param view  //view对象
     */
    public void priceSeleced(View view) {
        Zonghe.setTextColor(getResources().getColor(R.color.nomel_black));
        Xiaoliang.setTextColor(getResources().getColor(R.color.nomel_black));
        page=1;
        // Toggles the price order. From 3 it switches to ascending, and from any other type,
        // including 2, it goes to descending. Starting from type 0, taps give descending, then
        // ascending, then descending.
        if(selecedtype==3)
        {
            Price.setImageResource(R.mipmap.price_top);
            selecedtype=2;
            getData("price","ASC",false);
        }else{
            Price.setImageResource(R.mipmap.price_bottom);
            selecedtype=3;
            getData("price","DESC",false);
        }
    }




//网络请求获取数据
    /**
     *
     * @param orderBy 排序字段
     * @param desc 排序方式
     * @param isMore 是否要更多
     */
    public void getData(String orderBy,String desc,Boolean isMore)
    {
        // A new dialog is created and shown on every call and kept in loading for the callbacks to
        // dismiss.
        loading = new DialogUtils(MainActivity.this, R.style.CustomDialog);
        loading.show();
        // City, user id and token are reread on every call, each defaulting to "0".
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        String city_id = sp.getString("city_id", "0");
        String unid = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");
        // The query is sent as one JSON string in the search form field, with seven results per
        // page. For the default sort, sortField and sort are empty strings.
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("keywords", searchText);
        mapData.put("city", city_id);
        mapData.put("pageSize", 7);
        mapData.put("sortField", orderBy);
        mapData.put("sort", desc);
        mapData.put("pageNo", page);
        JSONObject Data = new JSONObject(mapData);
        final OkHttpClient client = new OkHttpClient();
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("search", Data.toString());
        bodyBuilder.add("token", token);
        bodyBuilder.add("unionid", unid);
        final Request request = new Request.Builder().url(NetworkUrl.BaseUrl + NetworkUrl.SeachShopList).post(bodyBuilder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback off the UI thread, so every view change goes through
                // runOnUiThread. Both refresh and load-more are finished because either kind of
                // request can fail.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MainActivity.this, "网络请求失败!");
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject data_json = new JSONObject(response.body().string());
                    if (data_json != null) {
                        if (data_json.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Raised on the network thread before the rows are read, so it
                            // advances on every status-200 response, even one with no rows.
                            page++;//页加
                            JSONObject data = data_json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("rows");
                            // The rows are read here, on the network thread; the list and the
                            // refresh layout change on the UI thread.
                            final List<SearchBean> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                SearchBean bean = new SearchBean();
                                // optDouble yields a double, so a price of 12 becomes "12.0" and a
                                // missing price becomes "NaN".
                                bean.price = String.valueOf(json.optDouble("price"));
                                bean.baozhuang = json.optString("seller");
                                bean.chicun = json.optString("cartThumbnail");
                                bean.title = json.optString("title");
                                // optInt yields 0 when the key is missing, so a missing salesNum
                                // here or id below becomes "0".
                                bean.num = String.valueOf(json.optInt("salesNum"));
                                bean.icon = json.optString("image");
                                bean.shop_id = String.valueOf(json.optInt("id"));
                                rows.add(bean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isMore must not be null because it is unboxed here. A fresh
                                    // load clears the old rows and turns load-more back on if an
                                    // earlier empty page switched it off.
                                    if(isMore!=true)
                                    {
                                        list.clear();
                                        refreshLayout.setNoMoreData(false);
                                    }
                                    list.addAll(rows);
                                    // An empty page marks the end, so further load-more pulls
                                    // stop; otherwise the footer just ends its animation.
                                    if (rows.size()==0) {
                                        //全部加载完毕
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        //单次请求完成
                                        refreshLayout.finishLoadMore();
                                    }
                                    refreshLayout.finishRefresh();
                                    // Runs after the list changes so the ListView redraws with the
                                    // new rows.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Any status other than 200 shows a generic error and ends both
                            // animations; page and list stay unchanged.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MainActivity.this, "网络异常!");
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled as a network failure, reusing its dialog dismissal
                    // and toast.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
