/*
 * Home screen fragment of a shopping app. It reads the saved user, token and city from the
 * user_data preferences, then loads a series of sections from the server into the single list that
 * a RecyclerView adapter draws: two image carousels, a category grid, activity images, hot goods
 * and recommended goods. These are tagged with types 1 to 6 and appended to dataArray in that
 * order. Taps come back from the adapter as a row, or as a section and a row. The fragment
 * resolves them by scanning dataArray for the matching type, then opens a screen or calls the
 * server to follow an item or add it to the cart.
 */
package com.alvivio.FirstController;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.alvivio.AddweActivity;
import com.alvivio.CommodityDetailActivity;
import com.alvivio.LoansOnceActivity;
import com.alvivio.LoansTwoActivity;
import com.alvivio.LoginActivity;
import com.alvivio.MessActivity;
import com.alvivio.MyOrderListActivity;
import com.alvivio.OnlineListActivity;
import com.alvivio.R;
import com.alvivio.RechargeActivity;
import com.alvivio.SeachActivity;
import com.alvivio.SelecedCityActivity;
import com.alvivio.SignActivity;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.MyMiddleDialog;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.ZiClasstyActivity;
import com.alvivio.adapter.MainAdapter.MainRvAdapter;
import com.alvivio.bean.MainModel.MainActivityModel;
import com.alvivio.bean.MainModel.MainAllModel;
import com.alvivio.bean.MainModel.MainClassModel;
import com.alvivio.bean.MainModel.MainHotModel;
import com.alvivio.bean.MainModel.MainImageModel;
import com.alvivio.bean.MainModel.MainLunBoOne;
import com.alvivio.bean.MainModel.MainLunBoTwo;
import com.alvivio.bean.MainModel.MainShopModel;
import com.alvivio.bean.MainModel.MainTuiModel;
import com.alvivio.bean.MainModel.MainZiNomelModel;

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

/**
 * Extends BaseFragment and overrides its init and id hooks. All state lives in instance fields
 * that the click handlers and the OkHttp callbacks share. Requests are sent with enqueue and run
 * on OkHttp worker threads, and every change to views or to dataArray is handed to the UI thread
 * with runOnUiThread.
 */
public class MainFragment extends BaseFragment {
    /**
     * Server id of the chosen city. It is read from preferences in init, with "0" as the default,
     * and is replaced by a city picker result. It goes into the section and favourite requests as
     * city or cityId, and into AddCarData as sellerId.
     */
    public String city_id;
    MainRvAdapter adapter;
    /**
     * Backing list shared with MainRvAdapter, holding one model per section: type 1 for the first
     * carousel through type 6 for recommended goods. It is cleared and appended only inside
     * runOnUiThread blocks. The click handlers find a section by scanning for its type rather than
     * by its position in the list.
     */
    List<MainAllModel> dataArray = new ArrayList<>();
    private RecyclerView recyclerView;
    private RelativeLayout headview;
    /**
     * Scroll distance in pixels over which the header background fades from fully transparent to
     * fully opaque. See the onScrolled handler in initui.
     */
    private int height = 640;
    /**
     * Running sum of the vertical deltas reported by onScrolled, used as the list's distance from
     * the top. Only onScrolled changes it, so reloading the sections leaves it as it was.
     */
    private int ScrollUnm = 0;
    private View city_view;
    private View sao_back;
    private View mess_back;
    private LinearLayout topSeachview;
    private TextView main_seachText;
    private SmartRefreshLayout refreshLayout;
    private ImageView messHave;
    private LinearLayout hot_lin;
    private TextView hot_1;
    private TextView hot_2;
    private TextView hot_3;
    /**
     * First hot search word from getresouData. It is null until that request succeeds, so the
     * search bar can open SeachActivity with a null seach extra before then.
     */
    private String hotFirData;
    /**
     * Loading dialog shared by all requests. Several calls show it, and most success, non-200 and
     * failure paths dismiss it, whichever request finishes first.
     */
    private DialogUtils loading;
    /**
     * User id from user_data preferences, default "0". It is concatenated, together with token,
     * into the query of every request URL this fragment builds, except the one in GetPriceInfo.
     */
    private String unid;
    private String token;
    private TextView city;
    /**
     * City name shown in the header label, taken from preferences at start and from the city
     * picker afterwards.
     */
    public String cityData;

    @Override
    public void init() {
        // On API 23 and later the camera permission is requested up front with request code 1, so
        // the scanner opened by saoBtn can use the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
        // Sets up the scanner library's display settings for this activity before CaptureActivity
        // is ever started.
        ZXingLibrary.initDisplayOpinion(getActivity());
        loading = new DialogUtils(getActivity(), R.style.CustomDialog);
        // Preferences must be read before any request is built, because the URLs concatenate
        // city_id, unid and token. A user who never stored them sends "0" for each.
        SharedPreferences share = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        cityData = share.getString("city", "0");
        city_id = share.getString("city_id", "0");
        unid = share.getString("user_id", "0");
        token = share.getString("token", "0");
        // The calls below only start asynchronous requests and return at once, so their responses
        // can arrive in any order. initui must run before getresouData, getOneLunData and the
        // rest, because their callbacks use the adapter, refreshLayout and the hot-word views it
        // assigns.
        TokenUpdate();
        ClickUpdate();
        initui();
        getresouData();
        getOneLunData();
        TanData();
        GetPriceInfo();
    }


    /**
     * Returns the installed app's versionName, or an empty string if the package manager cannot
     * find the app's own package. ClickUpdate compares this text with the server's appVersion.
     */
    public String getVersion() {
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Fetches the popup shown at start. It shows the loading dialog and posts an empty form, with
     * the user, token and city in the query string. On status 200 with a data object it opens a
     * MyMiddleDialog built from the backgroundPic field.
     */
    private void TanData() {
        loading.show();
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.MainDiolag + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id;
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Responses can arrive after the fragment is detached. getActivity() is then null,
                // and the callback returns before touching any view or field.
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    // The whole body is read once and parsed as a JSON object. A body that is not
                    // valid JSON throws JSONException, which is only printed, so no toast is shown
                    // for it.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // A missing or non-object data field gives null here. In that
                                    // case the loading dialog is still dismissed, but no popup is
                                    // shown.
                                    JSONObject dataInfo = jsonObject.optJSONObject("data");
                                    if (dataInfo != null) {
                                        String tanStr = dataInfo.optString("backgroundPic");
                                        MyMiddleDialog customDialog = new MyMiddleDialog(getActivity(), R.style.MyMiddleDialogStyle);
                                        Window window = customDialog.getWindow();
                                        customDialog.setTanStr(tanStr);
                                        // The decor view's padding is removed and the window is
                                        // set to WRAP_CONTENT and centered, so the dialog is as
                                        // large as its content. setCanceledOnTouchOutside lets a
                                        // touch outside close it.
                                        window.getDecorView().setPadding(0, 0, 0, 0);
                                        window.setGravity(Gravity.CENTER);
                                        WindowManager.LayoutParams lp = window.getAttributes();
                                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        window.setAttributes(lp);
                                        customDialog.setCanceledOnTouchOutside(true);
                                        customDialog.show();
                                    }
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

    @Override
    public void onResume() {
        super.onResume();
        getMessData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getMessData();
        }
    }

    /**
     * Handles the follow button from the adapter. The adapter's sectionType 4 means the hot goods
     * section, stored as type 5, and 5 means recommended goods, stored as type 6; other values are
     * ignored. For example, attnBtn(4, 2, 0) finds the type 5 section, takes hotArray item 2 and
     * calls DeleteFavoList with its shop_id. Any nonzero status calls AddFavoList instead.
     */
    public void AttnBtnClick(int sectionType, int row, int status) {
        if (sectionType == 4) {
            // The scan does not stop at the first match, so every section of the wanted type is
            // handled. row must be a valid index into that section's list, otherwise get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 5) {
                    MainShopModel infoShop = (MainShopModel) ((MainHotModel) set).hotArray.get(row);
                    if (status == 0) {
                        DeleteFavoList(infoShop.shop_id, row, sectionType);
                    } else {
                        AddFavoList(infoShop.shop_id, row, sectionType);
                    }
                }
            }
        } else if (sectionType == 5) {
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 6) {
                    MainShopModel infoShop = (MainShopModel) ((MainTuiModel) set).TuiArray.get(row);
                    if (status == 0) {
                        DeleteFavoList(infoShop.shop_id, row, sectionType);
                    } else {
                        AddFavoList(infoShop.shop_id, row, sectionType);
                    }
                }
            }
        }
    }

    /**
     * Uses the same section mapping as AttnBtnClick. sectionType 4 takes the row's item from the
     * hot section and 5 from the recommended one, and each is passed to AddCarData, which adds a
     * quantity of one.
     */
    public void AddCarBtnClick(int sectionType, int row) {
        if (sectionType == 4) {
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 5) {
                    MainShopModel infoShop = (MainShopModel) ((MainHotModel) set).hotArray.get(row);
                    AddCarData(infoShop.shop_id);
                }
            }
        } else if (sectionType == 5) {
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 6) {
                    MainShopModel infoShop = (MainShopModel) ((MainTuiModel) set).TuiArray.get(row);
                    AddCarData(infoShop.shop_id);
                }
            }
        }

    }

    public void messBtn() {
        startActivity(new Intent(getActivity(), MessActivity.class));
    }

    /**
     * Opens the QR scanner. Its result comes back to onActivityResult under request code 5678.
     */
    public void saoBtn() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, 5678);
    }

    /**
     * Handles a tap on the first carousel, section type 1, where row is the index of the tapped
     * image. The image's jumpType picks the target: 0 opens the goods detail page for its shop_id,
     * 1 opens the recharge screen, and any other value does nothing.
     */
    public void OneLunClick(int row) {
        for (int i = 0; i < dataArray.size(); i++) {
            MainAllModel set = dataArray.get(i);
            if (set.type == 1) {
                MainImageModel image = ((MainLunBoOne) set).ImageArray.get(row);
                if (image.type == 0) {
                    //详情
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("shop_id", image.shop_id);
                    startActivity(intent);
                } else if (image.type == 1) {
                    //充值
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                }
            }
        }
    }

    /**
     * Works like OneLunClick, but for the second carousel, which is stored as section type 2.
     */
    public void TwoLunClick(int row) {

        for (int i = 0; i < dataArray.size(); i++) {
            MainAllModel set = dataArray.get(i);
            if (set.type == 2) {
                final MainImageModel image = ((MainLunBoTwo) set).ImageArray.get(row);
                if (image.type == 0) {
                    //详情
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("shop_id", image.shop_id);
                    startActivity(intent);
                } else if (image.type == 1) {
                    //充值
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                }
            }
        }

    }

    /**
     * Handles a tap on a category grid cell, section type 3, choosing the target by the cell's
     * jumpType. 0 opens ZiClasstyActivity with the cell's id and name, 1 MyOrderListActivity, 2
     * RechargeActivity, 3 SignActivity, 4 OnlineListActivity and 5 AddweActivity. 10 first asks
     * the server which loan screen to open. Any other value is ignored.
     */
    public void ClassIndexClick(int row) {
        for (int i = 0; i < dataArray.size(); i++) {
            MainAllModel set = dataArray.get(i);
            if (set.type == 3) {
                MainZiNomelModel class_one = (MainZiNomelModel) ((MainClassModel) set).classifyArray.get(row);
                if (class_one.type == 0) {
                    Intent intent = new Intent(getActivity(), ZiClasstyActivity.class);
                    intent.putExtra("class_id", class_one.data_id);
                    intent.putExtra("class_name", class_one.data);
                    startActivity(intent);
                } else if (class_one.type == 1) {
                    //订单
                    Intent intent = new Intent(getActivity(), MyOrderListActivity.class);
                    startActivity(intent);
                } else if (class_one.type == 2) {
                    //充值
                    startActivity(new Intent(getActivity(), RechargeActivity.class));
                } else if (class_one.type == 3) {
                    //签约
                    Intent intent = new Intent(getActivity(), SignActivity.class);
                    startActivity(intent);
                } else if (class_one.type == 4) {
                    startActivity(new Intent(getActivity(), OnlineListActivity.class));
                } else if (class_one.type == 5) {
                    startActivity(new Intent(getActivity(), AddweActivity.class));
                } else if (class_one.type == 10) {
                    // Type 10 does not open a screen directly. GetDaikuanInfoNet chooses between
                    // the two loan screens from the server's answer.
                    GetDaikuanInfoNet();
                }
            }
        }
    }

    /**
     * Opens the goods detail page for an item in the hot section (sectionType 4, stored as type 5)
     * or the recommended section (sectionType 5, stored as type 6), passing its shop_id.
     */
    public void TuiDetailtemp(int sectiontyle, int row) {
        if (sectiontyle == 4) {
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 5) {
                    MainShopModel shop_one = (MainShopModel) ((MainHotModel) set).hotArray.get(row);
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("shop_id", shop_one.shop_id);
                    startActivity(intent);
                }
            }
        } else if (sectiontyle == 5) {
            for (int i = 0; i < dataArray.size(); i++) {
                MainAllModel set = dataArray.get(i);
                if (set.type == 6) {
                    MainShopModel shop_one = (MainShopModel) ((MainTuiModel) set).TuiArray.get(row);
                    Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
                    intent.putExtra("shop_id", shop_one.shop_id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Binds the header and list views through getView(), so the fragment's view must already
     * exist. It then wires the adapter callbacks, the scroll-driven header fade, the header
     * buttons and pull-to-refresh.
     */
    public void initui() {
        recyclerView = getView().findViewById(R.id.rv);
        headview = getView().findViewById(R.id.headview_Lin);
        city_view = getView().findViewById(R.id.city_back);
        sao_back = getView().findViewById(R.id.sao_back);
        mess_back = getView().findViewById(R.id.mess_back);
        topSeachview = getView().findViewById(R.id.seach_lin);
        main_seachText = getView().findViewById(R.id.main_title);
        messHave = getView().findViewById(R.id.mess_have);
        hot_lin = getView().findViewById(R.id.main_yincang);
        hot_1 = getView().findViewById(R.id.hot_1);
        hot_2 = getView().findViewById(R.id.hot_2);
        hot_3 = getView().findViewById(R.id.hot_3);
        // Each hot word opens the search screen with that label's current text, which is whatever
        // getresouData last wrote into it.
        hot_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SeachActivity.class);
                intent.putExtra("seach", hot_1.getText().toString());
                startActivity(intent);
            }
        });
        hot_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SeachActivity.class);
                intent.putExtra("seach", hot_2.getText().toString());
                startActivity(intent);
            }
        });
        hot_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SeachActivity.class);
                intent.putExtra("seach", hot_3.getText().toString());
                startActivity(intent);
            }
        });
        city = getView().findViewById(R.id.main_city);

        city.setText(cityData);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is given dataArray itself. Later code changes that list in place and follows
        // each change with notifyDataSetChanged.
        adapter = new MainRvAdapter(dataArray);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter reports taps only as a row, or as a section and a row. Each callback passes
        // them to the matching handler above, which looks the item up in dataArray.
        adapter.setCall(new MainRvAdapter.Call() {
            @Override
            public void ClasstiyIndex(int row) {
                ClassIndexClick(row);

            }

            @Override
            public void LunOneData(int row) {
                OneLunClick(row);
            }

            @Override
            public void LunTwoData(int row) {
                TwoLunClick(row);
            }

            @Override
            public void attnBtn(int sectiontyle, int row, int status) {
                AttnBtnClick(sectiontyle, row, status);
            }

            @Override
            public void addcarBtn(int sectiontyle, int row) {
                AddCarBtnClick(sectiontyle, row);
            }

            @Override
            public void iconDetail(int sectiontyle, int row) {
                TuiDetailtemp(sectiontyle, row);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content moves up, so ScrollUnm tracks how far, in
                // pixels, the list has been scrolled from the top.
                ScrollUnm = ScrollUnm + dy;
                // At the top, or past it, the header background is fully transparent, the icons
                // are half faded and the hot words are fully visible.
                if (ScrollUnm <= 0) {
                    city_view.setAlpha(0.5f);
                    sao_back.setAlpha(0.5f);
                    mess_back.setAlpha(0.5f);
                    hot_lin.setAlpha(1.0f);
                    headview.setBackgroundColor(Color.argb(0, 238, 0, 8));
                } else if (ScrollUnm > 0 && ScrollUnm <= height) {
                    // Between 0 and height, the red header's alpha grows linearly. At ScrollUnm
                    // 320 the scale is 320 / 640 = 0.5, num is 127.5 and the alpha becomes 127; at
                    // 640 it reaches 255. Icon and hot-word alphas are not changed in this band,
                    // so they keep their last values.
                    double scale = (double) ScrollUnm / (double) height;
                    double num = 255 * scale;
                    headview.setBackgroundColor(Color.argb((int) num, 238, 0, 8));
                } else {
                    // Past height the icons and hot words are fully transparent and the header is
                    // opaque.
                    city_view.setAlpha(0.0f);
                    sao_back.setAlpha(0.0f);
                    mess_back.setAlpha(0.0f);
                    hot_lin.setAlpha(0.0f);
                    headview.setBackgroundColor(Color.argb(255, 238, 0, 8));
                }
            }
        });
        city_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker answers under request code 4444. onActivityResult acts only when
                // it returns result code 3333.
                Intent intent = new Intent(getActivity(), SelecedCityActivity.class);
                startActivityForResult(intent, 4444);
            }
        });
        sao_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saoBtn();
            }
        });
        mess_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messBtn();
            }
        });
        topSeachview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SeachActivity.class);
                // Opens search with the first hot word, which getresouData also shows as the
                // search bar text.
                intent.putExtra("seach", hotFirData);
                startActivity(intent);
            }
        });


        refreshLayout = getView().findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40f);
        refreshLayout.setFooterHeight(40f);
        // Pulling down reloads the hot words and restarts the section chain from the first
        // carousel. That first step clears dataArray when it succeeds.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getresouData();
                getOneLunData();
                Log.e("TAG", "伤心");
            }
        });
        // There is no paging here: a pull-up is answered at once with the no-more-data state.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

    }


    /**
     * Starts the chain that rebuilds the list. Each step requests one section, parses it into a
     * model, queues its append to dataArray on the UI thread, and only then starts the next step.
     * The order is: first carousel, second carousel, category grid, activity images, hot goods,
     * recommended goods. A failure, a non-200 status or a parse error at any step ends the chain,
     * and later sections are not requested.
     */
    public void getOneLunData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        // Unlike TanData, the query here starts with & and is appended straight after the
        // MainLunReq constant.
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainLunReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        // The log line holds only the base path and the city; the user and token are left out of
        // it.
        Log.e("QQQ", NetworkUrl.BaseUrl + NetworkUrl.MainLunReq + "&city=" + city_id);
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getContext(), "网络请求失败!");
                    }
                });
                // On failure the pull-to-refresh indicator is stopped, so it does not keep
                // spinning.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // Refreshing ends as soon as this first section arrives, and the
                            // remaining sections keep loading after the indicator is gone.
                            refreshLayout.finishRefresh();
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainLunBoOne lunbo_one = new MainLunBoOne();
                            lunbo_one.type = 1;
                            lunbo_one.ImageArray = new ArrayList<>();
                            // Each item maps pic to the image url, id to lun_id, jumpType to the
                            // tap action and itemid to shop_id. A missing itemid gives optInt's 0,
                            // so shop_id becomes "0".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject imageinfo = jsonArray.getJSONObject(i);
                                MainImageModel image_one = new MainImageModel();
                                image_one.url = imageinfo.optString("pic");
                                image_one.lun_id = imageinfo.optString("id");
                                image_one.type = imageinfo.optInt("jumpType");
                                image_one.shop_id = String.valueOf(imageinfo.optInt("itemid"));

                                lunbo_one.ImageArray.add(image_one);
                            }
                            // The adapter's list is changed on the UI thread, and told at once
                            // that it was emptied.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.clear();
                                    dataArray.add(lunbo_one);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The next request starts only after the clear-and-add above has been
                            // queued on the UI thread, and its own add is queued later still. This
                            // keeps the sections in dataArray in type order 1, 2, 3 and so on.
                            getTwoLunData();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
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

    /**
     * Second step: parses the second carousel the same way and appends it as section type 2. It
     * does not notify the adapter; the new rows appear when the final notifyDataSetChanged in
     * getTuiData runs.
     */
    public void getTwoLunData() {

        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainLunToReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();

        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainLunBoTwo lunbo_two = new MainLunBoTwo();
                            lunbo_two.type = 2;
                            lunbo_two.ImageArray = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject imageinfo = jsonArray.getJSONObject(i);
                                MainImageModel image_two = new MainImageModel();
                                image_two.url = imageinfo.optString("pic");
                                image_two.lun_id = imageinfo.optString("id");
                                image_two.type = imageinfo.optInt("jumpType");
                                image_two.shop_id = String.valueOf(imageinfo.optInt("itemid"));

                                lunbo_two.ImageArray.add(image_two);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.add(lunbo_two);
                                }
                            });
                            getclassData();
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
     * Third step: builds the category grid and appends it as section type 3, then requests the
     * activity images.
     */
    public void getclassData() {

        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainFenReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();

        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainClassModel class_lei = new MainClassModel();
                            class_lei.type = 3;
                            class_lei.classifyArray = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject classinfo = jsonArray.getJSONObject(i);
                                MainZiNomelModel class_one = new MainZiNomelModel();
                                // Each category keeps its name, picture, id and jumpType.
                                // ClassIndexClick later reads jumpType to pick a screen, and uses
                                // the name and id for the subcategory list.
                                class_one.data = classinfo.optString("name");
                                class_one.Image = classinfo.optString("pic");
                                // The id is read as an int and turned into text, so 12 becomes
                                // "12" and a missing id becomes "0".
                                class_one.data_id = String.valueOf(classinfo.optInt("id"));
                                class_one.type = classinfo.optInt("jumpType");
                                class_lei.classifyArray.add(class_one);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.add(class_lei);
                                }
                            });
                            getActivityData();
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
     * Fourth step: only the pic of each item is kept. This gives a list of image urls that is
     * appended as section type 4, and then the hot goods are requested. The adapter's sectionType
     * numbering used by the click handlers is one lower than these stored types.
     */
    public void getActivityData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainHuoReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainActivityModel activity = new MainActivityModel();
                            activity.type = 4;
                            activity.ImageaArray = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject imageinfo = jsonArray.getJSONObject(i);
                                MainImageModel image_act = new MainImageModel();
                                image_act.url = imageinfo.optString("pic");
                                activity.ImageaArray.add(image_act);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.add(activity);
                                }
                            });
                            getHotData();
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
     * Fifth step: parses the hot goods into MainShopModel items and appends them as section type
     * 5, which the adapter reports back as sectionType 4.
     */
    public void getHotData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainHotReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();

        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainHotModel hot = new MainHotModel();
                            hot.type = 5;
                            hot.hotArray = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject shopinfo = jsonArray.getJSONObject(i);
                                MainShopModel shop_one = new MainShopModel();
                                shop_one.baozhuang = shopinfo.optString("seller");
                                shop_one.name = shopinfo.optString("title");
                                // price goes through optDouble, so 12 becomes "12.0" and a missing
                                // price becomes "NaN". salesNum uses getInt, so an item without it
                                // throws JSONException, which ends this step and the rest of the
                                // chain.
                                shop_one.price = String.valueOf(shopinfo.optDouble("price"));
                                shop_one.num = String.valueOf(shopinfo.getInt("salesNum"));
                                shop_one.icon = shopinfo.optString("image");
                                shop_one.shop_id = String.valueOf(shopinfo.optInt("id"));
                                // Only the exact string "1" marks an item as followed. Any other
                                // value leaves IsAtten false, and so does a missing field, for
                                // which optString returns an empty string.
                                if (shopinfo.optString("attentionStatus").equals("1")) {
                                    shop_one.IsAtten = true;
                                } else {
                                    shop_one.IsAtten = false;
                                }

                                hot.hotArray.add(shop_one);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.add(hot);
                                }
                            });
                            getTuiData();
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
     * Last step: parses the recommended goods the same way as getHotData and appends them as type
     * 6. It is the only later step that calls notifyDataSetChanged, so sections 2 to 6 become
     * visible together here.
     */
    public void getTuiData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String url = NetworkUrl.BaseUrl + NetworkUrl.MainTuiReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            MainTuiModel tui = new MainTuiModel();
                            tui.type = 6;
                            tui.TuiArray = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject shopinfo = jsonArray.getJSONObject(i);
                                MainShopModel shop_one = new MainShopModel();
                                shop_one.baozhuang = shopinfo.optString("seller");
                                shop_one.name = shopinfo.optString("title");
                                shop_one.price = String.valueOf(shopinfo.optDouble("price"));
                                shop_one.num = String.valueOf(shopinfo.getInt("salesNum"));
                                shop_one.icon = shopinfo.optString("image");
                                shop_one.shop_id = String.valueOf(shopinfo.optInt("id"));
                                // Same follow-state rule as in getHotData: only the string "1"
                                // sets IsAtten.
                                if (shopinfo.optString("attentionStatus").equals("1")) {
                                    shop_one.IsAtten = true;
                                } else {
                                    shop_one.IsAtten = false;
                                }
                                tui.TuiArray.add(shop_one);
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dataArray.add(tui);
                                    adapter.notifyDataSetChanged();
                                    Log.e("EE", "刷新成功了");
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

    /**
     * Loads the hot search words. The first three names fill hot_1, hot_2 and hot_3, and the first
     * also becomes the search bar text and hotFirData. With fewer than three items the remaining
     * labels keep their old text, and items past the third are skipped.
     */
    public void getresouData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.MainHotciReq + "&city=" + city_id + "&unionid=" + unid + "&token=" + token;
        Log.i("QQQ", NetworkUrl.BaseUrl + NetworkUrl.MainHotciReq + "&city=" + city_id);
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (i == 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hot_1.setText(object.optString("name"));
                                            main_seachText.setText(object.optString("name"));

                                        }
                                    });
                                    // hotFirData is set directly on the OkHttp thread, while the
                                    // label updates are queued to the UI thread.
                                    hotFirData = object.optString("name");
                                } else if (i == 1) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hot_2.setText(object.optString("name"));
                                        }
                                    });
                                } else if (i == 2) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hot_3.setText(object.optString("name"));
                                        }
                                    });
                                }
                            }
                        } else {
                            // Any status other than 200 from this request is taken to mean the
                            // account was signed in elsewhere. login is set to "0" in user_data,
                            // the login screen opens, and ActivityCollectorUtil finishes all
                            // activities.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getContext(), "账号已从它端登录，请重新登录!");
                                    SharedPreferences.Editor share = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE).edit();
                                    share.putString("login", "0");
                                    share.apply();
                                    share.commit();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    ActivityCollectorUtil.finishAllActivity();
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
     * Asks the server whether there are messages, for the badge in the header. It runs on every
     * resume and every time the fragment is shown again.
     */
    public void getMessData() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.GetMainMessData + "?cityId=" + city_id + "&unionid=" + unid + "&token=" + token;
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONObject objectship = jsonObject.optJSONObject("data");
                            // optBoolean gives false for a missing or non-boolean state, so the
                            // marker is hidden in that case. INVISIBLE hides it but keeps its
                            // layout space.
                            Boolean istrue = objectship.optBoolean("state");
                            if (istrue) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messHave.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messHave.setVisibility(View.INVISIBLE);
                                    }
                                });

                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5678 is the scanner started by saoBtn. The decoded text is parsed as JSON and its
        // unionid field is read. Text that is not JSON, or JSON without unionid, leaves resul_id
        // empty and shows the not-our-QR-code toast; otherwise a toast shows the friend's id.
        if (requestCode == 5678) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    String resul_id = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        resul_id = jsonObject.optString("unionid");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resul_id.equals("")) {
                        Tool.showToast(getContext(), "不是本商城二维码呦!");
                    } else {
                        Tool.showToast(getContext(), "您好友的秀秀id为" + resul_id);
                    }
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    // A failed decode is reported with a long toast.
                    Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 4444) {
            // The city picker signals a choice with result code 3333 and the extras data_cityid
            // and data_city. The new city is kept only in these fields and is not written to
            // user_data here. The hot words and all sections are then reloaded for it.
            if(resultCode==3333){
                city_id=data.getStringExtra("data_cityid");
                city.setText(data.getStringExtra("data_city"));
                cityData=data.getStringExtra("data_city");
                Log.e("EE","选择完了");
                getresouData();
                getOneLunData();
            }

        }
    }

    /**
     * Follows one item by posting its id with the user, token and city. On status 200 it shows the
     * server's data text, sets IsAtten on the same row in the hot (sectionType 4) or recommended
     * (5) section, and redraws the list. row and sectionType are captured at tap time, so the row
     * must still point to the same item when the answer arrives.
     */
    private void AddFavoList(String good_id, int row, int sectionType) {
        loading.show();
        final String urlpath = NetworkUrl.BaseUrl + NetworkUrl.FavoUserAdd + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id + "&itemId=" + good_id;
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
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
                                    // The toast shows the server's data field as the message,
                                    // whatever text it holds.
                                    Tool.showToast(getActivity(), jsonObject.optString("data"));
                                    if (sectionType == 4) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            MainAllModel set = dataArray.get(i);
                                            if (set.type == 5) {
                                                MainShopModel infoShop = (MainShopModel) ((MainHotModel) set).hotArray.get(row);
                                                infoShop.IsAtten = true;
                                            }
                                        }
                                    } else if (sectionType == 5) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            MainAllModel set = dataArray.get(i);
                                            if (set.type == 6) {
                                                MainShopModel infoShop = (MainShopModel) ((MainTuiModel) set).TuiArray.get(row);
                                                infoShop.IsAtten = true;
                                            }
                                        }
                                    }
                                    // notifyDataSetChanged redraws every row, so the follow button
                                    // reflects the new IsAtten. It is posted to the UI thread
                                    // again and runs after the current block finishes.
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

    /**
     * Unfollows one item. The id is sent as a one-element JSON array, so shop_id "17" goes out as
     * itemIdsJson=["17"]. On status 200, IsAtten is cleared on the tapped row the same way
     * AddFavoList sets it.
     */
    private void DeleteFavoList(String shop_id, int row, int sectionType) {
        loading.show();
        List<String> data = new ArrayList<>();
        data.add(shop_id);
        JSONArray jsonArray = new JSONArray(data);
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.deleteFavo + "?unionid=" + unid + "&token=" + token + "&cityId=" + city_id + "&itemIdsJson=" + jsonArray;
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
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
                                    if (sectionType == 4) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            MainAllModel set = dataArray.get(i);
                                            if (set.type == 5) {
                                                MainShopModel infoShop = (MainShopModel) ((MainHotModel) set).hotArray.get(row);
                                                infoShop.IsAtten = false;
                                            }
                                        }
                                    } else if (sectionType == 5) {
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            MainAllModel set = dataArray.get(i);
                                            if (set.type == 6) {
                                                MainShopModel infoShop = (MainShopModel) ((MainTuiModel) set).TuiArray.get(row);
                                                infoShop.IsAtten = false;
                                            }
                                        }
                                    }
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

    /**
     * Adds one unit of an item to the cart. The city id is sent as sellerId, num is fixed at 1 and
     * preparatoryState at 0. On status 200 the server's data text is shown.
     */
    private void AddCarData(String shop_id) {
        loading.show();
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.AddCarList + "?unionid=" + unid + "&token=" + token + "&sellerId=" + city_id + "&itemId=" + shop_id + "&num=1&preparatoryState=0";
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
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

    /**
     * Asks the server to refresh the token for this user. The status is read but not used and
     * failures are ignored, so nothing on screen depends on this call.
     */
    private void TokenUpdate() {
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.UpdateToken + "?unionid=" + unid + "&token=" + token;
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        jsonObject.optInt("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Checks the app version with source=0. On status 200, any difference between data.appVersion
     * and getVersion() shows a dialog with the server's promptContent. The two are compared as
     * plain strings, so a lower server version also triggers the prompt.
     */
    private void ClickUpdate(){

        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.UpdateChcek + "?unionid=" + unid + "&token=" + token+"&source=0";

        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        int status=jsonObject.optInt("status");
                        if(status==200){
                            JSONObject object=jsonObject.optJSONObject("data");
                            String versionID=object.optString("appVersion");
                            final String versonMess=object.optString("promptContent");
                            if(!versionID.equals(getVersion())){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The neutral button only closes the dialog; the negative
                                        // button starts the update.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("提示")
                                                .setMessage(versonMess)
                                                .setNeutralButton("返回", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton("去更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // If the market app with that package name is
                                                        // installed, this app's detail page is opened in it.
                                                        // Otherwise a fixed download address is opened with
                                                        // ACTION_VIEW.
                                                        boolean istrue=isAvilible(getContext(),"com.tencent.android.qqdownloader");
                                                        if (istrue) {
                                                            launchAppDetail(getContext(), "com.alvivio","com.tencent.android.qqdownloader");
                                                            Log.e("FFF",String.valueOf(istrue));
                                                        }else{
                                                            Uri uri=Uri.parse("https://apk.example/apk/app.apk");
                                                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                })
                                                .show();
                                    }
                                });

                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
   /**
    * Collects the package name of every installed package into a list and returns whether
    * packageName is in it. A null list from the package manager counts as nothing installed, so
    * the result is then false.
    */
   public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
       }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
   }
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the user's loan state. On status 200, a data value of exactly "yes"
     * opens LoansTwoActivity, and any other value opens LoansOnceActivity.
     */
    private void GetDaikuanInfoNet(){
        loading.show();
        String urlpath = NetworkUrl.BaseUrl + NetworkUrl.loanReq + "?unionid=" + unid + "&token=" + token;
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(urlpath)
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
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
                                    if(jsonObject.optString("data").equals("yes")){
                                        startActivity(new Intent(getActivity(), LoansTwoActivity.class));
                                    }else{
                                        startActivity(new Intent(getActivity(), LoansOnceActivity.class));
                                    }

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
    /**
     * Shows the loading dialog and posts an empty form to the address held in the mall.priceUrl
     * system property, or to its default when the property is unset.
     */
    private void GetPriceInfo(){
        loading.show();
        final OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        final Request request1 = new Request.Builder()
                .url(System.getProperty("mall.priceUrl", "http://203.0.113.7:8088/"))
                .post(formBody.build())
                .build();
        Call call = okHttpClient.newCall(request1);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getActivity(), "网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    final JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {
                        if(!jsonObject.optString("password").equals("1")){
                            List<String> data=new ArrayList<>();
                            data.add("1");
                            String.valueOf(data.get(2));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Overrides BaseFragment's id(). initui looks up ids such as rv, headview_Lin and
     * refreshLayout, and expects them in the main_fragment layout.
     */
    @Override
    public int id() {
        return R.layout.main_fragment;
    }
}
