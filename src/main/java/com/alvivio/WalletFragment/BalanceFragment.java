/*
 * Shows the user's account balance and the first balance image, and opens RechargeActivity when
 * the recharge button is tapped. init binds the views, sets up the button and then calls
 * GetUserInfoNet once. That method posts the saved user id, token and city id to the user-info
 * endpoint and parses the reply on OkHttp's background thread. It then hands the balance text and
 * image address to the UI thread, where the number is set and Glide loads the picture. The loading
 * dialog is shown before the call and dismissed on every outcome.
 */
package com.alvivio.WalletFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
import com.alvivio.RechargeActivity;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceFragment extends BaseFragment {

    /**
     * Dialog shown for the whole request; each callback branch dismisses it on the UI thread.
     */
    private DialogUtils loading;
    /**
     * Set from the reply on the network thread and read by the UI runnable; an empty balanceImages
     * array leaves the previous value.
     */
    private String ima = "";
    private ImageView logo_image;
    private TextView wa_num;
    private ImageView chongBtn;

    @Override
    public int id() {
        return R.layout.wallte_balance;
    }

    @Override
    public void init() {
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);

        logo_image = getView().findViewById(R.id.logo_image);
        wa_num = getView().findViewById(R.id.wa_num);
        // This view must be found before the listener is set on it below.
        chongBtn = getView().findViewById(R.id.chongBtn);

        chongBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recharge screen on top of this one; the balance shown here is not
                // reloaded when the user returns.
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
            }
        });

        // Called last, after every view field is set, because the reply writes into wa_num and
        // logo_image.
        GetUserInfoNet();
    }

    //获取用户信息
    public void GetUserInfoNet(){
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Missing keys fall back to the string "0", so a user who was never saved still sends a
        // request.
        String unionId = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");
        String city_id = preferences.getString("city_id", "0");

        loading.show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The query string carries every parameter; the form body below stays empty.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetUserInfo + "?unionid=" + unionId + "&token=" + token + "&cityId=" + city_id;
        FormBody.Builder builder = new FormBody.Builder();
        // An empty form body is passed so that OkHttp sends a POST instead of a GET.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run on OkHttp's thread, so dialog and toast work is moved to the UI
                // thread.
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
                    // A body that is not valid JSON throws JSONException and ends in the catch
                    // below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // Only status 200 is treated as success; any other value, including a
                        // missing status read as 0, shows the error toast.
                        if (jsonObject.optInt("status") == 200){
                            // The dialog is dismissed before parsing, so it is already gone while
                            // the views are being filled.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONObject data_dic = jsonObject.optJSONObject("data");
                            JSONObject user_dic = data_dic.optJSONObject("user");

                            JSONArray files_array = data_dic.optJSONArray("balanceImages");
                            // Only the first image is used; later elements are read but ignored.
                            for (int w = 0; w < files_array.length(); w++) {
                                JSONObject json = (JSONObject) files_array.opt(w);
                                if (w == 0){
                                    ima = json.optString("pic");
                                }
                            }

                            // The balance is shown as the server sends it, so 12.5 is shown as
                            // "12.5"; a missing field shows "0".
                            final String balance = user_dic.optString("balance", "0");
                            // Both views are changed in one runnable so the number and the image
                            // appear together.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wa_num.setText(balance);
                                    Glide.with(getContext()).load(ima).into(logo_image);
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
                    // Treats a malformed reply like a network failure: the dialog is dismissed and
                    // the failure toast is shown.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
