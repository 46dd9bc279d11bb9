/*
 * Shows a paged list of orders under a row of five status tabs, and turns taps on each order's
 * buttons into network calls or new screens. init reads the user id, token and city id from the
 * "user_data" preferences, builds the tabs and the list, then fetches the first page. Every fetch
 * goes through GetOrderInfoNet, which reads the shared typeInfo and page fields. Its UI-thread
 * callback clears listArray when asked, advances page and hands the rows to loadData, which parses
 * them into OrderMainModel objects. Tab taps, pull-to-refresh, a successful cancel or receipt
 * confirmation, and a 888 result from the detail screen each reset page to 1 and fetch again.
 */
package com.alvivio.FirstController;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.LoginActivity;
import com.alvivio.LogisticsInfoActivity;
import com.alvivio.OrderDetailActivity;
import com.alvivio.OrderEvaListActivity;
import com.alvivio.PayTypeActivity;
import com.alvivio.R;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.OrderAdpater.OrderListAdapter;
import com.alvivio.adapter.OrderAdpater.OrderTopAdapter;
import com.alvivio.bean.OrderModel.OrderMainModel;
import com.alvivio.bean.OrderModel.OrderTopModel;
import com.alvivio.bean.OrderModel.Order_detai_item;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单中心
public class OrderFragment extends BaseFragment  implements Serializable {
    private RecyclerView topRecyclerView;
    private RecyclerView listRecyview;
    int type = 0;

    /**
     * Holds one OrderTopModel per tab. The tab adapter is built over this same list, so changing
     * seleced here and then calling adapter.notifyDataSetChanged redraws the tabs.
     */
    List<OrderTopModel> dataArray = new ArrayList();
    OrderTopAdapter adapter;
    private OrderListAdapter listAdapter;
    /**
     * The list the order adapter shows; the indexes passed by the adapter callbacks point into it.
     * It is cleared, filled (in loadData) and shrunk (in deleteOrder) inside runnables posted to
     * the UI thread.
     */
    private List<OrderMainModel> listArray = new ArrayList();
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared progress dialog, shown as each of the four request methods starts.
     */
    private DialogUtils loading;
    /**
     * unid, token and city_id are read once in init and sent as unionid, token and sellerId in
     * every request URL.
     */
    private String unid;
    private String token;
    private String city_id;

    /**
     * One-based. It is set back to 1 before a fresh load and raised by one after each successful
     * list reply, so after a reply it names the next page to ask for.
     */
    private int page; //分页
    /**
     * Sent as orderStatus: empty for the first tab, otherwise one of "10", "1", "2" or "3", as set
     * by the tab listener.
     */
    private String typeInfo; //类型id

    @Override
    public void init() {
        page = 1;
        typeInfo = "";
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);
        // Missing keys fall back to "0", so a user with no saved data sends unionid=0, token=0 and
        // sellerId=0.
        SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = sp.getString("user_id", "0");
        token = sp.getString("token", "0");
        city_id = sp.getString("city_id", "0");

        // The tabs must be filled before initRecyclerview, because it builds its adapter over
        // dataArray.
        initTopData();

        initRecyclerview();

        initcenterListview();

        // The request starts once the list views are built; its response touches
        // refreshLayout and listAdapter on arrival.
        GetOrderInfoNet(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Builds the five tabs in order, with model.type equal to the position 0 to 4 and only the
     * first tab marked seleced. The label order must match the position-to-status mapping in
     * initRecyclerview's click listener.
     */
    public void initTopData(){

        List<String> array = Arrays.asList("全部订单","待付款","待发货","待收货","待评价");
        for (int i = 0; i < array.size(); i ++) {
            OrderTopModel model = new OrderTopModel();
            model.type = i;
            model.seleced = false;
            if (i == 0) {model.seleced = true;}
            model.text = array.get(i);

            dataArray.add(model);
        }
    }

    /**
     * Handles the right-hand button of the order at index, chosen by its order_type. 10 opens
     * PayTypeActivity with the order number and total, 1 only shows a toast, 2 calls
     * CountineOrder, 3 opens OrderEvaListActivity, and 4 or 7 call deleteOrder. Any other type
     * does nothing.
     */
    public void rightBtn(int index) {

        // index must be a valid position in listArray, as given by the adapter callbacks.
        final OrderMainModel model = listArray.get(index);
        if (model.order_type == 10) {
            Log.e("TAGGG", "去付款");

            Intent intent = new Intent(getActivity(), PayTypeActivity.class);
            intent.putExtra("order_id", model.order_num);
            intent.putExtra("order_pay", "1");
            intent.putExtra("order_allprice", model.order_allprice);
            startActivity(intent);

        } else if (model.order_type == 1) {

            Tool.showToast(getActivity(), "秀秀收到您的催单了!");

        } else if (model.order_type == 2) {
            Log.e("TAGGG", "确认收货");

            CountineOrder(model.order_num);
        } else if (model.order_type == 3) {
            Log.e("TAGGG", "立即评价");

            Intent intent = new Intent(getActivity(), OrderEvaListActivity.class);
            intent.putExtra("order_id", model.order_num);
            startActivity(intent);

        } else if (model.order_type == 4){
            Log.e("TAGGG", "删除订单");
            // The index is passed along so that deleteOrder can drop this row locally instead of
            // refetching.
            deleteOrder(model.order_num, index);

        } else if (model.order_type == 7){
            Log.e("TAGGG", "删除订单");
            deleteOrder(model.order_num, index);
        }
    }

    /**
     * Handles the left-hand button: type 10 calls cancelOrder, and types 1 and 2 pass the whole
     * model to LogisticsInfoActivity under "data". Other types do nothing.
     */
    public void leftBtn(int index) {
        final OrderMainModel model = listArray.get(index);

        if (model.order_type == 10) {
            Log.e("TAGGG", "取消订单");
            cancelOrder(model.order_num);

        } else if (model.order_type == 1 || model.order_type == 2) {
            Log.e("TAGGG", "查看物流");

            Intent intent = new Intent(getActivity(), LogisticsInfoActivity.class);
            intent.putExtra("data", model);
            startActivity(intent);

        }
    }

    /**
     * Sets up the horizontal tab strip. getView() must already return a layout containing
     * order_Recycler.
     */
    public void initRecyclerview(){
        topRecyclerView = getView().findViewById(R.id.order_Recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrderTopAdapter(dataArray,getActivity());
        topRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        //根据position 0，1，2，3，4来确定

        adapter.setOnItemClickListener(new OrderTopAdapter.OnItemClickListener() {
            // Position maps to the orderStatus filter: 0 to "", 1 to "10", 2 to "1", 3 to "2", 4
            // to "3". For example, tapping position 2 sets typeInfo to "1" and page to 1, so the
            // request carries orderStatus=1&pageNum=1 and the reply replaces the list. Any other
            // position keeps the previous typeInfo.
            @Override
            public void onItemClick(int position) {


                if (position == 0) {
                    typeInfo = "";
                } else if (position == 1) {
                    typeInfo = "10";
                } else if (position == 2) {
                    typeInfo = "1";
                } else if (position == 3) {
                    typeInfo = "2";
                } else if (position == 4) {
                    typeInfo = "3";
                }

                // page must be reset before the call, because GetOrderInfoNet reads it when it
                // builds the URL.
                page = 1;
                GetOrderInfoNet(true);

                // Only the tapped tab stays seleced. The request is already queued, so the tabs
                // redraw without waiting for the reply.
                for (int i = 0; i <dataArray.size();i++) {
                    OrderTopModel model = dataArray.get(i);
                    model.seleced = false;
                    if (i == position) {model.seleced = true;}
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the order list over listArray and routes the adapter's three callbacks, each with an
     * index into listArray: tenpIndex to shopTempDetail, rightClick to rightBtn and leftClick to
     * leftBtn.
     */
    public void initcenterListview() {
        listRecyview = getView().findViewById(R.id.rv);

        listRecyview.setLayoutManager(new LinearLayoutManager(getActivity()));
        listAdapter = new OrderListAdapter(listArray);

        listRecyview.setAdapter(listAdapter);

        listAdapter.typeIn = 1;
        listAdapter.notifyDataSetChanged();

        listAdapter.setCall(new OrderListAdapter.Call() {
            @Override
            public void tenpIndex(int index) {
                shopTempDetail(index);
            }
            @Override
            public void rightClick(int index) {
                rightBtn(index);
            }
            @Override
            public void leftClick(int index) {
                leftBtn(index);
            }
        });

        refreshLayout = getView().findViewById(R.id.refreshLayout);

        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);

        // Pull-to-refresh clears the no-more-data state that an empty page may have set, so
        // load-more works again after a refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

                page = 1;
                refreshlayout.setNoMoreData(false);
                GetOrderInfoNet(true);
            }
        });
        // Load-more leaves page as it is. After the first load page is 2, so this asks for
        // pageNum=2 and appends the rows, because top_bottom is false.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                GetOrderInfoNet(false);
            }
        });

    }

    /**
     * A row tap on a type 3 order opens evaluation. Any other type opens OrderDetailActivity with
     * request code 777, and onActivityResult checks for that code.
     */
    public void shopTempDetail(int index){

        OrderMainModel model = listArray.get(index);

        if (model.order_type == 3) {//进入评价
            Intent intent = new Intent(getActivity(), OrderEvaListActivity.class);
            intent.putExtra("order_id", model.order_num);
            startActivity(intent);
        } else {
            //进入详情
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);

            intent.putExtra("data", model);

            startActivityForResult(intent,777);
        }

    }

    /**
     * Turns each JSON row into an OrderMainModel and appends it to listArray, so the caller must
     * clear the list first when it wants a replacement. Which time fields are filled depends on
     * the status. 10 gets only createTime. 1 adds paymentTime, estimatedTime and paymentType. 2
     * has payment time and type. 3 and 4 also get endTime. 7 gets closeTime. Other statuses get
     * none of them.
     */
    private void loadData(final JSONArray rows) {
        for (int a = 0; a < rows.length(); a++) {
            JSONObject objects = rows.optJSONObject(a);

            final OrderMainModel model = new OrderMainModel();
            // orderStatus must hold an integer string; otherwise Integer.parseInt throws
            // NumberFormatException.
            model.order_type = Integer.parseInt(objects.optString("orderStatus"));
            model.name = objects.optString("receiver");
            // The address is the four parts joined with no separator: provinces "A", city "B",
            // area "C" and receiverAreaName "D" give "ABCD".
            model.adree = objects.optString("provinces") + objects.optString("city") + objects.optString("area") + objects.optString("receiverAreaName");
            model.logic_data = objects.optString("shippingStatus");
            model.phone = objects.optString("receiverMobile");

            if (model.order_type == 10) {

                model.xiadan_time = objects.optString("createTime");
            } else if (model.order_type == 1) {

                model.fukuan_time = objects.optString("paymentTime");
                model.xiadan_time = objects.optString("createTime");
                model.yuji_time = objects.optString("estimatedTime");
                model.paytype = objects.optString("paymentType");

            } else if (model.order_type == 2) {//待收货

                model.fukuan_time = objects.optString("paymentTime");
                model.xiadan_time = objects.optString("createTime");
                model.paytype = objects.optString("paymentType");
            } else if (model.order_type == 3) {//未评价

                model.fukuan_time = objects.optString("paymentTime");
                model.xiadan_time = objects.optString("createTime");
                model.paytype = objects.optString("paymentType");
                model.wancheng_time = objects.optString("endTime");
            } else if (model.order_type == 4) {

                model.fukuan_time = objects.optString("paymentTime");
                model.xiadan_time = objects.optString("createTime");
                model.paytype = objects.optString("paymentType");
                model.wancheng_time = objects.optString("endTime");
            } else if (model.order_type == 7) {

                model.guanbi_time = objects.optString("closeTime");
                model.xiadan_time = objects.optString("createTime");
            }

            model.order_num = objects.optString("orderId");
            // Numbers become strings through String.valueOf. A payment of 12 gives "12.0" and 12.5
            // gives "12.5"; a missing itemTotalNum gives "0".
            model.order_allnum = String.valueOf(objects.optInt("itemTotalNum"));
            model.order_allprice = String.valueOf(objects.optDouble("payment"));

            // A zero bonus leaves order_isJiang false and order_jiangprice unset; any other value
            // sets both the flag and the string. couponAmount below is handled the same way.
            if (objects.optDouble("bonus") == 0) {
                model.order_isJiang = false;
            } else {
                model.order_isJiang = true;
                model.order_jiangprice = String.valueOf(objects.optDouble("bonus"));
            }

            if (objects.optDouble("couponAmount") == 0) {
                model.order_isJuan = false;
            } else {
                model.order_isJuan = true;
                model.order_juanprice = String.valueOf(objects.optDouble("couponAmount"));
            }

            // Both lists start empty for every order. Only dataArray is filled below, and only
            // when orderItemList is present.
            model.dataArray = new ArrayList<>();
            model.zengArray = new ArrayList<>();

            JSONArray itemArray = objects.optJSONArray("orderItemList");

            if (itemArray != null) {

                for (int b = 0; b < itemArray.length(); b ++) {
                    JSONObject obj = itemArray.optJSONObject(b);

                    Order_detai_item item = new Order_detai_item();
                    item.item_name = obj.optString("title");
                    item.item_chicun = obj.optString("cartThumbnail");
                    item.item_baozhuang = obj.optString("seller");
                    // Item price and count use the same conversion, so a price of 3 becomes "3.0"
                    // and a num of 2 becomes "2".
                    item.item_price = String.valueOf(obj.optDouble("price"));
                    item.item_num = String.valueOf(obj.optInt("num"));
                    item.item_icon = obj.optString("picPath");

                    model.dataArray.add(item);
                }

            }

            listArray.add(model);

        }

        // listArray is filled on the UI thread (GetOrderInfoNet posts this there); the adapter is
        // told to redraw after all rows are added.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    //取消订单
    public void cancelOrder(String orderId){
        // Cancels the order by POSTing an empty form to deleteOrder, with every parameter in the
        // query string. Status 200 shows a toast and reloads page 1 of the current tab, 400 asks
        // the user to log in, and any other status shows the reply's "data" string.
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();

        String info = NetworkUrl.BaseUrl+NetworkUrl.deleteOrder+"?sellerId="+ city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;

        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(info)  //请求接口。如果需要传参拼接到接口后面。
                .post(formBody)//传参数，post,put
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A reply that arrives after the fragment has left its activity is dropped here,
                // since every toast and runOnUiThread below needs the activity.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    // A body that is not JSON ends in the catch block below, which only prints the
                    // stack trace.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "订单取消成功!");
                                }
                            });

                            // The list is reloaded from page 1 of the current tab so that it shows
                            // the order after the change.
                            page = 1;
                            GetOrderInfoNet(true);

                        }else if(object.optInt("status") == 400){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "请登录!");
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), object.optString("data"));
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
     * Deletes the order for good through deleteAllorder. Unlike cancel it does not refetch: on
     * success it removes the entry at position row from listArray. row must therefore still point
     * at the same order when the reply arrives.
     */
    public void deleteOrder(String orderId, final int row){//彻底删除订单
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();

        String info = NetworkUrl.BaseUrl+NetworkUrl.deleteAllorder+"?sellerId="+ city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;

        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(info)  //请求接口。如果需要传参拼接到接口后面。
                .post(formBody)//传参数，post,put
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {

                            // The removal and the redraw are posted to the UI thread together.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listArray.remove(row);
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "订单删除成功!");

                                    listAdapter.notifyDataSetChanged();
                                }
                            });



                        }else if(object.optInt("status") == 400){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "请登录!");
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), object.optString("data"));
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
     * Called for type 2 orders from rightBtn. It posts to contiuneOrderData, and on status 200
     * reloads page 1 of the current tab. Status 400 and other statuses are handled the same way as
     * in cancelOrder.
     */
    public void CountineOrder(String orderId){
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();

        String info = NetworkUrl.BaseUrl+NetworkUrl.contiuneOrderData+"?sellerId="+ city_id + "&orderId=" + orderId + "&unionid=" + unid + "&token=" + token;

        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(info)  //请求接口。如果需要传参拼接到接口后面。
                .post(formBody)//传参数，post,put
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "确认收货成功!");
                                }
                            });

                            page = 1;
                            GetOrderInfoNet(true);

                        }else if(object.optInt("status") == 400){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "请登录!");
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), object.optString("data"));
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
     * Fetches one page of eight orders for the current typeInfo and page. top_bottom true replaces
     * the list (first load, tab change, refresh, after an action); false appends to it
     * (load-more). Status 200 ends the refresh and load-more animations and posts the
     * clear-and-parse step. 400 treats the session as ended and sends the user to LoginActivity.
     * Any other status shows the reply's "data" string.
     */
    public void GetOrderInfoNet(final Boolean top_bottom){
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();

        // For page 3 on the second tab, the query carries orderStatus=10&pageSize=8&pageNum=3
        // between sellerId and unionid.
        String info = NetworkUrl.BaseUrl+NetworkUrl.GetOrderListData+"?sellerId="+ city_id + "&orderStatus=" + typeInfo + "&pageSize=8&pageNum="+page+"&unionid=" + unid + "&token=" + token;
        final okhttp3.Request request = new okhttp3.Request.Builder()
                .url(info)  //请求接口。如果需要传参拼接到接口后面。
                .post(formBody)//传参数，post,put
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });
                // A failed request still ends both the refresh and the load-more animations, so
                // the layout does not stay in its loading state.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // "data" must be an object holding a "rows" array; if either is
                            // missing, dataObject or rows is null and the lines below throw.
                            JSONObject dataObject = object.optJSONObject("data");
                            JSONArray rows = dataObject.optJSONArray("rows");

                            // An empty page marks the end of the data, and the footer stops
                            // offering more until a pull-to-refresh calls setNoMoreData(false). A
                            // refresh of an empty tab also ends up here and leaves an empty list.
                            if (rows.length() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            //刷新或者加载结束
                            refreshLayout.finishRefresh();

                            // Clearing happens on the UI thread, just before new rows are added,
                            // so a refresh never shows old and new rows mixed; the adapter is told
                            // to redraw at the end of loadData, in the same runnable.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (top_bottom) {listArray.clear();}
                                    // page is raised in the same runnable as the parse, so page 1
                                    // in the URL becomes 2 here, ready for the next load-more.
                                    page += 1;
                                    loadData(rows);
                                }
                            });


                        }else if(object.optInt("status") == 400){

                            // Here status 400 logs the user out: "login" is set to "0" in
                            // user_data, LoginActivity is started, and
                            // ActivityCollectorUtil.finishAllActivity is called.
                            Tool.showToast(getContext(), "账号已从它端登录，请重新登录!");
                            SharedPreferences.Editor editor = getActivity().
                                    getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                            //保存数据
                            editor.putString("login", "0");
                            editor.apply();
                            editor.commit();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            ActivityCollectorUtil.finishAllActivity();

                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), object.optString("data"));
                                }
                            });
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only on result 888 for request 777, the detail screen opened by shopTempDetail. It
     * clears the filter, reloads page 1, then marks tab 0 as the only seleced tab so the tabs
     * match the new request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 777 && resultCode == 888) {
            typeInfo = "";
            page = 1;
            GetOrderInfoNet(true);

            for (int i = 0; i < dataArray.size(); i++) {
                OrderTopModel model = dataArray.get(i);
                model.seleced = false;
                if (i == 0) {model.seleced = true;}
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the layout resource id for this fragment.
     */
    @Override
    public int id() {
        return R.layout.order_fragment;
    }

}
