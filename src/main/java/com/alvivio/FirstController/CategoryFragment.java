/*
 * Category screen that loads top-level categories into a left list, then loads the brands and
 * banner pictures of the selected category into a right list and an image carousel.
 * ClassBigGetData fetches the categories and initLeftData fills the left list, marks the first
 * entry selected and chains ClassSmallGetData, whose reply initRightData turns into brand rows and
 * carousel URLs. Network callbacks run on OkHttp's background threads and hand their work to the
 * UI thread through runOnUiThread. The loading dialog is created by ClassBigGetData and only shown
 * again by ClassSmallGetData, so ClassBigGetData must run first.
 */
package com.alvivio.FirstController;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.alvivio.LoginActivity;
import com.alvivio.R;
import com.alvivio.StoreDetailActivity;
import com.alvivio.Tools.ActivityCollectorUtil;
import com.alvivio.Tools.BaseFragment;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.CategoryAdapter.CateLeftListCell;
import com.alvivio.adapter.CategoryAdapter.CateMainAdapter;
import com.alvivio.adapter.CategoryAdapter.CateRightCell;
import com.alvivio.bean.CategoryModel.CateLeftModel;
import com.alvivio.bean.CategoryModel.CateRightModel;
import com.alvivio.bean.MainModel.MainImageModel;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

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

public class CategoryFragment extends BaseFragment {

    /**
     * Image carousel fed with the "pic" URLs of the selected category's "contentList"; hidden when
     * that list is empty.
     */
    private Banner banner;
    private ListView leftlistview;
    private CateLeftListCell leftAdapter;
    private ListView rightlistview;
    private CateRightCell rightAdapter;

    /**
     * The adapters are built over these same list objects in initLeftlistview and
     * initRightlistview, so the lists are cleared and refilled in place and never reassigned.
     * LunArray only serves to collect carousel picture URLs.
     */
    List<MainImageModel> LunArray = new ArrayList<>();
    List<CateLeftModel> leftArray = new ArrayList<>();
    List<CateRightModel> rightArray = new ArrayList<>();

    private CateMainAdapter adapter;
    /**
     * Created anew on each ClassBigGetData call; ClassSmallGetData shows this same instance
     * without creating one.
     */
    private DialogUtils loading;

    @Override
    public int id() {
        return R.layout.category_fragment;
    }

    @Override
    public void init() {

        // Carousel set up once: zoom-out page transition, automatic paging, 2500 ms per picture.
        banner = getView().findViewById(R.id.banner);
        banner.setBannerAnimation(Transformer.ZoomOut);
        banner.isAutoPlay(true);
        banner.setDelayTime(2500);

        // The request is asynchronous; its parsed reply is posted to the UI thread and goes
        // through the adapters that initui creates.
        ClassBigGetData();
        initui();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches the categories each time the fragment is shown again, e.g. when
        // WecomeActivity's addFragment re-shows the existing instance on a tab switch.
        if (!hidden) {
            ClassBigGetData();
        }
    }

    //处理大类数据
    public void initLeftData(JSONArray dataList) {
        // All three lists are emptied before refilling, so a repeated fetch replaces the old
        // categories rather than appending to them.
        LunArray.clear();
        leftArray.clear();
        rightArray.clear();

        // Stays empty when dataList has no entries, and that empty id is then what
        // ClassSmallGetData requests.
        String selecd_id = "";
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject sg = dataList.optJSONObject(i);
            CateLeftModel sm = new CateLeftModel();

            sm.text = sg.optString("name");

            // optInt yields 0 for a missing or non-numeric "id", giving cate_id "0".
            sm.cate_id = (String.valueOf(sg.optInt("id")));

            sm.seleced = false;
            // The first category starts selected and its id is kept for the right-side request;
            // for ids [5, 8] selecd_id becomes "5".
            if (i == 0) {
                sm.seleced = true;
                selecd_id = sm.cate_id;
            }
            leftArray.add(sm);
        }

        // The lists belong to the adapters, so this runs on the UI thread (ClassBigGetData posts
        // it there) and both adapters are told of the change at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });

        // Chained from the UI thread, so the second request starts as soon as the first reply is
        // parsed.
        ClassSmallGetData(selecd_id);
    }

    //处理小类和品牌数据
    public void initRightData(JSONObject dataObject) {
        // "brandList" supplies the right-list rows, "contentList" the carousel pictures.
        JSONArray brandlist = dataObject.optJSONArray("brandList");
        JSONArray fenzu_list = dataObject.optJSONArray("contentList");

        LunArray.clear();
        rightArray.clear();

        // Notified right after clearing, and again once the brands are added (this runs on the UI
        // thread, ClassSmallGetData posts it there).
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                rightAdapter.notifyDataSetChanged();
            }
        });

        // Each contentList entry contributes its "pic" string; optString gives "" when the key is
        // missing.
        for (int i = 0; i < fenzu_list.length(); i++) {
            JSONObject sg = fenzu_list.optJSONObject(i);
            MainImageModel sm = new MainImageModel();

            sm.url = sg.optString("pic");

            LunArray.add(sm);
        }

        //处理品牌
        for (int i = 0; i < brandlist.length(); i++) {
            JSONObject sg = brandlist.optJSONObject(i);
            CateRightModel sm = new CateRightModel();

            sm.name = sg.optString("text");
            sm.shop_id = (String.valueOf(sg.optInt("id")));
            rightArray.add(sm);
        }
        // Called directly because initRightData itself runs on the UI thread.
        rightAdapter.notifyDataSetChanged();

        // Plain list of URL strings handed to the carousel, which passes each one to
        // GlideImageLoader as the path.
        List list = new ArrayList();
        for (int i = 0; i < LunArray.size(); i++) {
            list.add(LunArray.get(i).url);
        }
        Log.e("YYY", String.valueOf(list));
        // With no pictures the carousel is set to GONE so it takes no space; otherwise it is
        // started and shown.
        if (list.size() > 0) {
            // setImages and setImageLoader run first; start and visibility follow in the runnable.
            banner.setImages(list);
            banner.setImageLoader(new GlideImageLoader());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.start();
                    banner.setVisibility(View.VISIBLE);
                }
            });

        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(View.GONE);
                }
            });

        }

    }

    /**
     * Bridge between the carousel and Glide: the carousel calls displayImage for each image item
     * and Glide loads that item into the given view.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Looks up both list views and attaches their adapters and tap handlers; initLeftData and
     * initRightData notify these adapters, so this must be done before a reply is handled.
     */
    public void initui() {
        leftlistview = getView().findViewById(R.id.cate_left_listview);

        initLeftlistview();

        rightlistview = getView().findViewById(R.id.cate_right_listview);
        initRightlistview();
    }

    /**
     * Fetches the brands and pictures for the category at the tapped position; selection flags are
     * changed by the caller afterwards.
     */
    public void selecedSmallClass(int position) {
        CateLeftModel data = leftArray.get(position);

        ClassSmallGetData(data.cate_id);
    }

    public void initLeftlistview() {

        leftAdapter = new CateLeftListCell(leftArray);

        leftlistview.setAdapter(leftAdapter);
        leftAdapter.notifyDataSetChanged();

        leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selecedSmallClass(position);

                //处理选中状态
                for (int i = 0; i < leftArray.size(); i++) {
                    CateLeftModel lu = leftArray.get(i);
                    lu.seleced = false;
                    if (i == position) {
                        lu.seleced = true;
                    }
                }
                leftAdapter.notifyDataSetChanged();

            }
        });

    }

    public void initRightlistview() {
        rightAdapter = new CateRightCell(rightArray);
        rightlistview.setAdapter(rightAdapter);
        rightAdapter.notifyDataSetChanged();

        // Tapping a brand opens StoreDetailActivity with that brand's shop_id under the extra
        // "store_id".
        rightlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //推送品牌详情
                CateRightModel rg = rightArray.get(position);
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("store_id", rg.shop_id);
                startActivity(intent);

            }
        });

    }

    //一级分类数据
    public void ClassBigGetData() {

        //从SharedPreferences中取值
        SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Both values fall back to "0" when nothing has been stored.
        String unid = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");

        loading = new DialogUtils(getContext(), R.style.CustomDialog);
        loading.show();

        // The user id goes as "unionid" and the token as "token", appended with '&' after
        // NetworkUrl.ClassBigData, whereas ClassSmallGetData opens its query with '?'.
        String baseURL = NetworkUrl.BaseUrl + NetworkUrl.ClassBigData + "&unionid=" + unid + "&token=" + token;
        // 新建一个请求对象

        OkHttpClient client = new OkHttpClient();

        // The form body is empty, so the request is a POST whose parameters all travel in the URL.
        FormBody.Builder builder = new FormBody.Builder();

        Request request = new Request.Builder().url(baseURL).post(builder.build()).build();

        // 拿到该请求的返回结果
        final Call call = client.newCall(request);

        // Callbacks run on an OkHttp background thread, which is why every UI step below is posted
        // with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the fragment is detached, getActivity() is null and the result is dropped.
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

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {

                        // This is the "status" field in the JSON body, not the HTTP code; a
                        // missing field reads as 0 and takes the else branch.
                        if (jsonObject.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            // Read on the background thread, then parsed on the UI thread by
                            // initLeftData.
                            JSONArray dataList = jsonObject.optJSONArray("data");

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initLeftData(dataList);
                                }
                            });
                        } else {
                            // Any status other than 200 is handled as a session taken over
                            // elsewhere: the "login" flag is set to "0", LoginActivity is started
                            // and every collected activity is finished.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    loading.dismiss();

                                    Tool.showToast(getContext(), "账号已从它端登录，请重新登录!");

                                    SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("login", "0");
                                    editor.apply();//提交修改
                                    editor.commit();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                    ActivityCollectorUtil.finishAllActivity();
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed to the log; nothing else
                    // happens on this path.
                    e.printStackTrace();
                }

            }
        });

    }

    //二级分类数据
    public void ClassSmallGetData(String cate_id) {
        // Also called from left-list taps; relies on the dialog already created by
        // ClassBigGetData.
        loading.show();

        //从SharedPreferences中取值
        SharedPreferences sp = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        String cityID = sp.getString("city_id", "0");
        String unid = sp.getString("user_id", "0");
        String token = sp.getString("token", "0");

        // Query opens with '?': the stored "city_id" as city, the category id as id, then the user
        // id and token.
        String baseURL = NetworkUrl.BaseUrl + NetworkUrl.ClassSmallData + "?city=" + cityID + "&id=" + cate_id + "&unionid=" + unid + "&token=" + token;
        // 新建一个请求对象

        OkHttpClient client = new OkHttpClient();

        FormBody.Builder builder = new FormBody.Builder();

        Request request = new Request.Builder().url(baseURL).post(builder.build()).build();

        // 拿到该请求的返回结果
        final Call call = client.newCall(request);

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

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject != null) {

                        // On 200 the "data" object goes to initRightData on the UI thread; other
                        // statuses only show a toast, with no logout unlike ClassBigGetData.
                        if (jsonObject.optInt("status") == 200) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });

                            JSONObject object = jsonObject.optJSONObject("data");

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initRightData(object);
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
}
