/*
 * Shows the user's remaining points and up to three point-exchange offers in a grid, and lets the
 * user redeem an offer. GetUserInfoNet fetches the points and offers, then replaces the shared
 * dataArray on the UI thread. A tap on an offer reaches the adapter callback with a row index.
 * DuihuanBtn turns that index into an offer id, and PostDuiData posts the exchange. When the
 * exchange succeeds, GetUserInfoNet runs again, so the points and offers shown match the server.
 * The "more" link opens InterDetailActivity.
 */
package com.alvivio.WalletFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivio.InterDetailActivity;
import com.alvivio.R;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.MineAdapter.Wallte.PriceBag.WallteItemIntegralAdapter;
import com.alvivio.bean.MineModel.WallteIntegral_model;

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

public class IntegralFragment extends BaseFragment {

    private TextView more;
    private DialogUtils loading;
    private TextView wa_num;
    private GridView gridView;
    /**
     * Shared with the adapter as the same object, so row positions match indices here; it is
     * refilled in place.
     */
    List<WallteIntegral_model> dataArray = new ArrayList<>();
    WallteItemIntegralAdapter adapter;
    /**
     * Offers array from the last successful user-info reply, kept as a field; only its first three
     * elements are shown.
     */
    JSONArray jifenArray;

    @Override
    public int id() {
        return R.layout.wallte_integral;
    }

    @Override
    public void init() {
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);

        // Must run before GetUserInfoNet, because the reply writes into wa_num, the grid adapter
        // and dataArray.
        initui();

        GetUserInfoNet();


    }

    public void initui(){
        wa_num = getView().findViewById(R.id.wa_num);
        gridView = getView().findViewById(R.id.grid_view);
        more = getView().findViewById(R.id.wa_more);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InterDetailActivity.class);
                startActivity(intent);
            }
        });

        // The adapter is given dataArray itself, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new WallteItemIntegralAdapter(dataArray);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The adapter reports a tapped row by its index, which is passed on to DuihuanBtn.
        adapter.setCallback(new WallteItemIntegralAdapter.Callback() {
            @Override
            public void tempIndex(int index) {
                DuihuanBtn(index);
            }
        });
    }

    public void DuihuanBtn(int index){
        // The index must be below dataArray's size; it comes from a row of the same list, so it
        // points to the offer that was tapped.
        WallteIntegral_model model = dataArray.get(index);
        String idData = model.jifen_id;

        PostDuiData(idData);
    }

    //发起兑换
    public void PostDuiData(String jifen_id){
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String unionId = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");

        loading.show();
        // jifen_id is the offer's id taken from the "id" field of the reply; a missing id was
        // turned into "0" when the list was built.
        String url = NetworkUrl.BaseUrl + NetworkUrl.PostJifen + "?unionid=" + unionId + "&token=" + token + "&id=" + jifen_id;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // The dialog is dismissed in the UI runnable, and GetUserInfoNet then
                        // shows it again for the reload.
                        if (jsonObject.optInt("status") == 200){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tool.showToast(getContext(), "兑换成功!");
                                    loading.dismiss();

                                }
                            });
                            // Reloads points and offers so the new balance after the exchange is
                            // displayed.
                            GetUserInfoNet();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // Any non-200 reply shows the server's "data" field as the
                                    // message.
                                    Tool.showToast(getContext(), jsonObject.optString("data"));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is handled like a failed request: the dialog closes
                    // and the failure toast is shown.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    //获取用户信息
    public void GetUserInfoNet(){
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String unionId = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");
        // Each missing preference falls back to "0", so the request is still sent.
        String city_id = preferences.getString("city_id", "0");

        loading.show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetUserInfo + "?unionid=" + unionId + "&token=" + token + "&cityId=" + city_id;
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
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
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        if (jsonObject.optInt("status") == 200){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Read on the OkHttp thread; the adapter's list is cleared and refilled
                            // on the UI thread, right before it is notified.
                            final List<WallteIntegral_model> offers = new ArrayList<>();

                            JSONObject data_dic = jsonObject.optJSONObject("data");
                            JSONObject user_dic = data_dic.optJSONObject("user");

                            // A reply without pointsExchange has no offers.
                            jifenArray = data_dic.optJSONArray("pointsExchange") == null ? new JSONArray() : data_dic.optJSONArray("pointsExchange");
                            // Caps the grid at three offers: five offers give three rows, and two
                            // offers give two; both loops build each row the same way.
                            if (jifenArray.length() > 3){
                                for (int w = 0; w < 3; w++) {
                                    JSONObject json = jifenArray.getJSONObject(w);
                                    WallteIntegral_model integral_model = new WallteIntegral_model();
                                    // optInt turns missing fields into "0", and a fractional value
                                    // such as 10.5 shows as "10".
                                    integral_model.Integral = String.valueOf(json.optInt("integral"));
                                    integral_model.price = String.valueOf(json.optInt("price"));
                                    integral_model.jifen_id = String.valueOf(json.optInt("id"));

                                    offers.add(integral_model);
                                }
                            }else {
                                for (int w = 0; w < jifenArray.length(); w++) {
                                    JSONObject json = jifenArray.getJSONObject(w);
                                    WallteIntegral_model integral_model = new WallteIntegral_model();
                                    integral_model.Integral = String.valueOf(json.optInt("integral"));
                                    integral_model.price = String.valueOf(json.optInt("price"));
                                    integral_model.jifen_id = String.valueOf(json.optInt("id"));

                                    offers.add(integral_model);
                                }
                            }

                            // Points come from surplusScore; a missing value shows "0".
                            final String jifen = String.valueOf(user_dic.optInt("surplusScore"));
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The label and the grid are updated in one runnable, so the
                                    // points and offers change together.
                                    wa_num.setText(jifen);
                                    dataArray.clear();
                                    dataArray.addAll(offers);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // On a non-200 status the previous points and offers stay on screen.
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
