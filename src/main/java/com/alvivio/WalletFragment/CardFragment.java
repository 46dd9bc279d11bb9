/*
 * Lists the user's coupons and cards under three tabs: all, coupons and cards. Each tab tap
 * fetches the matching list, using type "-1", "0" or "1", and replaces the shared dataArray on the
 * UI thread. After the list is replaced the adapter is notified and the tab highlight is set
 * again. The total count label is only updated from the "all" request, so it keeps the last total
 * while the other tabs are shown. init must build the views, highlight the first tab and attach
 * the adapter before the first request, because the reply writes into all of them.
 */
package com.alvivio.WalletFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.PriceBag.WallteItemCardAdapter;
import com.alvivio.bean.MineModel.WallteCard_model;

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

public class CardFragment extends BaseFragment {

    private DialogUtils loading;
    /**
     * Set by changeUi to the tab number 1, 2 or 3; nothing in this file reads it back.
     */
    private int type;
    /**
     * Count of items in the last reply, written on the network thread and shown only after an
     * "all" request; it starts as "0".
     */
    private String AllnumData;
    private ListView listView;
    private TextView text_all,text_juan,text_card;
    private TextView wa_num;
    /**
     * The same list object is handed to the adapter, so it must be cleared and refilled in place
     * and never replaced.
     */
    private List<WallteCard_model> dataArray = new ArrayList<>();
    private WallteItemCardAdapter adapter;

    @Override
    public int id() {
        return R.layout.wallte_card;
    }

    @Override
    public void init() {
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);
        AllnumData = "0";

        initui();

        type = 1;
        // Highlights the "all" tab before any data arrives, matching the "-1" request sent below.
        changeUi(1);

        adapter = new WallteItemCardAdapter(dataArray);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Loads all items first; "-1" is the type that also updates the count label.
        GetUserInfoNet("-1");
    }

    public void initui(){
        listView = getView().findViewById(R.id.list_view);
        text_all = getView().findViewById(R.id.card_all);
        text_juan = getView().findViewById(R.id.card_juan);
        text_card = getView().findViewById(R.id.card_card);
        wa_num = getView().findViewById(R.id.wa_num);

        text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two tabs, the highlight is not changed here; it changes only
                // when the reply arrives, through changeUi(1).
                GetUserInfoNet("-1");
            }
        });

        text_juan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is highlighted at once and again when the reply arrives; on failure the
                // highlight stays while the old list remains.
                GetUserInfoNet("0");
                changeUi(2);
            }
        });

        text_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUserInfoNet("1");
                changeUi(3);
            }
        });
    }

    /**
     * Resets all three tabs to the grey colour and then highlights one; any value other than 1 or
     * 2 highlights the card tab.
     */
    public void changeUi(int tab){
        type = tab;
        text_all.setTextColor(Color.parseColor("#333333"));
        text_juan.setTextColor(Color.parseColor("#333333"));
        text_card.setTextColor(Color.parseColor("#333333"));
        if (tab == 1){
            text_all.setTextColor(Color.parseColor("#ee0008"));
        } else if (tab == 2) {
            text_juan.setTextColor(Color.parseColor("#ee0008"));
        }else {
            text_card.setTextColor(Color.parseColor("#ee0008"));
        }
    }

    //获取卡券数据
    public void GetUserInfoNet(final String typeData){
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String unionId = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");

        loading.show();
        // Sends no city id, unlike the user-info requests in the other wallet fragments.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetCardData + "?unionid=" + unionId + "&token=" + token + "&type=" + typeData;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // On any non-200 status the current list stays on screen and only the
                        // error toast is shown.
                        if (jsonObject.optInt("status") == 200){

                            JSONArray array = jsonObject.optJSONArray("data");
                            // Read on the OkHttp thread; the adapter's list is cleared and refilled
                            // on the UI thread, right before notifyDataSetChanged.
                            final List<WallteCard_model> cards = new ArrayList<>();
                            for (int w = 0; w < array.length(); w++) {
                                // array.get throws JSONException when an element is out of range
                                // or missing, which sends the reply to onFailure.
                                JSONObject json = (JSONObject) array.get(w);
                                WallteCard_model card_model = new WallteCard_model();
                                // optInt reads a missing amount as 0, and a fractional amount such
                                // as 9.9 shows as "9".
                                card_model.price = String.valueOf(json.optInt("couponAmount"));
                                card_model.card_id = json.optString("id");
                                // Only a comeType of "0" sets cardorjuan to true; any other value,
                                // or a missing one, leaves it false.
                                if (json.optString("comeType").equals("0")){
                                    card_model.cardorjuan = true;
                                }else {
                                    card_model.cardorjuan = false;
                                }
                                cards.add(card_model);
                            }
                            // Counts every element in the reply, so five items give "5" and the
                            // label reads "5张".
                            AllnumData = String.valueOf(array.length());

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // Clearing and refilling happen on the UI thread right before
                                    // the notify, so the adapter never sees a half-built list.
                                    dataArray.clear();
                                    dataArray.addAll(cards);
                                    adapter.notifyDataSetChanged();
                                    if (typeData.equals("-1")){
                                        wa_num.setText(AllnumData + "张");
                                        changeUi(1);
                                    }else if (typeData.equals("0")){
                                        changeUi(2);
                                    }else {
                                        changeUi(3);
                                    }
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
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
