/*
 * Shows one product's detail page as a RecyclerView of typed rows, and lets the user follow the
 * product, add it to the cart, buy it, pick another spec or act on recommended products. onCreate
 * reads the stored user, token and city ids and the product id from the intent, binds the header,
 * list and bottom bar, then getdataList posts to the detail endpoint. On status 200 the response
 * parts are kept in fields and initData rebuilds dataArray on the UI thread for the adapter. Row
 * clicks come back through the adapter's Call interface, and each follow, unfollow or cart action
 * sends its own OkHttp POST whose callback posts toasts and view changes back with runOnUiThread.
 * Buying fills the shared postDataModel and passes it inside model to the order screen, and a spec
 * picked in the selection screen returns an id that triggers a fresh load.
 */
package com.alvivio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.Tools.BaseActivity;
import com.alvivio.Tools.DetailXianGouDialog;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.Tools.NetworkUrl;
import com.alvivio.Tools.Tool;
import com.alvivio.adapter.DetailAdapter.DetailBigRvAdapter;
import com.alvivio.bean.CarModel.CarMainModel;
import com.alvivio.bean.CarModel.ComTempPostOrderData;
import com.alvivio.bean.DetailModel.DetailBigModel;
import com.alvivio.bean.DetailModel.detail_evaluate_item;
import com.alvivio.bean.DetailModel.detail_image_item;
import com.alvivio.bean.DetailModel.detail_info_item;
import com.alvivio.bean.DetailModel.detail_manjian_item;
import com.alvivio.bean.DetailModel.detail_recommend_item;
import com.alvivio.bean.DetailModel.detail_seleced_item;
import com.alvivio.bean.DetailModel.detail_standard_item;
import com.alvivio.bean.DetailModel.detail_syandard_small;
import com.alvivio.bean.DetailModel.detail_tupian_item;
import com.alvivio.bean.DetailModel.detail_xiangou_item;
import com.alvivio.bean.MainModel.MainShopModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
 * Keeps the loaded response parts, the row list and the order model in fields, so click handlers
 * and network callbacks read whatever the most recent load left there.
 */
public class CommodityDetailActivity extends BaseActivity implements Serializable{
    private ImageView back;
    private TextView title;
    /**
     * Scroll distance in pixels over which the header goes from transparent to opaque; see
     * onScrolled.
     */
    private int height=640;
    /**
     * Running sum of every dy the list reports, so it follows the total vertical offset since this
     * screen began, not the position of any one row.
     */
    private int ScrollUnm=0;
    private LinearLayout headview;
    /**
     * unid, token and city_id come from saved preferences. shop_id starts as the intent extra and
     * is replaced by the id in each response and by the id chosen in the spec screen. activi_type
     * holds the activityStatus of the last load and stays null until then.
     */
    private String unid,shop_id,token,city_id,activi_type;
    private RecyclerView recyclerView;
    private DetailBigRvAdapter adapter;
    /**
     * Set from goodsId in initData and sent to the all-reviews screen, while shop_id is the item
     * id used for cart and follow calls.
     */
    private String shopXilie_id; //商品型号id
    //底部
    private List<DetailBigModel> dataArray=new ArrayList<>();
    /**
     * specificationItemsList from the last response, passed as JSON text to the spec screen.
     */
    private JSONArray classArray;
    private ImageView attnImage;
    private TextView attnText;
    /**
     * A Boolean object rather than a boolean, so null can mean not loaded yet. initData sets it
     * and the follow button flips it.
     */
    private Boolean Attn;  //是否关注
    private LinearLayout kefu,car;
    private TextView addcar,buy;
    /**
     * Scratch list reused by both unfollow paths: it is cleared and given a single id just before
     * it is turned into the JSON text for the request.
     */
    private List favoriteArray=new ArrayList();
    /**
     * One loading dialog shared by every request. Each request shows it, and each reply branch or
     * failure path dismisses it.
     */
    private DialogUtils loading;
    //购物车需要的参数
    private List<CarMainModel> postArray=new ArrayList<>();
    /**
     * The single cart and order entry for the current item, filled by initData from the item
     * fields and given its quantity and type just before buying.
     */
    private CarMainModel postDataModel=new CarMainModel();
    public ComTempPostOrderData model=new ComTempPostOrderData();  //真对于post 订单
    /**
     * specMap of the current item, passed as JSON text to the spec screen; it is null when the
     * item has no specMap.
     */
    private JSONObject SelecedDic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        loading=new DialogUtils(this,R.style.CustomDialog);
        // Missing values default to "0", and that value is still sent in every request URL.
        SharedPreferences sp=getSharedPreferences("user_data",MODE_PRIVATE);
        unid=sp.getString("user_id","0");
        token=sp.getString("token","0");
        city_id=sp.getString("city_id","0");
        // String concatenation turns a missing extra into the text null in the detail URL.
        shop_id=getIntent().getStringExtra("shop_id");
        // The views are bound before getdataList runs, since its callbacks update the adapter and
        // the follow views.
        initHeadview();
        initui();
        initBottomView();
        getdataList();
    }
    //点击弹出选项组合
    public void YiselcedClick(){
        // Index 1 always holds the info row, because initData adds the picture row first and the
        // info row second.
        detail_info_item infoItem= (detail_info_item) dataArray.get(1);
        // Acts on the type 3 row, which initData adds once per load.
        for(int j=0;j<dataArray.size();j++) {
            DetailBigModel model = dataArray.get(j);
            if (model.type==3){
                detail_seleced_item seleced_item= (detail_seleced_item) model;
                // selecedend is the item title when the item has no specMap, so a match is taken
                // to mean there is only one spec. Otherwise it holds the joined spec values and
                // the spec screen opens.
                if (infoItem.name.equals(seleced_item.selecedend)){
                    Tool.showToast(CommodityDetailActivity.this,"此商品仅有这一种规格呦!");
                }else {
                    // String.valueOf gives each JSON value's text, or the text null for a field
                    // that was never set. The spec screen receives only these strings.
                    String AllShopDataStr=String.valueOf(AllShopData);
                    String dicItem=String.valueOf(SelecedDic);
                    String dicStr=String.valueOf(classArray);
                    Intent intent = new Intent(CommodityDetailActivity.this, SelecedCommodityActivity.class);
                    intent.putExtra("classArray",dicStr);
                    intent.putExtra("AllShopData",AllShopDataStr);
                    intent.putExtra("SelecedDic",dicItem);
                    // Request code 1000 is matched in onActivityResult, which reloads the page
                    // with the id that the spec screen returns.
                    startActivityForResult(intent, 1000);
                }
            }
        }
    }
    //初始化数据
    private JSONArray AllShopData;
    /**
     * Rebuilds every detail row from the response. It runs on the UI thread, since it changes the
     * list that the adapter shows.
     */
    public void initData(JSONObject Bigdic,final JSONObject Itemdic){
        // Clearing first means a reload after a spec change replaces every row instead of
        // appending a second set.
        dataArray.clear();
        // postDataModel is the same object on every load, so these assignments overwrite the
        // previous item. jian_price and man_num are set only for activityStatus 3 and keep earlier
        // values otherwise.
        postDataModel.name=Itemdic.optString("title");
        postDataModel.chicun=Itemdic.optString("cartThumbnail");
        postDataModel.baozhuang=Itemdic.optString("seller");
        postDataModel.icon=Itemdic.optString("image");
        // optInt gives 0 for a missing id, so shop_id then becomes "0". optDouble gives NaN for a
        // missing price, so price becomes "NaN", and a price of 12 becomes "12.0".
        postDataModel.shop_id=String.valueOf(Itemdic.optInt("id"));
        postDataModel.price=String.valueOf(Itemdic.optDouble("price"));
        postDataModel.activity_id=Itemdic.optString("activityStatus");
        postDataModel.zuheprice=String.valueOf(Itemdic.optString("specialPrice"));
        // The response id replaces the intent's id, so later cart and follow calls use the item
        // that is actually shown.
        shop_id=String.valueOf(Itemdic.optInt("id"));
        shopXilie_id=Itemdic.optString("goodsId");
        // Rows are always added in this order: picture (type 0), info (1), an optional activity
        // row (10 or 88), selected spec (3), spec table (4), optional review (5), recommendations
        // (6) and images (7).
        detail_tupian_item tupian_item=new detail_tupian_item();
        tupian_item.type=0;
        tupian_item.image=Itemdic.optString("image");
        dataArray.add(tupian_item);
        //商品信息
        detail_info_item info_item=new detail_info_item();
        info_item.name=Itemdic.optString("title");
        info_item.price=String.valueOf(Itemdic.optDouble("price"));
        info_item.num=String.valueOf(Itemdic.optInt("salesNum"));
        info_item.specialPrice=String.valueOf(Itemdic.optString("specialPrice"));
        info_item.type=1;
        dataArray.add(info_item);
        // Kept for the add-to-cart and buy buttons, which open the limited-purchase dialog only
        // when this value is 4.
        activi_type=Itemdic.optString("activityStatus");
        //如果是满减的活动的话，跳出满减信息
        if(Itemdic.optString("activityStatus").equals("3")){
            // subAmount and fullNumber from numFullReduction go both to the row and to
            // postDataModel, so buying can compare the chosen quantity with fullNumber.
            JSONObject manjianDic=Itemdic.optJSONObject("numFullReduction");
            detail_manjian_item manjian_item=new detail_manjian_item();
            manjian_item.jian_price=String.valueOf(manjianDic.optInt("subAmount"));
            manjian_item.man_num=String.valueOf(manjianDic.optInt("fullNumber"));
            manjian_item.type=10;
            dataArray.add(manjian_item);
            //特殊处理传给购物车需要的值
            postDataModel.jian_price=String.valueOf(manjianDic.optInt("subAmount"));
            postDataModel.man_num=String.valueOf(manjianDic.optInt("fullNumber"));
            postDataModel.activity_id=Itemdic.optString("activityStatus");
        }else if(Itemdic.optString("activityStatus").equals("4")){
            //限购
            detail_xiangou_item xiangou_item=new detail_xiangou_item();
            xiangou_item.type=88;
            dataArray.add(xiangou_item);
        }
        //处理已选 选项
        String guige_name="";
        // specMap maps spec names to chosen values. Its values are joined with no separator, in
        // the map's iteration order, so values Red and L give RedL or LRed.
        JSONObject specMap=Itemdic.optJSONObject("specMap");
        detail_seleced_item seleced_item=new detail_seleced_item();
        if (specMap!=null){
            Map<String, String> map=jsonToHashMap(specMap);
            List<String> li = new ArrayList<>(map.values());
            for(int j=0;j<li.size();j++){
                guige_name=guige_name+li.get(j);
            }
            seleced_item.selecedend=guige_name;
        }else {
            // Without a specMap the title is used instead, which YiselcedClick reads as the item
            // having only one spec.
            seleced_item.selecedend=Itemdic.optString("title");
        }
        seleced_item.type=3;
        // The buttons read adapter.num, not this field.
        seleced_item.num="1";
        dataArray.add(seleced_item);
        //标准
        detail_standard_item standardItem=new detail_standard_item();
        standardItem.type=4;
        standardItem.textArray=new ArrayList<>();
        List standardArray=new ArrayList<>();
        // Each of the four spec lines is added only when its field is neither empty nor the text
        // null, so the table can have zero to four lines.
        if(Itemdic.optString("title").length()!=0 && !Itemdic.optString("title").equals("null")) {
            HashMap dic = new HashMap();
            dic.put("name", "产品名称");
            dic.put("data", Itemdic.optString("title"));
            standardArray.add(dic);
        }
        if (Itemdic.optString("seller").length()!=0&&!Itemdic.optString("seller").equals("null")) {
            HashMap dic = new HashMap();
            dic.put("name", "产品规格");
            dic.put("data", Itemdic.optString("seller"));
            standardArray.add(dic);
        }
        if (Itemdic.optString("cartThumbnail").length()!=0&&!Itemdic.optString("cartThumbnail").equals("null")) {
            HashMap dic = new HashMap();
            dic.put("name", "产品尺寸");
            dic.put("data", Itemdic.optString("cartThumbnail"));
            standardArray.add(dic);
        }
        if (Itemdic.optString("sellPoint").length()!=0&&!Itemdic.optString("sellPoint").equals("null")) {
            HashMap dic = new HashMap();
            dic.put("name", "产品材质");
            dic.put("data", Itemdic.optString("sellPoint"));
            standardArray.add(dic);
        }
        // Turns the name and data maps into small row items, in the order they were added.
        for (int j=0;j<standardArray.size();j++){
            HashMap dic= (HashMap) standardArray.get(j);
            detail_syandard_small syandard_small=new detail_syandard_small();
            syandard_small.name= (String) dic.get("name");
            syandard_small.data= (String) dic.get("data");
            standardItem.textArray.add(syandard_small);
        }
        dataArray.add(standardItem);
        //评论
        JSONObject commentDic=Bigdic.optJSONObject("itemComment");
        if (commentDic!=null){  //如果没有评论就不显示评论
            detail_evaluate_item evaluate_item=new detail_evaluate_item();
            evaluate_item.type=5;
            evaluate_item.all_num= String.valueOf(commentDic.optInt("num"));
            // Shows the current item's joined spec text, not a spec taken from the comment itself.
            evaluate_item.guige=guige_name;
            evaluate_item.detail=commentDic.optString("content");
            evaluate_item.name=commentDic.optString("nickname");
            evaluate_item.time=commentDic.optString("createTime");
            evaluate_item.icon=commentDic.optString("headimgurl");
            evaluate_item.level=commentDic.optString("star");

            evaluate_item.iamgeArray=new ArrayList<>();  //图片
            JSONArray imageArray=commentDic.optJSONArray("imagesList");
            // A missing or empty imagesList leaves the list empty rather than null.
            if (imageArray!=null&&imageArray.length()!=0) {
                for (int j = 0; j < imageArray.length(); j++) {
                    // Each element is cast to String, so imagesList must hold plain URL strings.
                    String url = (String) imageArray.opt(j);
                    evaluate_item.iamgeArray.add(url);
                }
            }
            dataArray.add(evaluate_item);
        }
        //推荐商品
        JSONArray recommendArray = Bigdic.optJSONArray("recommendList");
        detail_recommend_item recommend_item=new detail_recommend_item();
        recommend_item.type=6;
        recommend_item.shopArray=new ArrayList<>();
        // When recommendList has no entries, the row is still added with an empty shopArray.
        for (int j=0;j<recommendArray.length();j++){
            JSONObject dic=recommendArray.optJSONObject(j);
            MainShopModel model=new MainShopModel();
            model.icon=dic.optString("image");
            model.name=dic.optString("title");
            model.baozhuang=dic.optString("seller");           //包装。。
            model.price=String.valueOf(dic.optDouble("price"));
            model.shop_id=String.valueOf(dic.optInt("id"));
            // Only the text 1 counts as followed. Any other value, including a missing field,
            // shows as not followed.
            if (dic.optString("attentionStatus").equals("1")){  //已关注
                model.IsAtten=true;
            }else {
                model.IsAtten=false;
            }
            recommend_item.shopArray.add(model);
        }
        dataArray.add(recommend_item);
        //商品图
        JSONArray imageArray = Bigdic.optJSONArray("itemImages");
        detail_image_item image_item=new detail_image_item();
        image_item.type=7;
        image_item.imageStr=new ArrayList<>();
        for (int j=0;j<imageArray.length();j++){
            // itemImages entries are also cast to String and kept in response order.
            String url= (String) imageArray.opt(j);
            image_item.imageStr.add(url);
        }
        dataArray.add(image_item);
        // Already on the UI thread, so this runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                //判断关注状态
                if (Itemdic.optString("attentionStatus").equals("0")){
                    attnImage.setImageResource(R.mipmap.detail_attno);
                    attnText.setText("关注");
                    Attn=false;
                }else {
                    attnImage.setImageResource(R.mipmap.detail_attnyes);
                    attnText.setText("已关注");
                    Attn=true;
                }
            }
        });
    }
    //推荐的加入购物车
    public void addcarClick(int i){
        // i indexes the recommendation list as the adapter reports it. The shop id found there
        // goes to AddCarDataTui with quantity 1.
        for(int j=0;j<dataArray.size();j++) {
            DetailBigModel model = dataArray.get(j);
            if (model.type == 6) {
                detail_recommend_item recommend_item = (detail_recommend_item) model;
                AddCarDataTui(recommend_item.shopArray.get(i).shop_id);
            }
        }
    }
    //推荐的关注
    public void attnClickBtn(int i,int j){
        for(int k=0;k<dataArray.size();k++) {
            DetailBigModel model = dataArray.get(k);
            if (model.type == 6) {
                detail_recommend_item recommend_item = (detail_recommend_item) model;
                // IsAtten on this entry changes only after the server replies, in AddFavoListAtnnt
                // or DeleteFavoListTui.
                MainShopModel shop = recommend_item.shopArray.get(i);
               // j == 1 means follow. Any other value means unfollow, which sends this id alone
               // in favoriteArray as a JSON array.
               if (j==1){ //关注
                   AddFavoListAtnnt(shop.shop_id,i);
               }else {
                   favoriteArray.clear();
                   favoriteArray.add(shop.shop_id);
                   String itemIdsJson=String.valueOf(new JSONArray(favoriteArray));
                   DeleteFavoListTui(itemIdsJson,i);
               }
            }
        }
    }
    //实例化控件  RecyclerView
    public void initui(){
        headview=findViewById(R.id.headview);
        recyclerView=findViewById(R.id.rv);
        // The adapter is built on dataArray itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter=new DetailBigRvAdapter(dataArray);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Every row click comes back through this Call and is routed to a method of this activity.
        adapter.setCall(new DetailBigRvAdapter.Call() {
            @Override
            public void allEvaClick() {
                allevaBtn();
            }

            @Override
            public void EndSeleced() {
              YiselcedClick();
            }
            @Override
            public void AddcarClick(int i) {
                addcarClick(i);
            }

            @Override
            public void AttnClick(int i, int j) {
                attnClickBtn(i,j);
            }

            @Override
            public void iconDetail(int i) {
                // Opens another instance of this activity for the tapped recommendation, which
                // loads its own detail from the id it is given.
                for(int j=0;j<dataArray.size();j++) {
                    DetailBigModel model = dataArray.get(j);
                    if (model.type == 6) {
                        detail_recommend_item recommend_item = (detail_recommend_item) model;
                        MainShopModel shop = recommend_item.shopArray.get(i);
                        Intent intent=new Intent(CommodityDetailActivity.this,CommodityDetailActivity.class);
                        intent.putExtra("shop_id",shop.shop_id);
                        startActivity(intent);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new  RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so the sum falls back towards 0 on the
                // way up.
                ScrollUnm+=dy;
                // The fraction of height scrolled, scaled to 0..255 for the colour alpha. For
                // example, ScrollUnm 320 gives 320/640*255 = 127.5, and the int cast below makes
                // the header alpha 127.
                double alphaValue=(double)ScrollUnm/height*255;
                // At the top, or above it, the header background is fully transparent and the back
                // button is at half alpha.
                if (ScrollUnm<=0){
                    title.setAlpha(0);
                    back.setAlpha((float) 0.5);
                    // Only the alpha changes across the three branches; the red, green and blue
                    // parts stay 238, 0 and 8.
                    headview.setBackgroundColor(Color.argb(0,238,00,8));
                }else if (ScrollUnm >0&&ScrollUnm<=height){
                    back.setAlpha((float) (1-alphaValue));
                    title.setAlpha((float) alphaValue);
                    headview.setBackgroundColor(Color.argb((int) (alphaValue),238,00,8));
                }else {
                    title.setAlpha(1);
                    back.setAlpha(0);
                    headview.setBackgroundColor(Color.argb(255,238,00,8));
                }
            }
        });
    }
    //实例化标题
    public void initHeadview(){
        back=findViewById(R.id.back);
        title=findViewById(R.id.title_detail);
        //  点击事件
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back simply closes this screen.
                finish();
            }
        });
    }
    //实例化底部
    public void initBottomView(){
        kefu=findViewById(R.id.detai_kefu);
        attnImage=findViewById(R.id.detai_guanzhu);
        attnText=findViewById(R.id.detail_guanzhuText);
        car=findViewById(R.id.detail_gouwuche);
        addcar=findViewById(R.id.detail_addcar);
        buy=findViewById(R.id.detail_buy);
        //点击事件
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with this number filled in; see callPhone.
                callPhone("13000000000");
            }
        });
        attnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attn is flipped right away, before the server replies. The icon and text change
                // only in the success callbacks. It is null until the detail has loaded.
                if (Attn==null) return;
                if(Attn){
                    // The current item alone is put in the favourite id list, which is then sent as
                    // JSON, for example ["123"].
                    favoriteArray.clear();
                    favoriteArray.add(shop_id);
                    String itemIdsJson=String.valueOf(new JSONArray(favoriteArray));
                    // The icon switches to not followed only in DeleteFavoList's success callback.
                    DeleteFavoList(itemIdsJson);
                }else {
                    // AddFavoList reads shop_id directly, so it follows the item shown now.
                    AddFavoList();
                }
                Attn=!Attn;
            }
        });
        car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CommodityDetailActivity.this,WecomeActivity.class);
                intent.putExtra("ShopCar","2");
                startActivity(intent);
            }
        });
        addcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adapter.num is the quantity chosen in the list. The limited-purchase dialog gets
                // it as its starting value. activi_type is null until the detail has loaded.
                if (activi_type==null) return;
                String num=String.valueOf(adapter.num);
                String name = "",price = "",specialPrice = "";
                // Scans all rows for the info row (type 1) to fill the dialog; initData adds
                // exactly one.
                for (int j=0;j<dataArray.size();j++){
                    DetailBigModel model=dataArray.get(j);
                    if(model.type==1){
                        detail_info_item info_item= (detail_info_item) model;
                        name=info_item.name;
                        price=info_item.price;
                        specialPrice = info_item.specialPrice;
                    }
                }
                // activityStatus 4 asks for a quantity in the limited-purchase dialog. Any other
                // status adds to the cart at once with adapter.num.
                if (activi_type.equals("4")){
                    DetailXianGouDialog dialog=new DetailXianGouDialog(CommodityDetailActivity.this,R.style.MyMiddleDialogStyle);
                    Window window=dialog.getWindow();
                    // type 0 here and type 1 in the buy handler tell the two uses apart. This
                    // dialog handles only tempNumAddcarData.
                    dialog.type=0;
                    dialog.nameStr=name;
                    dialog.num_data=num;
                    dialog.priceStr=price;
                    dialog.priceTo=specialPrice;

                    dialog.call=new DetailXianGouDialog.Call() {
                        @Override
                        public void tempNumbuyData(String num) {

                        }

                        @Override
                        public void tempNumAddcarData(String num, Integer preparatoryState) {
                            tempNumAddcarData1(num,preparatoryState);
                        }
                    };
                    // Removing the decor padding and using bottom gravity with wrap-content size
                    // puts the dialog at the bottom edge, sized to its content.
                    window.getDecorView().setPadding(0,0,0,0);
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams paramspic= window.getAttributes();
                    paramspic.width= WindowManager.LayoutParams.WRAP_CONTENT;
                    paramspic.height= WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(paramspic);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }else {
                    // An empty num is fine here, because AddCarData replaces it with adapter.num
                    // for any status other than 4. preparatoryState is sent as 0.
                    AddCarData("",0);
                }
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activi_type==null) return;
                // Read before the split as the dialog's starting value; the direct path reads
                // adapter.num again.
                String num=String.valueOf(adapter.num);
                String name = "",price = "",specialPrice = "";
                for (int j=0;j<dataArray.size();j++){
                    DetailBigModel model=dataArray.get(j);
                    if(model.type==1){
                        detail_info_item info_item= (detail_info_item) model;
                        name=info_item.name;
                        price=info_item.price;
                        specialPrice = info_item.specialPrice;
                    }
                }
                // Same split as add-to-cart: status 4 buys through the dialog, and every other
                // status goes straight to the order screen.
                if (activi_type.equals("4")){
                    DetailXianGouDialog dialog=new DetailXianGouDialog(CommodityDetailActivity.this,R.style.MyMiddleDialogStyle);
                    Window window=dialog.getWindow();
                    dialog.type=1;
                    dialog.nameStr=name;
                    dialog.num_data=num;
                    dialog.priceStr=price;
                    dialog.priceTo=specialPrice;
                    // Only the buy reply is handled; tempNumbuyData1 carries the dialog's quantity
                    // to the order screen.
                    dialog.call=new DetailXianGouDialog.Call() {
                        @Override
                        public void tempNumbuyData(String num) {
                          tempNumbuyData1(num);
                        }

                        @Override
                        public void tempNumAddcarData(String num, Integer preparatoryState) {
                        }
                    };
                    window.getDecorView().setPadding(0,0,0,0);
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams paramspic= window.getAttributes();
                    paramspic.width= WindowManager.LayoutParams.WRAP_CONTENT;
                    paramspic.height= WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(paramspic);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }else {
                    // danshop_type is 0 for a direct buy and 2 for a buy from the limited-purchase
                    // dialog in tempNumbuyData1.
                    postDataModel.num=String.valueOf(adapter.num);
                    postDataModel.danshop_type="0";
                    // postDataModel is added as the same object, not a copy, so the order list
                    // holds the current item's fields.
                    postArray.add(postDataModel);
                    // For full-reduction items, isMan flags whether the quantity reaches
                    // fullNumber. For example, man_num 3 with quantity 5 gives 1, and quantity 2
                    // gives 0.
                    if (postDataModel.activity_id!=null && postDataModel.activity_id.equals("3")){ //如果是满减商品
                        int number = Integer.valueOf(postDataModel.num);
                        int maxnumber = Integer.valueOf(postDataModel.man_num);
                        if (number >= maxnumber) {
                            postDataModel.isMan = 1;
                        } else {
                            postDataModel.isMan = 0;
                        }
                    }
                    // model is public and reused for every buy; its dataArray now points at
                    // postArray.
                    model.dataArray=postArray;
                    Intent intent=new Intent(CommodityDetailActivity.this, PostOrderActivity.class);
                    intent.putExtra("shop_data",model);
                    intent.putExtra("type","0");  //是否是组合
                    startActivity(intent);
                    // model.dataArray and postArray are one list, so this clear leaves postArray
                    // empty for the next buy.
                    model.dataArray.clear();
                }
            }
        });
    }
    //点击所有评论
    public void allevaBtn(){
            // The review screen gets goodsId under the shop_id key; the value is null until a load
            // succeeds.
            Intent intent = new Intent(CommodityDetailActivity.this, AllEvaluateActivity.class);
            intent.putExtra("shop_id",shopXilie_id);
            startActivity(intent);
    }
    //获取网络数据
    private JSONObject Bigdic;
    private void getdataList(){
        // The dialog is dismissed in every reply branch and in onFailure, which the JSON error
        // path also reaches.
        loading.show();
        // All parameters travel in the query string; the POST body is an empty form.
        String url = NetworkUrl.BaseUrl + NetworkUrl.GetShopDetailData+
                "?unionid="+unid+"&id="+shop_id+"&token="+token+"&appVersion=4.0.2&sources=1";
        // This request alone builds a client with a 10 second connect timeout and a 20 second read
        // timeout; the other requests use a default client.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)  //设置请求超时时间
                .readTimeout(20, TimeUnit.SECONDS)     //设置读取超时时间
                .build();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so every view change is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body once. Text that is not a JSON object throws
                    // and is handled in the catch below.
                    JSONObject object = new JSONObject(response.body().string());
                    // new JSONObject either returns an object or throws, so only the status
                    // branches run here.
                    if(object != null){
                        // Status 200 is success, 401 shows the server's data text as the message,
                        // and any other status shows a generic error.
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                }
                            });
                            // These fields are set before the rows are rebuilt, and YiselcedClick
                            // reads them later to fill the spec screen's extras.
                            Bigdic=object.optJSONObject("data");
                            AllShopData=Bigdic.optJSONArray("itemList");
                            JSONObject Itemdic=Bigdic.optJSONObject("item");
                            SelecedDic=Itemdic.optJSONObject("specMap");
                            classArray=Bigdic.optJSONArray("specificationItemsList");
                            final JSONObject data=Bigdic;
                            // initData rebuilds the rows that the adapter shows, so it runs on the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initData(data,Itemdic);
                                }
                            });
                        }else if (object.optInt("status") == 401) {
                            //失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Tool.showToast(CommodityDetailActivity.this,"网络连接失败!");
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sending the parse error through onFailure reuses its dismiss and toast on
                    // the UI thread.
                    onFailure(call, new IOException(e));
                }

            }
        });

    }
    //添加关注
    private void AddFavoList(){
        // Follows the current item by shop_id and city. On success it shows the server's data text
        // and switches the icon to followed; Attn was already set to true at tap time.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.FavoUserAdd+
                "?unionid="+unid+"&token="+token+"&cityId="+city_id+"&itemId="+shop_id;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // Only status 200 changes the follow views. Any other status leaves them as
                    // they are and shows a generic message.
                    if(object != null){
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                    attnImage.setImageResource(R.mipmap.detail_attnyes);
                                    attnText.setText("已关注");
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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
    //取消关注
    private void DeleteFavoList(String itemIdsJson){
        // Unfollows the ids in itemIdsJson, JSON array text such as ["123"] that is appended to
        // the query string as built. On success the icon goes back to not followed.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteFavo+
                "?unionid="+unid+"&token="+token+"&cityId="+city_id+"&itemIdsJson="+itemIdsJson;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                    attnImage.setImageResource(R.mipmap.detail_attno);
                                    attnText.setText("关注");
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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
    //添加进购物车
    private void AddCarData(String num, Integer preparatoryState){
      // Adds shop_id to the cart. For status 4, num and preparatoryState come from the
      // limited-purchase dialog; otherwise num is replaced by adapter.num.
      loading.show();
        // The button handlers return early while activi_type is null, so initData has set it by
        // the time this runs.
        if (!activi_type.equals("4")){  //非限购时取选择的数量
            num=String.valueOf(adapter.num);
        }
        String url = NetworkUrl.BaseUrl + NetworkUrl.AddCarList+
                "?unionid="+unid+"&token="+token+"&sellerId="+city_id+"&itemId="+shop_id+"&num="+num+"&preparatoryState="+preparatoryState;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        // Success only shows the server message; nothing on this screen changes
                        // after adding to the cart.
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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
    //选择完规格后的回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from request 1000 carries the chosen item as JSON text in shop_data. Any
        // other result leaves the page as it is.
        if (requestCode==1000 && resultCode==200){
            String shop_dataStr=data.getStringExtra("shop_data");
            try {
                JSONObject object=new JSONObject(shop_dataStr);
                // Only the id is used. getdataList then reloads everything, and initData clears
                // the old rows first.
                shop_id=object.optString("id");
                getdataList();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    //将 json 转成map
    private static Map<String, String> jsonToHashMap(JSONObject jsonObject) {
        // Each key maps to optString of its value, so numbers and nested objects become their
        // text; an empty object gives an empty map.
        Map<String, String> jsonMap = new HashMap<>();
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = String.valueOf(iter.next());
            String value = jsonObject.optString(key);
            jsonMap.put(key, value);
        }
        return jsonMap;
    }
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    //往购物车添加推荐的产品
    private void AddCarDataTui(String shop_id){
        // Adds a recommended item by its own id, always with quantity 1 and preparatoryState 0.
        // The shop_id parameter hides the field of the same name.
        loading.show();
        int num=1;
        int preparatoryState=0;
        String url = NetworkUrl.BaseUrl + NetworkUrl.AddCarList+
                "?unionid="+unid+"&token="+token+"&sellerId="+city_id+"&itemId="+shop_id+"&num="+num+"&preparatoryState="+preparatoryState;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Same reply handling as AddCarData: status 200 shows the server's data text,
                    // and any other status a generic message.
                    JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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
    //推荐关注
    private void AddFavoListAtnnt(String shop_id, int i){
        // Follows a recommended item. On success it marks the entry at index i as followed and
        // refreshes the list.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.FavoUserAdd+
                "?unionid="+unid+"&token="+token+"&cityId="+city_id+"&itemId="+shop_id;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                    // Only the type 6 row is changed, and only after the server
                                    // confirms.
                                    for(int j=0;j<dataArray.size();j++) {
                                        DetailBigModel model = dataArray.get(j);
                                        if (model.type == 6) {
                                            detail_recommend_item recommend_item = (detail_recommend_item) model;
                                            recommend_item.shopArray.get(i).IsAtten=true;
                                        }
                                    }
                                    // This callback already runs on the UI thread, so the inner
                                    // runOnUiThread runs the refresh at once.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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
    //推荐取消关注
    private void DeleteFavoListTui(String itemIdsJson,int i){
        // Unfollows one recommended item, given as a one-id JSON array by attnClickBtn. On success
        // that entry's IsAtten becomes false and the list redraws.
        loading.show();
        String url = NetworkUrl.BaseUrl + NetworkUrl.deleteFavo+
                "?unionid="+unid+"&token="+token+"&cityId="+city_id+"&itemIdsJson="+itemIdsJson;
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder()
                .url(url)
                .post(build.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loading.dismiss();
                        Tool.showToast(CommodityDetailActivity.this,"网络请求失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if(object != null){
                        if (object.optInt("status") == 200) {
                            //成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,object.optString("data"));
                                    for(int j=0;j<dataArray.size();j++) {
                                        DetailBigModel model = dataArray.get(j);
                                        if (model.type == 6) {
                                            detail_recommend_item recommend_item = (detail_recommend_item) model;
                                            recommend_item.shopArray.get(i).IsAtten=false;
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    Tool.showToast(CommodityDetailActivity.this,"网络异常!");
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

    //弹窗回调
    public void tempNumAddcarData1(String num, Integer preparatoryState){
        // Called from the limited-purchase dialog with the chosen quantity. Since activi_type is 4
        // on that path, AddCarData keeps this num.
        AddCarData(num,preparatoryState);
    }
    /**
     * Buys through the limited-purchase dialog, sending the dialog's quantity to the order screen,
     * as the direct buy path does with adapter.num.
     */
    public void tempNumbuyData1(String num){
        postDataModel.num=num;
        // isMan is set to 0 on this path, which only the status 4 dialog reaches.
        postDataModel.isMan=0;
        postDataModel.danshop_type = "2";
        postArray.add(postDataModel);
        model.dataArray=postArray;
        Intent intent=new Intent(CommodityDetailActivity.this, PostOrderActivity.class);
        intent.putExtra("shop_data",model);
        intent.putExtra("type","0");  //是否是组合
        startActivity(intent);
        // Clears the shared list again, as the direct buy path does.
        model.dataArray.clear();
    }
}
