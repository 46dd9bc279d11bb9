/*
 * Drives the recharge screen. GetRecharInfoNet posts the stored unionid, token and city id. Its
 * callback collects each option's "vicRights" text into NetTextArray, then on the UI thread
 * initTopData builds the price tiles and initTextData(0) fills the benefit list. Tapping a tile
 * goes through changeSelecedPrice, which moves the single selection, updates price and reloads the
 * benefit list; focusing the custom amount field clears the tile highlight. The pay button opens
 * PayToActivity with either the typed amount or the selected tile's price.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NavigationJava;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.Rechar.PriceSelecedAdapter;
import com.alvivio.adapter.MineAdapter.Wallte.Rechar.TextShowAdapter;
import com.alvivio.bean.MineModel.RechargePriceModel;
import com.alvivio.bean.MineModel.RechargeTextModel;
import com.alvivio.view.MyGridView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class RechargeActivity extends BaseActivity {
    /**
     * Backing list of the price grid adapter, which is built on this same list. It is therefore
     * changed in place and followed by notifyDataSetChanged, never reassigned.
     */
    private List<RechargePriceModel> dataArray = new ArrayList<>();
    /**
     * Benefit rows for the selected option, handed to TextShowAdapter. initTextData clears and
     * refills it on each selection.
     */
    private List<RechargeTextModel> textArray = new ArrayList<>();

    private MyGridView gridView;
    private PriceSelecedAdapter adapter;
    private RecyclerView recyclerView;
    private TextShowAdapter textAdapter;
    /**
     * One raw comma-separated "vicRights" string per option. It is filled in the same order as
     * dataArray, so index i here describes tile i.
     */
    private List<String> NetTextArray = new ArrayList<>();
    private DialogUtils loading;
    /**
     * Amount of the selected tile. It is null until the data loads, then set to the first option's
     * amount and updated by changeSelecedPrice. Focusing the amount field clears the tile flags
     * but not this value.
     */
    private String price;
    private Button recharge_pay;
    private EditText editprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        hideKeyboard(this);
        loading = new DialogUtils(this, R.style.CustomDialog);
        initHeadview();
        initui();
        GetRecharInfoNet();
    }

    /**
     * Rebuilds textArray from NetTextArray[index], so index must be below NetTextArray.size(). For
     * "a,b,c" this yields three rows; an empty string still yields one empty row, because
     * splitting "" gives one element.
     */
    public void initTextData(int index) {
        textArray.clear();
        String str = NetTextArray.get(index);
        List<String> arr = Arrays.asList(str.split(","));
        for (int i = 0; i < arr.size();i++) {
            String tmp = arr.get(i);
            RechargeTextModel model = new RechargeTextModel();
            model.text = tmp;
            textArray.add(model);
        }
        // runOnUiThread runs the block at once when already on the UI thread, which is the case
        // for both callers here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textAdapter.notifyDataSetChanged();
            }
        });
    }

    /*************************************************/
    /*              初始化TopViewData                */
    /*************************************************/
    public void initTopData(JSONArray data) {
        // Appends one tile model per JSON element, in server order. The first element starts
        // selected, and its amount is copied into price so paying without tapping a tile uses it.
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.optJSONObject(i);
            RechargePriceModel model = new RechargePriceModel();
            model.zeng_text = json.optString("privilegeLevel");
            // optInt maps a missing or non-numeric rechargeAmount to 0, shown as "0"; a value such
            // as 99.5 becomes "99".
            model.price = String.valueOf(json.optInt("rechargeAmount"));
            model.seleced = false;
            if (i == 0) {
                model.seleced = true;
                price = model.price;
            }

            // A zero or missing normalGiveAmount selects the plain tile type, which only shows
            // giveAmount. For normalGiveAmount 20 and giveAmount 50, isType is true, zeng_qian is
            // "20" and zeng_price is "50".
            if (json.optInt("normalGiveAmount") == 0) {
                model.isType = false;
                model.zeng_price = String.valueOf(json.optInt("giveAmount"));
            }
            else {
                model.isType = true;
                model.zeng_qian = String.valueOf(json.optInt("normalGiveAmount"));
                model.zeng_price = String.valueOf(json.optInt("giveAmount"));
            }
            dataArray.add(model);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /*************************************************/
    /*                 自定义Navigaton                */
    /*************************************************/
    public void initHeadview(){
        // Sets the title bar; back closes the screen and the option button does nothing.
        NavigationJava navigationJava = findViewById(R.id.naviview);
        navigationJava.setOption("").setTitle("充值中心").setCall(new NavigationJava.Call() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onOption() {

            }
        });
    }

    /*************************************************/
    /*                     initui                    */
    /*************************************************/
    public void initui() {

        // Wires the amount field, the pay button, the price grid and the benefit list. Both
        // adapters wrap the activity's lists, so filling those lists later plus a notify is enough
        // to show data.
        editprice = findViewById(R.id.editprice);
        editprice.setFocusable(true);
        editprice.setFocusableInTouchMode(true);
        // Gaining focus unselects every tile so the typed amount reads as the active choice.
        // Losing focus erases the typed text, so moving back to a tile discards any custom amount.
        editprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editprice.setBackgroundResource(R.mipmap.xieqian);
                    for (int i = 0; i < dataArray.size(); i++) {
                        RechargePriceModel model = dataArray.get(i);
                        model.seleced = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                else {
                    editprice.setText("");
                    editprice.setBackgroundResource(R.mipmap.meixieqian);
                }
            }
        });
        recharge_pay = findViewById(R.id.recharge_pay);
        recharge_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeActivity.this, PayToActivity.class);
                // An empty field pays the selected tile's price. A digits-only entry pays the
                // typed amount. Anything else, such as "12.5" or "-3", only shows an error toast.
                if (editprice.getText().toString().length() == 0) {
                    intent.putExtra("price", price);
                    startActivity(intent);
                }
                else if (isNumeric(editprice.getText().toString())){
                    intent.putExtra("price", editprice.getText().toString());
                    startActivity(intent);
                }
                else {
                    Tool.showToast(RechargeActivity.this, "请输入正确的充值金额!");
                }
            }
        });

        gridView = findViewById(R.id.rechar_gredview);
        adapter = new PriceSelecedAdapter(dataArray);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        measureGridView(gridView);

        // Tile taps arrive here with the tapped position and go to changeSelecedPrice.
        adapter.setCall(new PriceSelecedAdapter.Call() {
            @Override
            public void tempSeleced(int index) {
                changeSelecedPrice(index);
            }
        });

        recyclerView = findViewById(R.id.rechar_recy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        textAdapter = new TextShowAdapter(textArray);
        recyclerView.setAdapter(textAdapter);
        textAdapter.notifyDataSetChanged();

    }

    /**
     * Uses matches(), so the whole string must be digits: "007" passes, "12a" fails, and "" passes
     * because the pattern allows zero digits.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /*************************************************/
    /*                 changeSelecedPrice            */
    /*************************************************/
    public void changeSelecedPrice(int index) {
        // Clearing focus first fires the focus listener, which empties the typed amount, so the
        // tile's price is the one paid.
        editprice.clearFocus();
        initTextData(index);
        // Keeps exactly one tile selected. For index 2, every other tile is set false, tile 2 is
        // set true, and price becomes dataArray[2].price.
        for (int i = 0; i < dataArray.size(); i++) {
            RechargePriceModel model = dataArray.get(i);
            model.seleced = false;
            if (index == i) {
                model.seleced = true;
                price = model.price;
            }
        }
        adapter.notifyDataSetChanged();
    }


    /*************************************************/
    /*                   GetRecharInfo               */
    /*************************************************/
    public void GetRecharInfoNet(){
        // Credentials come from the "user_data" preferences, with "0" for any missing key. They
        // travel in the query string while the POST body is an empty form.
        SharedPreferences preferences = getSharedPreferences("user_data", MODE_PRIVATE);
        String unionid = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");
        String cityid = preferences.getString("city_id", "0");

        // The loading dialog is dismissed on a 200 status, on any other status, on a transport
        // failure, and on a JSON error, which is routed through onFailure.
        loading.show();
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder().build();
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetRechargeData + "?unionid=" + unionid + "&token=" + token + "&cityId=" + cityid;
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(RechargeActivity.this, "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        // The status read here is the "status" field of the JSON body, not the
                        // HTTP code. A missing field reads as 0 and takes the error branch.
                        if (status == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // No data counts as no recharge options.
                            final JSONArray data = jsonObject.optJSONArray("data") == null ? new JSONArray() : jsonObject.optJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                // getString throws when "vicRights" is absent, which jumps to the
                                // catch below and reports the whole load as a failure.
                                NetTextArray.add(json.getString("vicRights"));
                            }
                            // The adapters' lists are filled on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // initTopData must run before initTextData(0). The length
                                    // check avoids NetTextArray.get(0) failing on an empty list.
                                    initTopData(data);
                                    if (data.length() > 0) initTextData(0);
                                }
                            });
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(RechargeActivity.this, "网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors reuse the network failure path, so the user sees the same
                    // dismiss and toast as for a dropped connection.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


    /**
     * 按列数逐行测量Item高度,将GridView的高度设为所有行高之和。
     */
    private static void measureGridView(GridView gridView) {
        //1.找到列数字段
        try {
            // Reads GridView's private requested column count by reflection. Any exception, for
            // example if the field does not exist, is only printed, and the height is left as it
            // was.
            Field field = GridView.class.getDeclaredField("mRequestedNumColumns");
            field.setAccessible(true);
            //2.获得gridview列数的值
            Object obj = field.get(gridView);
            // This is the count requested in layout or code, not the number of columns the grid
            // computed while laying out.
            int numColumns=Integer.parseInt(obj.toString());
            field.setAccessible(false);
            //3.获得每行第一个Item的View
            ListAdapter mAdapter = gridView.getAdapter();
            int totalHeight=0;
            // Steps by numColumns so only the first item of each row is measured. With 7 items and
            // 3 columns, items 0, 3 and 6 are measured and three row heights are summed; vertical
            // spacing is not added.
            for (int i = 0,len=mAdapter.getCount(); i < len; i+=numColumns) {
                View mView = mAdapter.getView(i, null, gridView);
                //4.获取整体的高度
                mView.measure(0, 0);
                totalHeight+=mView.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params=gridView.getLayoutParams();
            params.height=totalHeight;
            gridView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sizes a ListView to show every row: the sum of all item heights plus one divider between
     * each pair of rows. Four rows of 50 with a divider of 2 give 200 + 3 × 2 = 206.
     */
    private static void measureListView(ListView listView) {
        try {
            ListAdapter adapter=listView.getAdapter();
            int totalHeight=0;
            for (int i = 0,len=adapter.getCount(); i < len; i++) {
                View mView = adapter.getView(i, null, listView);
                mView.measure(0, 0);
                // 累加高度
                totalHeight+=mView.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height=totalHeight+(adapter.getCount()-1) * listView.getDividerHeight();
            listView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
