/*
 * Shows the user's orders as a paged list under a horizontal row of five status tabs, and lets the
 * user act on each order. A user id, token and city id are read once from the "user_data"
 * preferences and added to every request URL, along with the status filter and page number. Tab
 * taps, pull-to-refresh, load-more, a result from the detail screen and a successful cancel or
 * confirm all go through GetOrderInfoNet, which posts with OkHttp and hands the "rows" array to
 * loadData on the UI thread. The fields typeInfo and page hold the shared query state, so they
 * must be set before each GetOrderInfoNet call. Row buttons branch on each order's order_type to
 * open other screens or to send the cancel, delete and confirm requests.
 */
package com.alvivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.OrderAdpater.OrderListAdapter;
import com.alvivio.adapter.OrderAdpater.OrderTopAdapter;
import com.alvivio.bean.OrderModel.OrderMainModel;
import com.alvivio.bean.OrderModel.OrderTopModel;
import com.alvivio.bean.OrderModel.Order_detai_item;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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

//我的订单
public class MyOrderListActivity extends BaseActivity {

    /**
     * Tab index taken from the launching Intent's "type" extra (default 0). It is only read once
     * in onCreate and is not kept in step with later tab taps.
     */
    int type;//传输过来供几个展示

    //点击对应的项目
    public OrderTopAdapter adapter;

    /**
     * Backing list of OrderListAdapter. It is cleared and appended only on the UI thread, and the
     * row buttons index into it by adapter position.
     */
    private List<OrderMainModel> listArray = new ArrayList<>();

    /**
     * Value sent as orderStatus. The tab index maps to it as 0→"", 1→"10", 2→"1", 3→"2", 4→"3".
     * The same mapping is written out in typeClick and in the tab click listener, so a change has
     * to be made in both.
     */
    private String typeInfo;

    /**
     * Horizontal strip that shows dataArray as the status tabs.
     */
    private RecyclerView topRecyclerView;


    //设置列表
    private OrderListAdapter listAdapter;
    /**
     * Vertical list of orders, one row per entry of listArray.
     */
    private RecyclerView listRecyview;
    /**
     * Wraps the order list. Its header starts a page-1 reload and its footer starts the next-page
     * load.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page number to request, 1-based. It is reset to 1 before a full reload and incremented
     * after each successful response. With pageSize=8, pageNum=1 covers orders 1–8 and pageNum=2
     * covers 9–16.
     */
    private int page;


    /**
     * Read from preferences in onCreate, each defaulting to "0". All request URLs send city_id as
     * sellerId, unid as unionid and token as token.
     */
    private String unid, token, city_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);

        // Sets up the title bar first; its back button only finishes the activity.
        initHeadview();

        // Starts from page 1 with no status filter, which is the "all orders" tab, until typeClick
        // below may change typeInfo.
        page = 1;
        typeInfo = "";
        // The loading dialog must exist before any request, because every network method shows it
        // at once.
        loading = new DialogUtils(this, R.style.CustomDialog);
        // A missing key yields the string "0", which is then sent to the server as is.
        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sp.getString("user_id", "0");
        token = sp.getString("token", "0");
        city_id = sp.getString("city_id", "0");

        // The order of these calls matters. dataArray must be filled before initRecyclerview hands
        // it to OrderTopAdapter, typeClick needs adapter to be non-null, and refreshLayout must be
        // found before any response callback finishes refresh or load-more on it.
        initTopData();
        initRecyclerview();
        initcenterListview();

        // An index outside 0–4 leaves every tab unselected in typeClick and keeps typeInfo at "",
        // so all orders are fetched.
        type = getIntent().getIntExtra("type", 0);
        typeClick(type);//模拟点击上面的头视图

        //获取服务器数据
        GetOrderInfoNet(true);
    }


    /**
     * Marks the tab at the given index as selected, clears the rest, redraws the strip, and sets
     * typeInfo for the next request. It does not fetch anything by itself. For example,
     * typeClick(2) selects only the third tab and sets typeInfo to "1".
     */
    public void typeClick(int type) {
        // The loop compares against the list index, which equals model.type because initTopData
        // assigns type = i.
        for (int i = 0; i < dataArray.size(); i++) {
            OrderTopModel model = dataArray.get(i);
            model.seleced = false;
            if (i == type) {
                model.seleced = true;
            }
        }
        adapter.notifyDataSetChanged();
        // An unmatched index leaves typeInfo as it was.
        if (type == 0) {
            typeInfo = "";
        } else if (type == 1) {
            typeInfo = "10";
        } else if (type == 2) {
            typeInfo = "1";
        } else if (type == 3) {
            typeInfo = "2";
        } else if (type == 4) {
            typeInfo = "3";
        }
    }

    //定义数组内容
    List<OrderTopModel> dataArray = new ArrayList<>();

    /**
     * Builds the five tab models with type equal to their position, and only the first one
     * selected. Each call appends, so it must run once, before the adapter is created.
     */
    public void initTopData() {
        // The tab order here is what the index-to-status mapping in typeClick and the click
        // listener relies on.
        List<String> strArray = Arrays.asList("全部订单", "待付款", "待发货", "待收货", "待评价");

        for (int i = 0; i < strArray.size(); i++) {
            OrderTopModel model = new OrderTopModel();
            model.type = i;
            model.seleced = false;
            // The default selection of index 0 matches typeInfo = "" set in onCreate.
            if (i == 0) {
                model.seleced = true;
            }
            model.text = strArray.get(i);
            dataArray.add(model);
        }
    }

    //设置头部视图
    public void initRecyclerview() {
        // Lays the tabs out in one horizontal row fed by dataArray. A tap maps the index to
        // typeInfo, resets paging, reloads, and moves the selection highlight.
        topRecyclerView = findViewById(R.id.order_Recycler);

        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(ms);

        // The adapter gets the same list instance, so flipping seleced on a model and calling
        // notifyDataSetChanged is enough to redraw the highlight.
        adapter = new OrderTopAdapter(dataArray, this);
        topRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OrderTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {

                // The type passed by the adapter is treated as the tab index. The mapping matches
                // typeClick.
                if (type == 0) {
                    typeInfo = "";
                } else if (type == 1) {
                    typeInfo = "10";
                } else if (type == 2) {
                    typeInfo = "1";
                } else if (type == 3) {
                    typeInfo = "2";
                } else if (type == 4) {
                    typeInfo = "3";
                }
                // A tab change always reloads from the first page and replaces the list, so
                // load-more works again on the new tab.
                page = 1;
                refreshLayout.setNoMoreData(false);
                // Passing true makes the response clear listArray before appending, so orders from
                // the previous tab do not stay in the list.
                GetOrderInfoNet(true);

                // The highlight is moved after the request is queued. The request already captured
                // typeInfo in its URL, so this order does not change which status is fetched.
                for (int i = 0; i < dataArray.size(); i++) {
                    OrderTopModel model = dataArray.get(i);
                    model.seleced = false;
                    if (i == type) {
                        model.seleced = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    //设置列表
    public void initcenterListview() {

        // Sets up the order list, its row callbacks and the refresh/load-more handlers. All of
        // them read or change listArray, page and typeInfo.
        listRecyview = findViewById(R.id.rv);

        listRecyview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps listArray itself, so later clear/add calls show up after a notify.
        listAdapter = new OrderListAdapter(listArray);
        // Sets the adapter's typeIn field to 1. Its meaning is defined inside OrderListAdapter.
        listAdapter.typeIn = 1;
        listRecyview.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        // Each callback receives an adapter position that indexes straight into listArray.
        listAdapter.setCall(new OrderListAdapter.Call() {
            @Override
            public void tenpIndex(int index) {//列表点击
                shopTempDetail(index);//弹出详情页
            }

            @Override
            public void rightClick(int index) {
                //右边的按钮
                rightBtn(index);
            }

            @Override
            public void leftClick(int index) {
                //左边的按钮
                leftBtn(index);
            }
        });


        // Header and footer are both 40 units high. Refresh restarts at page 1, while load-more
        // keeps the current page so the results append.
        refreshLayout = findViewById(R.id.refreshLayout);
        //刷新与加载
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);
        // Pull-to-refresh resets page and the no-more-data flag, then replaces the whole list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This must be reset before GetOrderInfoNet builds its URL, or the refresh would
                // fetch a later page.
                page = 1;
                refreshLayout.setNoMoreData(false);
                GetOrderInfoNet(true);
            }
        });
        // Load-more sends the page already advanced by the previous success. For example, after
        // the first load page is 2, so this asks for pageNum=2 and appends.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // false keeps the current rows so the new page is added after them.
                GetOrderInfoNet(false);
            }
        });
    }

    /**
     * Handles the right-hand row button by the order's order_type. 10 opens PayTypeActivity with
     * the order number, the total and order_pay "1". 1 only shows a toast. 2 calls CountineOrder.
     * 3 opens OrderEvaListActivity. 4 or 7 calls deleteOrder. Any other type does nothing.
     */
    public void rightBtn(int index) {
        OrderMainModel model = listArray.get(index);
        if (model.order_type == 10) {//去付款
            Log.e("TAGGG", "去付款");
            Intent intent = new Intent(this, PayTypeActivity.class);

            intent.putExtra("order_id", model.order_num);
            intent.putExtra("order_pay", "1");
            intent.putExtra("order_allprice", model.order_allprice);
            startActivity(intent);

        } else if (model.order_type == 1) {//等待发货
            Tool.showToast(this, "秀秀收到您的催单了!");
        } else if (model.order_type == 2) {// 确定收货
            Log.e("TAGGG", "确认收货");
            // On success CountineOrder reloads page 1, so the order shows up again under its new
            // status.
            CountineOrder(model.order_num);

        } else if (model.order_type == 3) {// 去评价
            Log.e("TAGGG", "立即评价");

            Intent intent = new Intent(this, OrderEvaListActivity.class);

            intent.putExtra("order_id", model.order_num);

            startActivity(intent);

        } else if (model.order_type == 4 || model.order_type == 7) {// 删除订单
            Log.e("TAGGG", "删除订单");
            // The row index is passed along so the success handler can remove exactly that row
            // without reloading.
            deleteOrder(model.order_num, index);
        }
    }

    /**
     * Handles the left-hand row button. Type 10 sends the cancel request, and types 1 and 2 open
     * LogisticsInfoActivity with the whole model as the "data" extra. Other types do nothing.
     */
    public void leftBtn(int index) {
        OrderMainModel model = listArray.get(index);
        if (model.order_type == 10) {//取消订单
            Log.e("TAGGG", "取消订单");
            cancelOrder(model.order_num);
        } else if (model.order_type == 1 || model.order_type == 2) {// 查看物流
            Log.e("TAGGG", "查看物流");
            Intent intent = new Intent(this, LogisticsInfoActivity.class);
            intent.putExtra("data", model);
            startActivity(intent);
        }
    }

    //列表中的点击
    public void shopTempDetail(int index) {
        // A row tap on type 3 goes straight to OrderEvaListActivity. Any other type opens
        // OrderDetailActivity for a result.
        OrderMainModel model = listArray.get(index);
        if (model.order_type == 3) {//去评价
            Intent intent = new Intent(this, OrderEvaListActivity.class);
            intent.putExtra("order_id", model.order_num);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("data", model);
            // Request code 777 is matched in onActivityResult. Only result code 888 from the
            // detail screen starts a reload.
            startActivityForResult(intent, 777);
        }
    }

    /**
     * Turns each JSON row into an OrderMainModel, appends it to listArray, then notifies the
     * adapter once for the whole batch. The caller clears the list first when needed, so this
     * method only appends.
     */
    private void loadData(JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject object = rows.optJSONObject(i);
            OrderMainModel model = new OrderMainModel();

            // orderStatus arrives as a string and is parsed to an int, and that int drives both
            // the timestamp branches below and the button handlers.
            model.order_type = Integer.parseInt(object.optString("orderStatus"));
            model.name = object.optString("receiver");
            // The address is the four parts concatenated with no separator.
            model.adree = object.optString("provinces") + object.optString("city") + object.optString("area") + object.optString("receiverAreaName");
            model.logic_data = object.optString("shippingStatus");
            model.phone = object.optString("receiverMobile");
            // Each status copies only the timestamps that the status uses. The other time fields
            // keep the model's defaults. Types 3 and 4 read the same four fields.
            if (model.order_type == 10) {//待付款
                model.xiadan_time = object.optString("createTime");
            } else if (model.order_type == 1) {//待发货
                model.fukuan_time = object.optString("paymentTime");
                model.xiadan_time = object.optString("createTime");
                model.yuji_time = object.optString("estimatedTime");
                model.paytype = object.optString("paymentType");
            } else if (model.order_type == 2) {//待收货
                model.fukuan_time = object.optString("paymentTime");
                model.xiadan_time = object.optString("createTime");
                model.paytype = object.optString("paymentType");
            } else if (model.order_type == 3) {//待评价
                model.fukuan_time = object.optString("paymentTime");
                model.xiadan_time = object.optString("createTime");
                model.paytype = object.optString("paymentType");
                model.wancheng_time = object.optString("endTime");
            } else if (model.order_type == 4) {
                model.fukuan_time = object.optString("paymentTime");
                model.xiadan_time = object.optString("createTime");
                model.paytype = object.optString("paymentType");
                model.wancheng_time = object.optString("endTime");
            } else if (model.order_type == 7) {//已关闭
                model.guanbi_time = object.optString("closeTime");
                model.xiadan_time = object.optString("createTime");
            }

            // Two numeric fields are stored as strings. itemTotalNum goes through optInt, so a
            // missing key gives "0", and payment goes through optDouble, so 12 becomes "12.0".
            model.order_num = object.optString("orderId");
            model.order_allnum = String.valueOf(object.optInt("itemTotalNum"));
            model.order_allprice = String.valueOf(object.optDouble("payment"));
            //奖励与优惠券
            if (object.optDouble("bonus") == 0) {
                model.order_isJiang = false;
            } else {
                model.order_isJiang = true;
                model.order_jiangprice = String.valueOf(object.optDouble("bonus"));
            }

            // Same rule as the bonus check above: an amount equal to 0 turns the flag off,
            // anything else turns it on and keeps the text. Because org.json's optDouble returns
            // NaN for a missing key and NaN never equals 0, a missing amount sets the flag.
            if (object.optDouble("couponAmount") == 0) {
                model.order_isJuan = false;
            } else {
                model.order_isJuan = true;
                model.order_juanprice = String.valueOf(object.optDouble("couponAmount"));
            }

            // Both item lists start out empty. Only dataArray is filled below, from orderItemList.
            model.dataArray = new ArrayList<>();
            model.zengArray = new ArrayList<>();

            // The loop below reads its length with no null check, so every row is expected to
            // carry orderItemList.
            JSONArray orderItemList = object.optJSONArray("orderItemList");


            // Copies each line item's JSON fields into an Order_detai_item. price and num are
            // turned into text the same way as the order totals.
            for (int j = 0; j < orderItemList.length(); j++) {
                JSONObject obj = orderItemList.optJSONObject(j);

                Order_detai_item node = new Order_detai_item();

                node.item_name = obj.optString("title");
                node.item_chicun = obj.optString("cartThumbnail");
                node.item_baozhuang = obj.optString("seller");
                node.item_price = String.valueOf(obj.optDouble("price"));
                node.item_num = String.valueOf(obj.optInt("num"));
                node.item_icon = obj.optString("picPath");
                model.dataArray.add(node);
            }

            // Rows are appended in the order the server returns them.
            listArray.add(model);
        }

        // This is already on the UI thread when called from GetOrderInfoNet. runOnUiThread then
        // runs the notify right away, after all rows are added.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }


    //取消订单 (删除订单)
    private DialogUtils loading; //加载框

    /**
     * Posts an empty form to the deleteOrder endpoint with the order id in the query string. On
     * status 200 it toasts, then resets page and reloads the list. On 400 it asks the user to log
     * in, and on any other status it shows the server's "data" text.
     */
    public void cancelOrder(String orderId) {
        loading.show();

        // Each request builds its own OkHttpClient. Callbacks arrive on an OkHttp thread, which is
        // why every UI change here goes through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        // The values are concatenated into the URL as they are, with no encoding step.
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteOrder + "?sellerId=" + city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MyOrderListActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not JSON throws JSONException, which is answered as a failed
                    // request. This is true of every request handler in this class.
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        // A missing "status" key yields 0, which falls to the last branch and
                        // shows the "data" text.
                        if (jsonObject.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "订单取消成功!");
                                }
                            });
                            //重新请求订单列表
                            page = 1;
                            // This runs on the callback thread, not the UI thread. GetOrderInfoNet
                            // shows the dialog again and then queues the page-1 reload.
                            GetOrderInfoNet(true);
                        } else if (jsonObject.optInt("status") == 400) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "请登录!");
                                }
                            });
                        } else {
                            // jsonObject is final so this Runnable can read "data" after
                            // onResponse returns.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, jsonObject.optString("data"));

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sends the JSON error to the same path as a network failure, so the dialog
                    // closes and the generic failure toast appears.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


    //删除订单
    public void deleteOrder(String orderId, final int index) {
        // Same request pattern as cancelOrder, but against the deleteAllorder endpoint. Success
        // removes the row locally instead of reloading.
        loading.show();

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteAllorder + "?sellerId=" + city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MyOrderListActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        if (jsonObject.optInt("status") == 200) {
                            // The row is removed on the UI thread, right before the adapter is
                            // notified.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "订单删除成功!");
                                    // index is the adapter position captured when the button was
                                    // tapped. Removing by that index assumes listArray has not
                                    // changed since then.
                                    listArray.remove(index);
                                    listAdapter.notifyDataSetChanged();
                                }
                            });

                        } else if (jsonObject.optInt("status") == 400) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "请登录!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, jsonObject.optString("data"));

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


    //确认收货
    public void CountineOrder(String orderId) {
        // Confirms receipt through the contiuneOrderData endpoint. The response is handled like
        // cancelOrder, with a page-1 reload on status 200.
        loading.show();

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.contiuneOrderData + "?sellerId=" + city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MyOrderListActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        if (jsonObject.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "确认收货成功!");
                                }
                            });

                            // page has to be 1 before GetOrderInfoNet builds its URL, or the
                            // reload would start at a later page.
                            page = 1;
                            GetOrderInfoNet(true);
                        } else if (jsonObject.optInt("status") == 400) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "请登录!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, jsonObject.optString("data"));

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


    //获取订单信息
    public void GetOrderInfoNet(final Boolean top_bottom) {
        // Requests one page of 8 orders for the current typeInfo and page. top_bottom true
        // replaces the list and false appends to it. Each outcome stops the refresh header and
        // load-more footer so neither keeps spinning.
        loading.show();
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        // typeInfo "" sends an empty orderStatus, which is the "all orders" tab.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetOrderListData + "?sellerId=" + city_id + "&orderStatus=" + typeInfo + "&pageSize=8&pageNum=" + page + "&unionid=" + unid + "&token=" + token;
        Request request = new Request.Builder().url(url).post(requestBody.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(MyOrderListActivity.this, "网络请求失败!");
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        // The status-200 path expects a "data" object holding a "rows" array.
                        if (object.optInt("status") == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject data = object.optJSONObject("data");
                            final JSONArray rows = data.optJSONArray("rows");


                            // An empty page tells the footer there is no more data.
                            // Pull-to-refresh, a tab change and the return from details clear that
                            // state again with setNoMoreData(false), so load-more works again.
                            if (rows.length() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();


                            // The list is cleared and then filled on the UI thread, where loadData
                            // also notifies the adapter, so the list and the adapter stay in step.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // true comes from onCreate, pull-to-refresh, a tab tap, a
                                    // reload after an action or the return from details. false
                                    // comes only from load-more.
                                    if (top_bottom) {//下拉刷新
                                        listArray.clear();
                                    }

                                    // Advanced for every successful response, even an empty page,
                                    // so the next load-more asks for the page after this one.
                                    page++;

                                    // loadData appends to listArray and then notifies the adapter
                                    // itself, so no extra notify is needed here.
                                    loadData(rows);
                                }
                            });

                        } else if (object.optInt("status") == 400) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "请登录!");
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(MyOrderListActivity.this, "网络异常!");
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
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

    //系统自带的跳转返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the result code the detail screen must set to trigger the reload. Other results
        // leave the list unchanged.
        if (requestCode == 777 && resultCode == 888) {
            //从详情页返回的刷新
            typeInfo = "";
            // Resets to the "all orders" tab: empty filter, page 1, load-more enabled, then a
            // replacing reload, with the highlight moved back to index 0 to match.
            page = 1;
            refreshLayout.setNoMoreData(false);
            GetOrderInfoNet(true);
            for (int i = 0; i < dataArray.size(); i++) {
                OrderTopModel model = dataArray.get(i);
                model.seleced = false;
                if (i == 0) {
                    model.seleced = true;
                }
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Sets the title bar with an empty option label and a title. The back callback closes the
     * screen and the option callback does nothing.
     */
    public void initHeadview() {

        NavigationJava headview = findViewById(R.id.naviview);
        headview.setOption("").setTitle("我的订单").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });

    }


}
