/*
 * Shows the user's bonus count and the first bonus image on a wallet page. init looks up the views
 * and calls GetUserInfoNet once. That method reads the saved user id, token and city id, shows a
 * loading dialog and posts to the user-info endpoint. The reply is parsed on OkHttp's background
 * thread, and each dialog and view change is posted back with runOnUiThread. The field ima carries
 * the image address from the parsing thread to the UI runnable that loads it.
 */
package com.alvivio.WalletFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvivio.R;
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

public class AwardFragment extends BaseFragment {

    /**
     * Shown before the request and dismissed on each outcome: status 200, any other status, and
     * failure.
     */
    private DialogUtils loading;
    /**
     * Written on the network thread and read later by the UI runnable; it keeps its previous value
     * when a reply has no bonus images.
     */
    private String ima = "";
    private ImageView logo_image;
    private TextView wa_num;

    @Override
    public int id() {
        return R.layout.wallte_bounty;
    }

    @Override
    public void init() {
        // Must be created before GetUserInfoNet runs, because that method shows it straight away.
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);
        logo_image = getView().findViewById(R.id.logo_image);
        wa_num = getView().findViewById(R.id.wa_num);
        GetUserInfoNet();
    }

    //获取用户信息
    public void GetUserInfoNet(){
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Each value falls back to the string "0" when nothing was saved under its key, so the
        // request is still sent.
        String unionId = preferences.getString("user_id", "0");
        String token = preferences.getString("token", "0");
        String city_id = preferences.getString("city_id", "0");

        loading.show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // All parameters travel in the query string; the form body stays empty.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetUserInfo + "?unionid=" + unionId + "&token=" + token + "&cityId=" + city_id;
        FormBody.Builder builder = new FormBody.Builder();
        // The empty form body is attached only so the request goes out as POST.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The reply can arrive after the fragment has left its activity; returning here
                // skips all UI work in that case.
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
                    // The body can be read only once; text that is not JSON throws JSONException,
                    // which is handled by the catch below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null){
                        // Only status 200 counts as success; a missing status reads as 0 and takes
                        // the error branch.
                        if (jsonObject.optInt("status") == 200){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONObject data_dic = jsonObject.optJSONObject("data");
                            JSONObject user_dic = data_dic.optJSONObject("user");

                            JSONArray files_array = data_dic.optJSONArray("bonusImages");
                            // Only element 0 is kept, so with three images only the first is
                            // loaded; an empty array leaves ima unchanged.
                            for (int w = 0; w < files_array.length(); w++) {
                                JSONObject json = (JSONObject) files_array.opt(w);
                                if (w == 0){
                                    ima = json.optString("pic");
                                }
                            }

                            // optInt turns a missing bonus into 0 and cuts a fractional one such
                            // as 12.5 down to 12 before it is shown.
                            final String bonus = String.valueOf(user_dic.optInt("bonus"));
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wa_num.setText(bonus);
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
                    // Sends a malformed reply down the failure path, so the dialog is dismissed
                    // and the failure toast appears.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
}
