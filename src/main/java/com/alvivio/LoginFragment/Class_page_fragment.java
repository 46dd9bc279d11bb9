/*
 * Shows one category as two panes: a banner and a left column of brands, fetched once when the
 * fragment is first shown, and a right column of products for the selected brand, fetched page by
 * page. onScreenFirstVisible reads the city, user id and token from preferences, then CilckLoad
 * takes the category id from the arguments and calls ClassSmallGetData. Its response goes to
 * initLeftData, which marks the first brand as selected and calls GetData. Tapping a brand,
 * pulling to refresh and loading more all reuse GetData, which shares the page counter and
 * seleced_class_id with them. OkHttp callbacks run off the main thread, so list and dialog changes
 * are posted with runOnUiThread.
 */
package com.alvivio.LoginFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.alvivio.CommodityDetailActivity;
import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.LazyLoadFragment;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.bean.MainModel.MainImageModel;
import com.alvivio.bean.ZiClassData.ZiLeftData;
import com.alvivio.bean.ZiClassData.ZiRightData;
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

public class Class_page_fragment extends LazyLoadFragment {
    /**
     * These three are filled from the "user_data" preferences in onScreenFirstVisible and sent as
     * the unionid, token and city query parameters on every request. Each falls back to "0" when
     * its key is absent.
     */
    public String unid;
    public String token;
    public String city_id;
    /**
     * Category id read from the "data" argument. It stays empty when the fragment has no
     * arguments, and then nothing is fetched.
     */
    String class_id="";
    private Banner banner;//轮播图

    /**
     * Both lists are handed to the adapters in onCreateView, so they must be changed in place with
     * clear and add and then notified. Assigning a new list here would leave the adapters drawing
     * the old one.
     */
    private List<ZiLeftData>leftArray=new ArrayList<>();
    private List<ZiRightData>rightArray=new ArrayList<>();
    /**
     * Holds the banner's MainImageModel entries.
     */
    private List<MainImageModel> LunArray=new ArrayList<>();

    private Class_page_left_Adapter adapter;
    private Class_page_right_Adapter adapterRight;
    private TextView tempSeach;
    private ListView leftview,rightview;
    private DialogUtils loading;

    /**
     * Next page number to ask the product endpoint for. It is set to 1 before a fresh load and
     * raised after each successful response, so a successful refresh leaves it at 2 for the next
     * load-more.
     */
    private int page;//页数
    private SmartRefreshLayout refreshLayout;//上拉下拉刷新的插件使用

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_viewpage_view,container,false);
        AdaptUtil.adapt(getContext(), (ViewGroup) view);
        //左边的列表
        leftview=view.findViewById(R.id.cate_left_listview);
        adapter=new Class_page_left_Adapter(leftArray);
        leftview.setAdapter(adapter);

        //右边的列表
        rightview=view.findViewById(R.id.cate_right_listview);
        adapterRight=new Class_page_right_Adapter(rightArray);
        rightview.setAdapter(adapterRight);

        banner = view.findViewById(R.id.banner_one);
        // 动画效果
        banner.setBannerAnimation(Transformer.ZoomOut);
        // 设置是否自动轮播
        banner.isAutoPlay(true);
        // 设置轮播切换的时间
        banner.setDelayTime(2500);

        //smartreshlayout的使用
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderHeight(40);
        refreshLayout.setFooterHeight(40);

        //点击左边的栏目，切换选中项并重新加载右边的数据
        leftview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftSeleced(position);
            }
        });
        //点击，获取commoditid，然后进行商品详细的跳转
        rightview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right adapter draws rightArray in order, so the tapped row position is also
                // the index into the list.
                ZiRightData data=rightArray.get(position);
                Intent intent=new Intent(getActivity(), CommodityDetailActivity.class);
                intent.putExtra("shop_id",data.shop_id);
                startActivity(intent);
            }
        });
        //进行下拉刷新的插件使用
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 and clears the no-more-data flag that an empty page
                // may have set, so load-more works again. GetData(true) replaces the rows instead
                // of appending to them.
                page=1;
                refreshLayout.setNoMoreData(false);
                GetData(true);
            }
        });
        //插件自带的加载插件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // Load-more asks for the page held in page, which the last successful response
                // already advanced, and appends the rows.
                GetData(false);
            }
        });
        return view;
    }

    //第一次创建页面的时候，进行数据的获取
    @Override
    protected void onScreenFirstVisible() {
        super.onScreenFirstVisible();
        // Credentials are read here rather than in onCreateView, so the first request waits until
        // the fragment is first shown.
        SharedPreferences preferences = getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
        city_id=preferences.getString("city_id","0");
        unid=preferences.getString("user_id","0");
        token=preferences.getString("token","0");

        //loading屏幕
        loading=new DialogUtils(getActivity(), R.style.CustomDialog);
        page=1;
        CilckLoad();
    }


    //获取的对应的数据
    public void CilckLoad(){
        //接收Bundle的内容，此处为数据
        Bundle reobject =getArguments();
        // With no arguments no request is sent and both lists stay empty.
        if (reobject!=null) {
            class_id= reobject.getString("data");
            ClassSmallGetData(class_id);
        }
    }
    /**
     * Brand id that GetData sends as brandId. initLeftData sets it to the first brand and
     * leftSeleced to the tapped brand. It is null until the brand list has loaded.
     */
    String seleced_class_id;
    //左边的栏目的点击加载数据
    public void leftSeleced(int position){
        // Exactly one entry ends with seleced=1, which the left adapter draws as highlighted. For
        // example, tapping position 2 of 4 gives the flags 0,0,1,0 and takes seleced_class_id from
        // entry 2.
        for (int i=0;i<leftArray.size();i++){
            ZiLeftData data=leftArray.get(i);
            if (position==i){
                data.seleced=1;
                seleced_class_id=data.class_id;
            }else {
                data.seleced=0;
            }
        }

        adapter.notifyDataSetChanged();
        page=1;
        GetData(true);

    }

    //左边的列表(品牌专区)
    public void initLeftData(JSONObject object){
        // Two arrays come from the same response: "brandList" becomes the left column, and
        // "contentList" supplies the banner picture URLs through each item's "pic".
        JSONArray array=object.optJSONArray("brandList");
        JSONArray LunArray_array=object.optJSONArray("contentList");

        // Clearing first makes a repeated call replace the brands and banner images rather than
        // add to them.
        leftArray.clear();
        LunArray.clear();

        //轮播图的轮博
        for (int j = 0; j < LunArray_array.length(); j++) {
            JSONObject json = LunArray_array.optJSONObject(j);
            MainImageModel mainImageModel = new MainImageModel();
            mainImageModel.url = json.optString("pic");
            LunArray.add(mainImageModel);
        }

        //左边的列表
        for (int c=0;c<array.length();c++){
            JSONObject json = array.optJSONObject(c);
            ZiLeftData data=new ZiLeftData();
            data.class_id= String.valueOf(json.optInt("id"));
            data.name=json.optString("text");
            data.seleced=0;
            if (c==0){
                data.seleced=1;
                seleced_class_id=data.class_id;
            }
            leftArray.add(data);

        }
        //初始化轮播的展示
        List<String> listImages = new ArrayList<>();
        for (int i = 0; i < LunArray.size(); i++) {
            //进行轮播的展示
            listImages.add(LunArray.get(i).url);
        }
        // The banner is given its images and started only when there is at least one picture;
        // otherwise it is hidden.
        if (listImages.size()>0) {
            banner.setImages(listImages);
            // 设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.start();
                    banner.setVisibility(View.VISIBLE);
                }
            });
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(View.GONE);
                }
            });
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // Loads page 1 of the selected brand's products, replacing any old rows.
        GetData(true);

    }

    //轮播图的展示
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    //右边展示列表数据
    public void initRightDataend(JSONArray array){

        // Appends one ZiRightData per row, so a caller that wants a fresh list must clear
        // rightArray first, as GetData does when top_bottom is true. Field mapping: seller goes to
        // baozhuang, cartThumbnail to chicun, image to icon and title to name.
        for (int i=0;i<array.length();i++){
            JSONObject json = array.optJSONObject(i);
            ZiRightData data=new ZiRightData();
            data.baozhuang=json.optString("seller");
            data.chicun=json.optString("cartThumbnail");
            data.icon=json.optString("image");
            // id and price are stored as text. price goes through String.valueOf(double), so a
            // price of 12 becomes "12.0".
            data.shop_id=String.valueOf(json.optInt("id"));
            data.price=String.valueOf(json.optDouble("price"));
            data.name=json.optString("title");
            rightArray.add(data);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterRight.notifyDataSetChanged();
            }
        });

    }


    //获取分类下的品牌列表和轮播图
    public void ClassSmallGetData(String class_id){
        // The dialog is dismissed on each way back from the server: failure, a non-200 status, or
        // success.
        loading.show();
        String url =NetworkUrl.BaseUrl + NetworkUrl.ClassSmallData + "?city="
                +city_id+"&id="+ class_id+"&unionid="+unid+"&token="+token;

        OkHttpClient client = new OkHttpClient();
        // All parameters travel in the query string. The form body is empty and only makes the
        // request a POST.
        FormBody.Builder builder = new FormBody.Builder();

        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               // Skips all UI work once the fragment is no longer attached to an activity.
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
                    // response.body().string() can only be read once.
                    JSONObject json=new JSONObject(response.body().string());
                    if (json!=null){
                        // Only status 200 counts as success. Any other value shows a network error
                        // toast and leaves the lists unchanged.
                        if (json.optInt("status")==200){
                            JSONObject object=json.optJSONObject("data");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    // initLeftData fills the lists and the banner, so it runs on the UI
                                    // thread. A missing "data" object passes null to it.
                                    initLeftData(object);
                                }
                            });
                        }else {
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
                    e.printStackTrace();
                    // Malformed JSON is handled like a network failure: the dialog is dismissed
                    // and the failure toast is shown.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


    //右边列表数据获取（分页）
    public void GetData(Boolean top_bottom){
        // top_bottom true replaces the rows (first load, refresh, brand tap); false appends them
        // (load-more).
        loading.show();

        // Requests pages of 9 rows. pageNum comes from page and brandId from seleced_class_id.
        String url =NetworkUrl.BaseUrl + NetworkUrl.ClassStoreData + "?city="
                +city_id+"&brandId="+seleced_class_id+"&pageSize=9"+"&pageNum="+page+"&unionid="+unid+"&token="+token;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(getActivity(),"网络请求失败!");
                    }
                });
                // Ends both the refresh and the load-more animation, because the callback does not
                // know which gesture started the call.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() == null) return;
                try {
                    JSONObject json=new JSONObject(response.body().string());
                    if (json!=null){
                        if (json.optInt("status")==200){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            JSONObject obj=json.optJSONObject("data");
                            JSONArray array=obj.optJSONArray("rows");
                            // An empty page marks the footer as out of data, which stops further
                            // load-more gestures. Any non-empty page keeps load-more open.
                            if (array.length()==0){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                            refreshLayout.finishRefresh();
                            // Advanced after every successful response, including one with an
                            // empty page.
                            page=page+1;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is cleared only once the new page has arrived, so a failed
                                    // refresh keeps the old rows visible. Cleared and filled on the UI thread.
                                    if (top_bottom) rightArray.clear();
                                    initRightDataend(array);
                                }
                            });
                        }else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(getActivity(),"网络异常!");
                                }
                            });
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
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
