/*
 * Shows the user's shopping cart in a RecyclerView backed by dataArray, which initData rebuilds
 * from the cart-list reply as cart rows (type 0), a type 2 row when the cart is empty, and one
 * trailing type 1 row that holds the recommendations. Selection, quantity, delete, follow and
 * add-to-cart actions each post a request carrying the stored city, token and user id in the query
 * string. Selection and quantity changes are written into the rows after a status 200 reply,
 * followed by a new footer total from JisuanAllPrice and a redraw. Deletions and additions instead
 * reload the whole cart through getcarData. The type field switches the bottom button between
 * checkout, which runs IsGoPayScanf over the selected rows before sending them to
 * PostOrderActivity, and deletion. A non-200 reply to the cart load clears the stored login flag
 * and opens LoginActivity.
 */
package com.alvivio.FirstController;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.CommodityDetailActivity;
import com.alvivio.LoginActivity;
import com.alvivio.MessActivity;
import com.alvivio.PostOrderActivity;
import com.alvivio.R;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CarAdapter.CarshopItemAdapter;
import com.alvivio.bean.CarModel.CarMainModel;
import com.alvivio.bean.CarModel.CarTuiModel;
import com.alvivio.bean.CarModel.ComTempPostOrderData;

import java.io.IOException;
import java.math.BigDecimal;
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
 * OkHttp delivers the onFailure and onResponse callbacks below on its own background threads,
 * which is why they post their dialog, toast and adapter work through getActivity().runOnUiThread.
 */
public class CarFragment extends BaseFragment {
    @Override
    public int id() {
        return R.layout.car_fragment;
    }
    private RecyclerView recyclerView;//列表
    private CarshopItemAdapter adapter;//适配
    /**
     * The same list object is handed to CarshopItemAdapter in initui, and initData clears and
     * refills it instead of assigning a new list; rows of type 0 are cart items, type 2 marks an
     * empty cart and type 1 is the single recommendation row with its own inner dataArray.
     */
    private List<CarMainModel> dataArray = new ArrayList<>();//主数据
    /**
     * Scratch list of the selected cart rows gathered by goCreatOrder in checkout mode; it is
     * reused on each tap and becomes model.dataArray for the order screen.
     */
    private List<CarMainModel> postArray = new ArrayList<>();//所有要提交订单列表
    /**
     * Select-all state: 1 means the next tap on the select-all image or text sends a deselect-all
     * request, 0 means it sends a select-all request.
     */
    private int AllSeleced;//选择类型
    private Button jiesuanBtn;//结算还有删除
    private TextView car_edit;//编辑
    private ImageView car_xuanzhong_image;//全选按钮图片
    private ImageView messBtn;//消息
    private TextView jiesuanAllprice;//结算总价
    /**
     * Bottom-bar mode toggled by the car_edit header button: 0 makes jiesuanBtn check out the
     * selected rows, 1 makes it delete them.
     */
    private int type;//样式
    /**
     * Last total produced by JisuanAllPrice, kept as the String form of a double such as 24.0.
     */
    private  String AllPirceData;//总价
    private TextView car_xuanzhong_text;//文本2
    private SmartRefreshLayout refreshLayout;//刷新
    private String token;
    private String unid;
    private String city_id;//城市
    /**
     * Carrier passed to PostOrderActivity as the shop_data extra; goCreatOrder fills its dataArray
     * with the selected rows just before starting that activity.
     */
    public ComTempPostOrderData model = new ComTempPostOrderData();
    private ImageView mess_have;//有消息
    /**
     * One loading dialog shared by the whole fragment; every request method except getMessData
     * shows it before enqueueing and dismisses it from its callbacks.
     */
    private DialogUtils loading;
    @Override
    public void init() {
        loading = new DialogUtils(getContext(), R.style.CustomDialog);
        // Credentials and city come from the user_data preferences; a missing key falls back to
        // the string 0, which is then sent unchanged in the query strings below.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        unid = preferences.getString("user_id","0");
        token = preferences.getString("token","0");
        city_id = preferences.getString("city_id","0");
        // Start in checkout mode; with AllSeleced at 1 the first select-all tap sends a
        // deselect-all request.
        type = 0;
        AllSeleced = 1;
        // initheadview installs the edit toggle, whose listener uses jiesuanBtn and
        // jiesuanAllprice; those are only assigned in initui, which is enough because the listener
        // runs on a later click, not during init.
        initheadview();
        initui();
    }
    public void onResume(){
        // Each resume fires two independent requests: getMessData for the message badge and
        // getcarData, which rebuilds dataArray and the footer total.
        super.onResume();
        getMessData();
        getcarData();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {//重写隐藏显示
        super.onHiddenChanged(hidden);
        // Coming back into view (hidden false) re-reads user_id, token and city_id before
        // reloading, so both requests use whatever the preferences hold now; hiding the fragment
        // does nothing.
        if (!hidden){
            SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
            unid = preferences.getString("user_id","0");
            token = preferences.getString("token","0");
            city_id = preferences.getString("city_id","0");
            getMessData();
            getcarData();
        }
    }
    //数据解析
    public void initData(JSONObject data) {
        // Every call starts from an empty list; the cart rows, the optional empty-cart row and the
        // recommendation row are all rebuilt from this one response.
        dataArray.clear();
        JSONArray cartList = data.optJSONArray("cartList");
        // An empty cartList adds one type 2 row with no other fields set, ahead of the
        // recommendation row; the loop below then adds nothing.
        if (cartList.length() == 0){
            CarMainModel model = new CarMainModel();
            model.type = 2;
            dataArray.add(model);
        }
        for (int i = 0; i < cartList.length(); i++) {
            JSONObject temp = cartList.optJSONObject(i);
            CarMainModel model = new CarMainModel();
            // Each entry becomes a type 0 row; price, num and itemId are turned into Strings here
            // and parsed back by JisuanAllPrice, the plus and minus handlers and IsGoPayScanf.
            model.type = 0;
            model.name = temp.optString("title");
            model.chicun = temp.optString("cartThumbnail");
            model.baozhuang = temp.optString("seller");
            // optDouble yields NaN when the key is absent, and that would then be stored as the
            // string NaN.
            double price = temp.optDouble("price");
            model.price = String.valueOf(price);
            model.num = String.valueOf(temp.optInt("num"));
            model.shop_id = String.valueOf(temp.optInt("itemId"));
            model.icon = temp.optString("picPath");
            // isMan starts at 0 and is only raised for activity type 3 below.
            model.isMan = 0;
            model.activity_id = temp.optString("activityType");
            // Activity type 4 carries a per-item purchase limit, stored in teshu_num and compared
            // by IsGoPayScanf with the quantity of rows whose preparatoryState is 2.
            if (model.activity_id.equals("4")){
                model.teshu_num = temp.optJSONObject("notSimpleSale").optInt("limitNum");
            }
            // preparatoryState is kept as danshop_type; value 2 switches pricing to zuheprice in
            // JisuanAllPrice and counts the row as special in IsGoPayScanf, and the value is sent
            // back with the per-item selection, quantity and delete requests.
            model.danshop_type = temp.optString("preparatoryState");
            model.zuheprice = String.valueOf(temp.optDouble("activityPrice"));
            // Activity type 3 is a quantity threshold: with fullNumber 5, a num of 5 or more sets
            // isMan to 1, so JisuanAllPrice multiplies num by subDouble(price, subAmount) instead
            // of by price; with num 4 isMan stays 0.
            if (model.activity_id.equals("3")){
                JSONObject obj = temp.optJSONObject("numFullReduction");
                model.man_num = String.valueOf(obj.optInt("fullNumber"));
                model.jian_price = String.valueOf(obj.optInt("subAmount"));
                if (Integer.valueOf(model.num).equals(Integer.valueOf(model.man_num)) || Integer.valueOf(model.num) > Integer.valueOf(model.man_num)){
                    model.isMan = 1;
                }
            }
            // Any nonzero isSelected, not only 1, marks the row selected.
            int isSelected = temp.optInt("isSelected");
            if (isSelected == 0) {
                model.seleced = false;
            }else{
                model.seleced = true;
            }
            model.zengArray = new ArrayList<>();
            model.isbuy = false;
            dataArray.add(model);
        }
        // All recommendations go into one type 1 row whose own dataArray holds CarTuiModel
        // entries; the adapter's recommendation callbacks refer to them by their index in that
        // inner list.
        JSONArray tuijianList = data.optJSONArray("recommendlist");
        CarMainModel tuijianModel = new CarMainModel();
        tuijianModel.type = 1;
        tuijianModel.dataArray = new ArrayList<>();
        for (int i = 0; i < tuijianList.length(); i++) {
            JSONObject temp2 = tuijianList.optJSONObject(i);
            CarTuiModel tuimodel = new CarTuiModel();
            tuimodel.icon = temp2.optString("image");
            tuimodel.name = temp2.optString("title");
            tuimodel.baozhuang = temp2.optString("seller");
            tuimodel.price = String.valueOf(temp2.optDouble("price"));
            tuimodel.shop_id = String.valueOf(temp2.optInt("id"));
            String atte = temp2.optString("attentionStatus");
            // Only the string 1 in attentionStatus counts as followed; AttnClick later flips attn
            // through AddFavoList or DeleteFavoList.
            if (atte.equals("1")){
                tuimodel.attn = true;
            }else{
                tuimodel.attn = false;
            }
            tuijianModel.dataArray.add(tuimodel);
        }
        // The recommendation row is always appended last, so three cart items give four rows with
        // the recommendation row at index 3, and an empty cart gives two rows.
        dataArray.add(tuijianModel);
        // The total is computed first, so the runnable uses the final String and does not read
        // the list again.
        final String end = JisuanAllPrice(dataArray);
        // When initData already runs on the UI thread, as it does from getcarData, runOnUiThread
        // executes this block immediately instead of queueing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                jiesuanAllprice.setText("合计: " + end + "元");
            }
        });
    }
    //总价
    public String JisuanAllPrice(List<CarMainModel> dataArray){
        // Sums only selected type 0 rows, choosing one unit price per row; the empty-cart and
        // recommendation rows add nothing, so an empty or fully deselected cart gives 0.0.
        double temp = 0;
        for (int i = 0; i < dataArray.size(); i++) {
            CarMainModel model = dataArray.get(i);
            if (model.type == 0) {
                if (model.seleced){
                    // isMan is checked before danshop_type, so a row that meets its full-reduction
                    // threshold uses the reduced price even when its preparatoryState is 2.
                    if (model.isMan == 1){//满减
                        double shop_price = PostOrderActivity.subDouble(Double.valueOf(model.price), Double.valueOf(model.jian_price));
                        temp = PostOrderActivity.addDouble(mul(Double.parseDouble(model.num),shop_price), temp);
                    }else{
                        if (model.danshop_type.equals("2")){//活动
                            temp = PostOrderActivity.addDouble(mul(Double.parseDouble(model.num),Double.parseDouble(model.zuheprice)), temp);
                        }else{//普通
                            temp = PostOrderActivity.addDouble(mul(Double.parseDouble(model.num),Double.parseDouble(model.price)), temp);
                        }
                    }
                }
            }
        }
        // String.valueOf(double) gives forms such as 0.0 or 24.5, and totals of ten million or
        // more come out in exponent notation such as 1.0E7; this string is what the footer shows.
        AllPirceData = String.valueOf(temp);
        return AllPirceData;
    }
    /**
     * Multiplies through BigDecimal built from each double's shortest decimal string, so mul(0.1,
     * 3) returns 0.3 where the plain product 0.1 * 3 is 0.30000000000000004; the exact product is
     * then turned back into a double.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
    /**
     * In checkout mode (type 0) it collects the selected cart rows and opens PostOrderActivity; in
     * delete mode it sends those rows' item ids and preparatory states to deleteCarShopData.
     */
    public void goCreatOrder(){//结算点击
        if (type == 0){
            // postArray is reused across taps, so it is emptied before gathering; only type 0 rows
            // with seleced true are taken.
            postArray.clear();
            for (int i = 0; i < dataArray.size(); i++) {
                CarMainModel model = dataArray.get(i);
                if (model.type == 0) {
                    if (model.seleced){
                        postArray.add(model);
                    }
                }
            }
            // Nothing selected only shows a toast; no request is sent and no screen is opened.
            if (postArray.size() == 0){
                Tool.showToast(getActivity(),"请选择商品进行结算!");
            }else{
                // IsGoPayScanf shows its own toast and returns false when the mix of special and
                // regular items is not allowed, in which case the order screen is not opened.
                if (IsGoPayScanf(postArray)) {
                    model.dataArray = postArray;
                    Intent intent = new Intent(getActivity(), PostOrderActivity.class);
                    intent.putExtra("shop_data", model);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    // model.dataArray is the postArray object itself, so this empties postArray as
                    // well; the next checkout tap refills it from dataArray.
                    model.dataArray.clear();//删除数据
                }
            }
        }else{
            // Delete mode: idArry and typeArray are parallel lists, index i of each describing the
            // same selected row.
            List<String> idArry = new ArrayList<>();
            List<String> typeArray = new ArrayList<>();
            for (int i = 0; i < dataArray.size(); i++) {
                CarMainModel model = dataArray.get(i);
                if (model.type == 0) {
                    if (model.seleced){
                        idArry.add(model.shop_id);
                        typeArray.add(model.danshop_type);
                    }
                }
            }
            if (idArry.size() == 0){
                Tool.showToast(getContext(),"请选择删除商品!");
            }else{
                // Groups preparatory states by item id: ids [12, 15] with states [0, 2] give
                // {"12":["0"],"15":["2"]}, and the same id 12 twice with states 0 then 2 gives
                // {"12":["0","2"]}.
                JSONObject json = new JSONObject();
                for (int i = 0; i < idArry.size(); i++) {
                    String id = idArry.get(i);
                    String preType = typeArray.get(i);
                    // optString returns an empty string for a key not yet in the map, so this
                    // branch handles the first occurrence of an id and stores a one-element array.
                    if (json.optString(id) == null || json.optString(id).equals("")){
                        List<String> nowarrayList = new ArrayList<>();
                        nowarrayList.add(preType);
                        JSONArray nowarray = new JSONArray(nowarrayList);
                        try {
                            json.put(id,nowarray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A repeated id keeps the first stored state and appends the new one; a
                        // third occurrence of the same id rebuilds the pair from the first state
                        // and the latest, so at most two states are kept per id.
                        JSONArray array = json.optJSONArray(id);
                        String firstState = String.valueOf(array.opt(0));
                        List<String> strings = new ArrayList<>();
                        strings.add(firstState);
                        strings.add(preType);
                        JSONArray nowarray2 = new JSONArray(strings);
                        try {
                            json.put(id,nowarray2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The whole map goes out in one request; the list is only rebuilt after the server
                // confirms, through getcarData in deleteCarShopData.
                deleteCarShopData(json);
            }
        }

    }
    public void selecedClick(int row){
        // row is a position in dataArray; the inverted flag is only sent here, and the row's
        // seleced field changes after a 200 reply in carSelecedChangeData.
        CarMainModel model = dataArray.get(row);
        Boolean selecedNowType = !model.seleced;
        carSelecedChangeData(model.shop_id,row,selecedNowType,model.danshop_type);
    }
    public void jiaClickBtn(int row){
        // Plus button: computes num + 1 and updates isMan on the model straight away, while num
        // itself is only written after the server accepts the new count in carNumChangeData.
        CarMainModel model = dataArray.get(row);
        int nownum = Integer.parseInt(model.num) + 1;
        if (model.activity_id != null && model.activity_id.equals("3")) {
            // For a type 3 row with man_num 5, going from 4 to 5 sets isMan to 1; any other
            // activity type clears it.
            if (nownum >= Integer.parseInt(model.man_num)){
                model.isMan = 1;
            }else{
                model.isMan = 0;
            }
        }else{
            model.isMan = 0;
        }
        String nownumString = String.valueOf(nownum);
        carNumChangeData(model.shop_id,row,nownumString,model.danshop_type);
    }
    public void jianClickBtn(int row){
        CarMainModel model = dataArray.get(row);
        // Minus button: a quantity may not drop below 1, so decrementing from 1 only shows a toast
        // and sends nothing; otherwise isMan is recomputed as for the plus button, e.g. 5 to 4
        // with man_num 5 clears it.
        int nownum = Integer.parseInt(model.num) - 1;
        if (nownum < 1) {
            Tool.showToast(getActivity(),"请选择正确的数量!");
        }else{
            if (model.activity_id != null && model.activity_id.equals("3")) {
                if (nownum >= Integer.parseInt(model.man_num)){
                    model.isMan = 1;
                }else{
                    model.isMan = 0;
                }
            }else{
                model.isMan = 0;
            }
            String nownumString = String.valueOf(nownum);
            carNumChangeData(model.shop_id,row,nownumString,model.danshop_type);
        }
    }
    public void allselecedClick(){
        // AllSeleced flips as soon as the request is sent, not when it succeeds; the state
        // requested is the opposite of the current flag, so 1 sends false and becomes 0.
        if (AllSeleced == 1){
            carAllSelecedChangeData(false);
            AllSeleced = 0;
        }else{
            carAllSelecedChangeData(true);
            AllSeleced = 1;
        }
    }
    public void initui(){
        jiesuanBtn = getView().findViewById(R.id.jiesuanBtn);
        jiesuanAllprice = getView().findViewById(R.id.all_priceend);
        car_xuanzhong_image = getView().findViewById(R.id.car_xuanzhong_image);
        car_xuanzhong_text = getView().findViewById(R.id.car_xuanzhong_text);
        jiesuanAllprice = getView().findViewById(R.id.all_priceend);
        mess_have = getView().findViewById(R.id.mess_have);
        // The select-all text and image share one handler, so tapping either toggles the same
        // AllSeleced state.
        car_xuanzhong_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allselecedClick();
            }
        });
        car_xuanzhong_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allselecedClick();
            }
        });
        jiesuanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCreatOrder();
            }
        });
        recyclerView = getView().findViewById(R.id.recy_car);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets dataArray itself; every later change to the list in this fragment is
        // followed by notifyDataSetChanged rather than item-level notifications.
        adapter = new CarshopItemAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        // For cart-row callbacks (selection, plus, minus, iconDetail) row is used as a position in
        // dataArray, while the add, follow and recommendation-detail callbacks use it as an index
        // into the type 1 row's inner dataArray.
        adapter.setCall(new CarshopItemAdapter.Call() {
            @Override
            public void tempSelecedRow(int row) {
                selecedClick(row);
            }

            @Override
            public void JiaClick(int row) {
                jiaClickBtn(row);
            }

            @Override
            public void JianClick(int row) {
                jianClickBtn(row);
            }

            @Override
            public void AddcarClick(int row) {
                // Finds the type 1 row by scanning dataArray, then adds the recommended item at
                // index row of its inner list to the cart with quantity 1 via AddCarData.
                for (int i = 0; i < dataArray.size(); i++) {
                    CarMainModel model = dataArray.get(i);
                    if (model.type == 1) {
                        CarTuiModel tuimodel = model.dataArray.get(row);
                        AddCarData(tuimodel.shop_id);
                    }
                }
            }

            @Override
            public void AttnClick(int row,int newType) {
                for (int i = 0; i < dataArray.size(); i++) {
                    CarMainModel model = dataArray.get(i);
                    if (model.type == 1) {
                        CarTuiModel tuimodel = model.dataArray.get(row);
                        if (newType == 0){
                            DeleteFavoList(tuimodel.shop_id,row);
                        }else{
                            AddFavoList(tuimodel.shop_id,row);
                        }
                    }
                }
            }

            @Override
            public void iconDetail(int row) {
                // Here row indexes dataArray directly, and the row's shop_id, taken from the cart
                // entry's itemId, is passed to CommodityDetailActivity.
                CarMainModel mainModel = dataArray.get(row);
                Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                intent.putExtra("shop_id",mainModel.shop_id);
                startActivity(intent);
            }

            @Override
            public void TuiiconDetail(int row) {
                // Recommendation detail uses the shop_id filled from the recommendation's id
                // field, found through the type 1 row.
                for (int i = 0; i < dataArray.size(); i++) {
                    CarMainModel model = dataArray.get(i);
                    if (model.type == 1) {
                        CarTuiModel tuimodel = model.dataArray.get(row);
                        Intent intent = new Intent(getActivity(),CommodityDetailActivity.class);
                        intent.putExtra("shop_id",tuimodel.shop_id);
                        startActivity(intent);
                    }
                }
            }
        });
        //下拉刷新
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);
        // Pull-to-refresh simply reloads the cart; getcarData calls finishRefresh for a network
        // failure and for both status outcomes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getcarData();
            }
        });
        // The cart has no paging, so a load-more gesture immediately ends with the no-more-data
        // state.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }
    public void initheadview(){
        car_edit = getView().findViewById(R.id.car_edit);
        messBtn = getView().findViewById(R.id.option);
        car_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode (type 1) relabels both buttons and hides the total; leaving
                // restores checkout mode. Selections are untouched by the switch, so the same rows
                // are what goCreatOrder then deletes or orders.
                if (type == 0){
                    car_edit.setText("完成");
                    jiesuanBtn.setText("删除");
                    jiesuanAllprice.setVisibility(View.INVISIBLE);
                    type = 1;
                }else{
                    car_edit.setText("编辑全部");
                    jiesuanBtn.setText("去结算");
                    jiesuanAllprice.setVisibility(View.VISIBLE);
                    type = 0;
                }
            }
        });
        messBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MessActivity.class);
                startActivity(intent);
            }
        });
    }
    //购物车数据
    public void getcarData(){
        // Loads the cart for the stored city, token and user and hands the data object to initData
        // on the UI thread; a status other than 200 is treated as a lost session.
        loading.show();
        // Parameters travel in the query string while the request is a POST with an empty form
        // body, the same pattern as the other requests here; the sellerId parameter carries
        // city_id.
        String urlString = NetworkUrl.BaseUrl + NetworkUrl.GetCarList +
                "?sellerId=" + city_id +
                "&token=" + token +
                "&unionid=" + unid;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the fragment is detached getActivity() returns null, and the callback stops
                // here without touching the UI.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });
                refreshLayout.finishRefresh();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    // The whole body is read as one JSON object; a parse error ends in the catch
                    // below, which only prints the stack trace.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        // Success is judged by the status field inside the JSON body, not by the
                        // HTTP response code.
                        if (object.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject data = object.optJSONObject("data");
                            // initData clears and refills the adapter's list, so it runs on the UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData(data);
                                }
                            });
                            refreshLayout.finishRefresh();
                        } else {
                            // Any other status logs the user out: login is set to 0 in user_data,
                            // LoginActivity is started and ActivityCollectorUtil.finishAllActivity
                            // is called.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "账号已从它端登录，请重新登录!");
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                                    editor.putString("login","0");
                                    editor.apply();//编辑完成
                                    editor.commit();//提交数据
                                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                                    startActivity(intent);
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                            refreshLayout.finishRefresh();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //修改选中状态
    public void carSelecedChangeData(String shopId,final int row, final Boolean type,String preType){
        // Sends the new selection for one item as isSelected 1 or 0, together with its itemId and
        // preparatoryState.
        loading.show();
        int seled = 0;
        if (type) {
            seled = 1;
        }
        // The row's model is fetched by index before the request so the reply can set seleced on
        // that same object.
        final CarMainModel model = dataArray.get(row);
        String urlString = NetworkUrl.BaseUrl + NetworkUrl.SelecedOneState +
                "?sellerId=" + city_id +
                "&token=" + token +
                "&unionid=" + unid +
                "&itemId=" + shopId +
                "&isSelected=" + seled +
                "&preparatoryState=" + preType;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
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
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // On success the flag is stored, the footer total recomputed
                                    // with JisuanAllPrice and the list redrawn, all on the UI
                                    // thread.
                                    model.seleced = type;
                                    final String end = JisuanAllPrice(dataArray);
                                    jiesuanAllprice.setText("合计: " + end + "元");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "网络异常!");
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
    //修改数量
    public void carNumChangeData(String shopId,int row,final String nownum,String dan_type){
        // Only a 200 reply copies nownum into model.num and recomputes the total, so a rejected
        // change leaves the old quantity on screen, while isMan already holds the value set by the
        // plus or minus handler.
        loading.show();
        final CarMainModel model = dataArray.get(row);
        String urlString = NetworkUrl.BaseUrl + NetworkUrl.ChangeCarNum +
                "?sellerId=" + city_id +
                "&token=" + token +
                "&unionid=" + unid +
                "&itemId=" + shopId +
                "&num=" + nownum +
                "&preparatoryState=" + dan_type;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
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
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    model.num = nownum;
                                    final String end = JisuanAllPrice(dataArray);
                                    jiesuanAllprice.setText("合计: " + end + "元");
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "网络异常!");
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
    //全选
    public void carAllSelecedChangeData(Boolean type){
        // Selects or deselects the whole cart in one request with isSelected 1 or 0, then mirrors
        // the state onto the local rows.
        loading.show();
        int seltype = 0;
        if (type) {
            seltype = 1;
        }
        String urlString = NetworkUrl.BaseUrl + NetworkUrl.SelecedCarState +
                "?sellerId=" + city_id +
                "&token=" + token +
                "&unionid=" + unid +
                "&isSelected=" + seltype;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
                .build();
        final Boolean seltypefinal = type;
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
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object != null) {
                        if (object.optInt("status") == 200) {
                            // Only type 0 rows take the new state; the empty-cart and
                            // recommendation rows are left alone.
                            for (int i = 0; i < dataArray.size(); i++) {
                                CarMainModel model = dataArray.get(i);
                                if (model.type == 0) {
                                    model.seleced = seltypefinal;
                                }
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    final String end = JisuanAllPrice(dataArray);
                                    jiesuanAllprice.setText("合计: " + end + "元");
                                    // The select-all icon follows the requested state; AllSeleced
                                    // was already flipped when the tap was handled.
                                    if (seltypefinal){
                                        car_xuanzhong_image.setImageResource(R.mipmap.car_xuanzhong);
                                    }else{
                                        car_xuanzhong_image.setImageResource(R.mipmap.car_weixuanzhong);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "网络异常!");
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
    //删除
    public void deleteCarShopData(JSONObject data){
        // Deletes the items described by the JSON map from goCreatOrder and, on a 200 reply,
        // reloads the cart with getcarData so dataArray is rebuilt from the server.
        loading.show();
        String urlString = NetworkUrl.BaseUrl + NetworkUrl.DeleteCar +
                "?sellerId=" + city_id +
                "&token=" + token +
                "&unionid=" + unid +
                "&preparatoryStates=" + data;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(urlString)
                .post(formBody)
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
            public void onResponse(Call call, Response response) throws IOException {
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
                            getcarData();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "网络异常!");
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
    //获取消息
    public void getMessData(){
        // Reads user_id, token and city_id again into locals that shadow the fields, so this
        // request uses the current preference values; the city goes out as cityId here rather than
        // sellerId.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        final String unionid = preferences.getString("user_id", "0");
        final String token = preferences.getString("token", "0");
        final String city_id = preferences.getString("city_id", "0");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(NetworkUrl.BaseUrl + NetworkUrl.GetMainMessData +
                        "?cityId=" + city_id +
                        "&unionid=" + unionid +
                        "&token=" + token)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(),"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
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
                            // data.state decides the message badge: true shows mess_have, while
                            // false or a missing key hides it as INVISIBLE, which keeps its layout
                            // space.
                            JSONObject data = object.optJSONObject("data");
                            Boolean ishave = data.optBoolean("state");
                            if (ishave){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mess_have.setVisibility(View.VISIBLE);
                                    }
                                });
                            }else{
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mess_have.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "网络异常!");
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
     * 添加收藏
     */
    private void AddFavoList(String shop_id,final int row){
        // Follows one recommended item; row is its index inside the recommendation row's list and
        // is used to set attn after the server agrees.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.FavoUserAdd +
                "?unionid=" + unid +
                "&token=" + token +
                "&cityId=" + city_id +
                "&itemId=" + shop_id;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getActivity(), "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {//添加收藏数据成功
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // The toast shows the server's data string as the success
                                    // message.
                                    Tool.showToast(getActivity(), jsonObject.optString("data"));
                                    // initData builds exactly one type 1 row, so this loop changes
                                    // a single CarTuiModel, the one at index row.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        CarMainModel model = dataArray.get(i);
                                        if (model.type == 1) {
                                            model.dataArray.get(row).attn = true;
                                        }
                                    }
                                    //刷新视图
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "网络异常!");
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
    //取消收藏
    private void DeleteFavoList(String shop_id,final int row){
        // Unfollows one recommended item; the id is wrapped in a one-element JSON array, e.g.
        // ["15"], and sent as itemIdsJson.
        loading.show();
        List<String> idsArray = new ArrayList<>();
        idsArray.add(shop_id);
        JSONArray json = new JSONArray(idsArray);
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteFavo +
                "?unionid=" + unid +
                "&token=" + token +
                "&cityId=" + city_id +
                "&itemIdsJson=" + json;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getActivity(), "网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {//取消收藏成功
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), jsonObject.optString("data"));
                                    // On success attn is cleared at the same inner index and the
                                    // adapter redrawn.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        CarMainModel model = dataArray.get(i);
                                        if (model.type == 1) {
                                            model.dataArray.get(row).attn = false;
                                        }
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "网络异常!");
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
    //添加到购物车
    private void AddCarData(String shopid) {
        // Adds one unit of a recommended item with preparatoryState 0, then reloads the whole cart
        // so the new row appears with the server's values.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.AddCarList +
                "?unionid=" + unid +
                "&token=" + token +
                "&sellerId=" + city_id +
                "&itemId=" + shopid +
                "&num=1" +
                "&preparatoryState=0";
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getActivity(), "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), jsonObject.optString("data"));
                                    // getcarData runs here on the UI thread and enqueues a fresh
                                    // cart load, which rebuilds dataArray through initData.
                                    getcarData();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(), "网络异常!");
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
    //判断是否允许购买
    public Boolean IsGoPayScanf(List<CarMainModel> array){
        // Checks the selected rows before checkout and returns false with a toast when the order
        // is refused; result 0 means allowed, and 1, 2 and 3 name the refusal reason.
        Integer result = 0;
        List<String> specialArray = new ArrayList<>();//特价数组角标
        Integer TeshuNum = 0;//特价个数
        double commonNum = 0;//普通价数量
        for (int i = 0; i < array.size(); i++) {
            CarMainModel shopmodel = array.get(i);
            // Rows with danshop_type 2 count as special and are remembered by their index; every
            // other row adds num times price to commonNum, the regular-price subtotal.
            if (shopmodel.danshop_type.equals("2")){//特价
                specialArray.add(String.valueOf(i));
                TeshuNum = TeshuNum + 1;
            }else{//普通价
                commonNum = PostOrderActivity.addDouble(mul(Double.parseDouble(shopmodel.num),Double.parseDouble(shopmodel.price)), commonNum);
            }
        }
        for (int i = 0; i < specialArray.size(); i++) {
            String item = specialArray.get(i);
            CarMainModel shopmodel = array.get(Integer.valueOf(item));
            // A special row whose quantity exceeds teshu_num sets result 3, e.g. num 3 with a
            // limit of 2; a quantity equal to the limit passes.
            if (Integer.valueOf(shopmodel.num) > shopmodel.teshu_num){
                result = 3;
            }
        }
        // These checks run after the limit check and overwrite result, so an all-special cart or a
        // too-small regular subtotal is reported instead of an exceeded limit. An empty list would
        // match here as 0 == 0, but goCreatOrder returns before calling with one.
        if (TeshuNum == array.size()){//全部是特价商品
            result = 1;
        }else if (TeshuNum > 0){//有特价商品
            // Each special row needs 100 of regular-price goods, counting rows rather than their
            // quantities: with 2 special rows and a regular subtotal of 150, 150 < 200 gives
            // result 2, while 200 or more passes.
            if (commonNum < 100 * TeshuNum){//普通价不够特价搭配要求(需>=特价个数*100的普通价)
                result = 2;
            }
        }
        if (result == 1){
            Tool.showToast(getContext(),"购物车仅有特价商品，无法下单!");
            return false;
        }else if (result == 2){
            Tool.showToast(getContext(),"特价商品数量与搭配金额不匹配，无法下单!!");
            return false;
        }else if (result == 3){
            Tool.showToast(getContext(),"购物车内特价商品超出购买数量，无法下单!");
            return false;
        }
        // Reached with result 0, either when no special rows are selected or when every special
        // row is within its limit and backed by enough regular goods.
        return true;
    }
}
