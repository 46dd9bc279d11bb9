/*
 * Builds the user's profile tab and keeps it current. init() creates the loading dialog, binds
 * every view through setUI() and then attaches click handlers in ClickBtn(); that order matters,
 * because the handlers dereference the fields setUI() fills. Each time the fragment resumes or is
 * shown again, GetUserInfoNet() and getMessData() send POST requests carrying the user_id, token
 * and city_id stored in the "user_data" preferences. The responses arrive on an OkHttp background
 * thread and are handed back to the UI thread to set the avatar, name, VIP badge and
 * unread-message dot, or to force a new login. The QR scanner is started with request code 5678,
 * and onActivityResult() reads its result.
 */
package com.alvivio.FirstController;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvivio.AddweActivity;
import com.alvivio.AdreeListActivity;
import com.alvivio.AttentionActivity;
import com.alvivio.FeedActivity;
import com.alvivio.LoginActivity;
import com.alvivio.MessActivity;
import com.alvivio.MineListEndActivity;
import com.alvivio.MyOrderListActivity;
import com.alvivio.MyVipActivity;
import com.alvivio.OnlineListActivity;
import com.alvivio.QrCodeActivity;
import com.alvivio.R;
import com.alvivio.RechargeActivity;
import com.alvivio.SetActivity;
import com.alvivio.SignActivity;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.WalletAcitvity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until setUI() runs, and setUI() reads them from getView(), so the
 * layout from id() must already be inflated when init() is called.
 */
public class MineFragment extends BaseFragment
{
    private CircleImageView icon;
    private TextView name;
    /**
     * Clickable rows, each bound to a layout id of the form mine_* in setUI(); ClickBtn() makes
     * most of them open a screen, some with an int "type" extra.
     */
    private LinearLayout tuijian_click,kefu_click,feed_click,erwei_click,
            sao_click,favorite_click,fapiao_click,adree_click,jifen_click,yue_click,money_click,card_click,
            daifa_click,daiping_click,daishou_click,daifu_click;
    /**
     * messHave is the unread-message dot, which only getMessData() shows or hides; vip shows the
     * badge chosen from the user level.
     */
    private ImageView sign,vip,addwe,alllist_click,mess_click,messHave,set_click,addweImage;
    /**
     * reagn opens RechargeActivity and is visible only at level 0; reagntext opens MyVipActivity
     * and is disabled at level 0, so it takes no clicks there.
     */
    private Button reagn,reagntext;
    /**
     * Shown by GetUserInfoNet() and dismissed from the UI-thread runnables of both requests, so
     * whichever response arrives first may close it.
     */
    private DialogUtils loading;
    /**
     * Written on the OkHttp callback thread in onResponse and read inside the runnable posted to
     * the UI thread right after.
     */
    private int level;

    /**
     * Called with the fragment's view already available; the dialog has to exist before onResume
     * triggers GetUserInfoNet(), which calls loading.show().
     */
    @Override
    public void init()
    {
        loading = new DialogUtils(getActivity(),R.style.CustomDialog);
        // setUI must run before ClickBtn, because ClickBtn calls setOnClickListener on the fields
        // it assigns.
        setUI();
        ClickBtn();
    }

    //网络请求数据
    public void GetUserInfoNet()
    {
        //读取用户数据sp对象
        SharedPreferences spf = getActivity().getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // Missing keys fall back to the string "0", which is then sent unchanged in the query
        // string.
        final String user_id = spf.getString("user_id","0");
        final String token = spf.getString("token","0");
        final String cityId = spf.getString("city_id","0");
        // Dismissed again in the failure callback and in the 200 and 400 branches below.
        loading.show();
        // A new client is built for every call, so no connection pool is shared with
        // getMessData().
        final OkHttpClient client = new OkHttpClient();
        // The form body is empty; all parameters travel in the URL query string, while the request
        // is still sent as a POST.
        FormBody.Builder builder = new FormBody.Builder();
        // enqueue returns at once, and both Callback methods run on an OkHttp worker thread, which
        // is why every view change below goes through runOnUiThread.
        client.newCall(new Request.Builder()
                .url(NetworkUrl.BaseUrl + NetworkUrl.GetUserInfo + "?unionid=" + user_id + "&token=" + token+"&cityId="+cityId)
                .post(builder.build())
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may have been detached before the reply arrives; getActivity() is
                // then null, and returning here avoids calling runOnUiThread on it.
                if (getActivity() == null) return;
                //UI线程
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        loading.dismiss();
                        Tool.showToast(getContext(),"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (getActivity() == null) return;
                try {
                    // The body can be read only once, so it is turned into a string a single time
                    // and parsed here.
                    JSONObject resobj = new JSONObject(response.body().string());
                    if(resobj != null)
                    {
                        // optInt yields 0 when "status" is missing or not numeric, so such replies
                        // match neither the 200 nor the 400 branch.
                        if(resobj.optInt("status")==200)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    loading.dismiss();
                                }
                            });
                            // Expects data.user with headimgurl, nickname and userLevel; optInt
                            // returns 0 for a missing userLevel, so that user is drawn as level 0
                            // with the recharge button.
                            JSONObject data_j = resobj.optJSONObject("data");
                            JSONObject user_j = data_j.optJSONObject("user");
                            final String icon_path = user_j.optString("headimgurl");
                            final String name_data = user_j.optString("nickname");
                            level = user_j.optInt("userLevel");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    // Glide loads the avatar URL asynchronously into the circular
                                    // image view; optString gives an empty path if headimgurl is
                                    // absent.
                                    Glide.with(getActivity())
                                            .load(icon_path)
                                            .into(icon);
                                    name.setText(name_data);
                                    // Level 0 shows the recharge button and badge vip_level1 and
                                    // disables the privilege text; level 1 uses vip_level2; level
                                    // 2 and every other value, e.g. 5 or -1, use vip_level3 with
                                    // the text enabled.
                                    if(level==0)
                                    {
                                        reagn.setVisibility(View.VISIBLE);
                                        reagntext.setText("充值成为VIC用户  享受优先配送特权");
                                        reagntext.setEnabled(false);
                                        vip.setImageResource(R.mipmap.vip_level1);
                                    }else if(level==1)
                                    {
                                        vip.setImageResource(R.mipmap.vip_level2);
                                        reagntext.setText("查看我的会员特权");
                                        reagn.setVisibility(View.INVISIBLE);
                                        reagntext.setEnabled(true);
                                    }else if(level==2)
                                    {
                                        vip.setImageResource(R.mipmap.vip_level3);
                                        reagntext.setText("查看我的会员特权");
                                        reagn.setVisibility(View.INVISIBLE);
                                        reagntext.setEnabled(true);
                                    }else
                                    {
                                        vip.setImageResource(R.mipmap.vip_level3);
                                        reagntext.setText("查看我的会员特权");
                                        reagn.setVisibility(View.INVISIBLE);
                                        reagntext.setEnabled(true);
                                    }
                                }
                            });
                        }else if(resobj.optInt("status")==400)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    loading.dismiss();
                                    Tool.showToast(getContext(),"账号已从它端登录，请重新登录!");
                                    // Setting "login" to "0" in the same preferences file marks
                                    // the user as signed out for later reads of that key.
                                    SharedPreferences.Editor editor=getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                                    editor.putString("login","0");
                                    editor.apply();
                                    editor.commit();
                                    // LoginActivity is started first, then
                                    // ActivityCollectorUtil.finishAllActivity() is called.
                                    startActivity(new Intent(getActivity(),LoginActivity.class));
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the user sees no toast from
                    // this path.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both requests are repeated on every resume, so changes made in the screens opened from this
     * tab show up on return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        GetUserInfoNet();
        getMessData();
    }

    /**
     * Showing or hiding a fragment through a transaction does not call onResume, so this callback
     * refreshes the data when the tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            getMessData();
            GetUserInfoNet();
        }
    }

    @Override
    public int id() {
        // Layout resource whose views setUI() looks up by id.
        return R.layout.mine_fragment;
    }

    /**
     * Uses getView(), so it fails if called before the view exists or after it is destroyed.
     */
    public void setUI()
    {
        set_click = getView().findViewById(R.id.mine_set);
        mess_click = getView().findViewById(R.id.mine_mess);
        messHave = getView().findViewById(R.id.mess_have);
        icon = getView().findViewById(R.id.mine_icon);
        name = getView().findViewById(R.id.mine_name);
        sign = getView().findViewById(R.id.mine_sign);
        vip = getView().findViewById(R.id.mine_vip);
        reagn = getView().findViewById(R.id.reagn);
        reagntext = getView().findViewById(R.id.reagntext);
        alllist_click = getView().findViewById(R.id.mine_alllist);
        tuijian_click = getView().findViewById(R.id.mine_tuijian);
        kefu_click = getView().findViewById(R.id.mine_kefu);
        feed_click = getView().findViewById(R.id.mine_feed);
        erwei_click = getView().findViewById(R.id.mine_erwei);
        sao_click = getView().findViewById(R.id.mine_sao);
        favorite_click = getView().findViewById(R.id.mine_favorite);
        fapiao_click = getView().findViewById(R.id.mine_fapiao);
        adree_click = getView().findViewById(R.id.mine_adree);
        jifen_click = getView().findViewById(R.id.mine_jifen);
        yue_click = getView().findViewById(R.id.mine_yue);
        money_click = getView().findViewById(R.id.mine_money);
        card_click = getView().findViewById(R.id.mine_card);
        daifa_click = getView().findViewById(R.id.mine_daifa);
        daishou_click = getView().findViewById(R.id.mine_daishou);
        daifu_click = getView().findViewById(R.id.mine_daifu);
        daiping_click = getView().findViewById(R.id.mine_daiping);
    }

    /**
     * Each listener opens one screen; WalletAcitvity and MyOrderListActivity share one class per
     * group and tell the sections apart by the int "type" extra.
     */
    public void ClickBtn()
    {
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SignActivity.class));
            }
        });

        tuijian_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MineListEndActivity.class));
            }
        });
        kefu_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),OnlineListActivity.class));
            }
        });
        feed_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),FeedActivity.class));
            }
        });
        erwei_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),QrCodeActivity.class));
            }
        });
        sao_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The request code 5678 must match the check in onActivityResult, or the scan
                // result is ignored.
                startActivityForResult(intent,5678);
            }
        });
        favorite_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AttentionActivity.class));
            }
        });
        fapiao_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AddweActivity.class));
            }
        });
        adree_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),AdreeListActivity.class));
            }
        });
        // Only reacts at levels other than 0, because GetUserInfoNet() disables this button at
        // level 0 and a disabled view does not fire click listeners.
        reagntext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MyVipActivity.class));
            }
        });

        card_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // WalletAcitvity receives type 4 from the card row, 3 from money, 2 from yue and 1
                // from jifen.
                Intent intent = new Intent(getActivity(), WalletAcitvity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
        money_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), WalletAcitvity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        yue_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), WalletAcitvity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        jifen_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), WalletAcitvity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        // MyOrderListActivity reads type as 0 for all orders, 1 for daifu, 2 for daifa, 3 for
        // daishou and 4 for daiping.
        daifa_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        daishou_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        daifu_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        daiping_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
        alllist_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });

        // Reachable only at level 0, the only case in which GetUserInfoNet() makes this button
        // visible.
        reagn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(),RechargeActivity.class));
            }
        });
        set_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            }
        });
        mess_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(),MessActivity.class));
            }
        });
    }


    //网络获取是否有新消息
    public void getMessData()
    {
        //读取用户数据sp对象
        SharedPreferences spf = getActivity().getSharedPreferences("user_data",Context.MODE_PRIVATE);
        // Same stored credentials as GetUserInfoNet(), sent in a different query order: cityId,
        // unionid, token.
        final String user_id = spf.getString("user_id","0");
        final String token = spf.getString("token","0");
        final String cityId = spf.getString("city_id","0");
        // Unlike GetUserInfoNet(), this method never shows the loading dialog; it only dismisses
        // the one that call may have opened, and dismissing a dialog that is not showing has no
        // effect.
        final OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        client.newCall(new Request.Builder()
                .url(NetworkUrl.BaseUrl + NetworkUrl.GetMainMessData+"?cityId="+cityId+"&unionid=" + user_id + "&token=" + token)
                .post(builder.build())
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Same detach check as in GetUserInfoNet(): a null activity means the fragment is
                // gone, and the reply is dropped.
                if (getActivity() == null) return;
                //UI线程
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        loading.dismiss();
                        Tool.showToast(getContext(),"网络请求失败!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if (getActivity() == null) return;
                try {
                    JSONObject resobj = new JSONObject(response.body().string());
                    if(resobj != null)
                    {
                        // On 200, data.state decides the dot; optBoolean returns false when the
                        // key is missing, so the dot is then hidden.
                        if(resobj.optInt("status")==200)
                        {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    loading.dismiss();
                                }
                            });
                            JSONObject data_j = resobj.optJSONObject("data");
                            // Each visibility change is posted separately to the UI thread, since
                            // views may only be touched there.
                            Boolean state = data_j.optBoolean("state");
                            if(state)
                            {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messHave.setVisibility(View.VISIBLE);
                                    }
                                });
                            }else
                            {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messHave.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }else
                        {
                            // Any non-200 status, 400 included, gets a general network-error toast
                            // here, whereas GetUserInfoNet() handles 400 by logging out.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(),"网络异常!");
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the dot keeps whatever visibility it had.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果（在界面上显示）
        if (requestCode == 5678 && data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 = 解析成功, 2 = 解析失败
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS)
            {
                String result = bundle.getString(CodeUtils.RESULT_STRING);
                String wx_id="";
                try {
                    // The scanned text must be a JSON object with an "unionid" key. Plain text
                    // such as a web address throws JSONException, which leaves wx_id empty.
                    JSONObject json = new JSONObject(result);
                    wx_id = json.optString("unionid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both a parse failure and a missing key (optString gives "") lead to the "not
                // this mall's QR code" toast; for a payload like {"unionid":"abc"} the toast shows
                // abc instead.
                if(wx_id.equals(""))
                {
                    Tool.showToast(getContext(),"不是本商城二维码呦!");
                }else
                {
                    Tool.showToast(getContext(),"您好友的秀秀id为"+wx_id);
                }
            }
            else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                // A scan that could not be decoded shows a long toast through Toast directly
                // rather than Tool.showToast.
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

}
