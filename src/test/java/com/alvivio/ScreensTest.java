/*
 * Opens every screen listed in SCREENS inside one Robolectric test and checks that each view id a
 * screen uses exists and is an instance of the named class. Before that, the test logs in and
 * builds up some user history so the lists have rows. A screen is either started with its extras
 * or reached by a tap on the activity of the entry just before it, so the order of SCREENS
 * matters. check starts the screen, taps its tab if one is named, and waits until its loading
 * dialog is gone. It then finds the visible fragment if one is named, waits for rows in the listed
 * lists, and resolves each "id:Class" pair by reflection over R.id and PACKAGES. Faults are
 * collected per screen and reported together in one assertion.
 */
package com.alvivio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alvivio.FirstController.CarFragment;
import com.alvivio.FirstController.CategoryFragment;
import com.alvivio.FirstController.MainFragment;
import com.alvivio.FirstController.MineFragment;
import com.alvivio.FirstController.OrderFragment;
import com.alvivio.LoginFragment.Class_page_fragment;
import com.alvivio.LoginFragment.Login_code;
import com.alvivio.LoginFragment.Login_pass;
import com.alvivio.Tools.DialogUtils;
import com.alvivio.WalletFragment.AwardFragment;
import com.alvivio.WalletFragment.BalanceFragment;
import com.alvivio.WalletFragment.CardFragment;
import com.alvivio.WalletFragment.IntegralFragment;
import com.alvivio.wxapi.WXEntryActivity;
import com.alvivio.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the manifest opens against the mall stand-in, and the views its code looks up are there, of the class it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends MallTestBase {
    /** A screen: opened with extras (or by a tap on the screen before it), then a tab tapped, a fragment to look in, lists to wait rows for, and "id:Class" pairs. */
    static final class Screen {
        /**
         * For WecomeActivity, check ignores this as a class to start and reuses the logged-in home
         * activity.
         */
        Class<? extends Activity> activity;
        /**
         * Put on the Intent only when the screen is built directly, that is, when neither from nor
         * the home case applies.
         */
        Bundle extras = new Bundle();
        /**
         * tab is an id tapped after opening; views is a space-separated list of
         * "id:SimpleClassName" pairs, and an empty string means no view checks.
         */
        String from, tab, views = "";
        /**
         * When set, rows and views are looked up inside the one visible instance of this fragment
         * class first, instead of the whole window.
         */
        Class<? extends Fragment> fragment;
        /**
         * Ids of lists that must have at least one child before the views are checked.
         */
        String[] rows = {};

        /**
         * Each setter returns this, so an entry in SCREENS stays one chained expression.
         */
        Screen tab(String id) { tab = id; return this; }
        Screen in(Class<? extends Fragment> f) { fragment = f; return this; }
        Screen rows(String... ids) { rows = ids; return this; }
        Screen views(String pairs) { views = pairs; return this; }
        /**
         * Names the screen in fault lines, for example "LoginActivity/Login_pass".
         */
        @Override public String toString() { return activity.getSimpleName() + (fragment == null ? "" : "/" + fragment.getSimpleName()); }
    }

    /**
     * extras alternate key and value, so the array must have an even length; keys must be Strings.
     */
    static Screen open(Class<? extends Activity> activity, Object... extras) {
        Screen s = new Screen();
        s.activity = activity;
        for (int i = 0; i < extras.length; i += 2) {
            // Integer values go in as int extras and anything else is cast to String, so "type", 1
            // gives WalletAcitvity an int while "type", "0" gives MessDetailActivity a String.
            if (extras[i + 1] instanceof Integer) s.extras.putInt((String) extras[i], (Integer) extras[i + 1]);
            else s.extras.putString((String) extras[i], (String) extras[i + 1]);
        }
        return s;
    }

    /** The screen that a tap on the previous screen starts: on a view ("id"), a list's row n ("id#n") or a view in that row ("id#n/id"). */
    static Screen from(String tap, Class<? extends Activity> activity) {
        // A screen reached by a tap gets no extras of its own; the app's tap supplies the Intent.
        Screen s = open(activity);
        s.from = tap;
        return s;
    }

    /**
     * The trailing space lets NAVI prefix a pair list. Used alone, as for LoansTwoActivity,
     * trimming drops the space and only naviview is checked.
     */
    static final String NAVI = "naviview:NavigationJava ";
    /**
     * Each from entry taps a view of the entry just before it. "rv#0" taps row 0 of
     * MyOrderListActivity's rv to open OrderDetailActivity, whose order_recyclerview row 0 then
     * has its order_leftbtn tapped. Entries without views only check that the screen opens and
     * finishes loading.
     */
    static final Screen[] SCREENS = {
            open(GuidePageActivity.class).views("cb_test:ConvenientBanner btn_test:Button qidongimage:ImageView tv:TextView"),
            open(AAlaunchActivity.class),
            open(LoginActivity.class).in(Login_code.class).views("ediphone:EditText edicode:EditText textiaokuan:TextView getcodebtnnum:Button imageViewTon:ImageView loginBBtn:Button"),
            open(LoginActivity.class).tab("textView14").in(Login_pass.class).views("textView13:TextView textView14:TextView editText13:EditText editText12:EditText textiaokuan:TextView button12:Button button13:Button"),
            open(ReginActivity.class).views(NAVI + "editText3:EditText editText4:EditText editText5:EditText button3:Button imageView:ImageView"),
            open(ForgetPasswordActivity.class).views(NAVI + "editText3:EditText editText4:EditText editText5:EditText button3:Button imageView:ImageView"),
            open(AddUserInfoActicity.class).views(NAVI + "icon_adduser:ImageView set_name:TextView user_yaoqing:EditText user_phone:EditText user_code:EditText getcodebtnnum:Button user_sao:ImageView"),
            open(ProtocolActivity.class).views(NAVI + "webview:WebView"),
            open(PrivacyActivity.class).views(NAVI + "detail_privacy:TextView"),
            open(WecomeActivity.class).in(MainFragment.class).rows("rv").views("bar_navigation:NavigationBar rv:RecyclerView headview_Lin:RelativeLayout city_back:View sao_back:View mess_back:View seach_lin:LinearLayout main_title:TextView mess_have:ImageView main_yincang:LinearLayout hot_1:TextView hot_2:TextView hot_3:TextView main_city:TextView refreshLayout:SmartRefreshLayout"),
            open(WecomeActivity.class).tab("rl_category").in(CategoryFragment.class).rows("cate_left_listview", "cate_right_listview").views("banner:Banner cate_left_listview:ListView cate_right_listview:ListView"),
            open(WecomeActivity.class).tab("rl_car").in(CarFragment.class).rows("recy_car").views("jiesuanBtn:Button all_priceend:TextView car_xuanzhong_image:ImageView car_xuanzhong_text:TextView mess_have:ImageView recy_car:RecyclerView refreshLayout:SmartRefreshLayout car_edit:TextView option:ImageView"),
            open(WecomeActivity.class).tab("rl_order").in(OrderFragment.class).rows("order_Recycler", "rv").views("order_Recycler:RecyclerView rv:RecyclerView refreshLayout:SmartRefreshLayout"),
            open(WecomeActivity.class).tab("rl_my").in(MineFragment.class).views("mine_set:ImageView mine_mess:ImageView mess_have:ImageView mine_icon:CircleImageView mine_name:TextView mine_sign:ImageView mine_vip:ImageView reagn:Button reagntext:Button mine_alllist:ImageView mine_tuijian:LinearLayout mine_kefu:LinearLayout mine_feed:LinearLayout mine_erwei:LinearLayout mine_sao:LinearLayout mine_favorite:LinearLayout mine_fapiao:LinearLayout mine_adree:LinearLayout mine_jifen:LinearLayout mine_yue:LinearLayout mine_money:LinearLayout mine_card:LinearLayout mine_daifa:LinearLayout mine_daishou:LinearLayout mine_daifu:LinearLayout mine_daiping:LinearLayout"),
            open(SelecedCityActivity.class).rows("city_recy").views(NAVI + "city_recy:RecyclerView"),
            open(SeachActivity.class, "seach", "啤酒").rows("flow", "history_recy").views("flow:SeachTagFlow guanbi:ImageView history_recy:RecyclerView title:EditText backImage:ImageView option:TextView"),
            open(MainActivity.class, "search", "啤酒").rows("list_view").views("Zonghe:Button Xiaoliang:Button Price:ImageView title:EditText option:TextView backImage:ImageView list_view:ListView refreshLayout:SmartRefreshLayout"),
            open(ZiClasstyActivity.class, "class_id", "1", "class_name", "酒水饮料").in(Class_page_fragment.class).rows("cate_left_listview", "cate_right_listview")
                    .views(NAVI + "my_tablayout:TabLayout my_viewpager:ViewPager cate_left_listview:ListView cate_right_listview:ListView banner_one:Banner refreshLayout:SmartRefreshLayout"),
            open(StoreDetailActivity.class, "store_id", "1").rows("list_view").views(NAVI + "list_view:ListView refreshLayout:SmartRefreshLayout"),
            open(CommodityDetailActivity.class, "shop_id", "10101").rows("rv").views("headview:LinearLayout rv:RecyclerView back:ImageView title_detail:TextView detai_kefu:LinearLayout detai_guanzhu:ImageView detail_guanzhuText:TextView detail_gouwuche:LinearLayout detail_addcar:TextView detail_buy:TextView"),
            from("detail_buy", PostOrderActivity.class).rows("post_order_recy").views(NAVI + "post_btn:Button allprice_text:TextView post_order_recy:RecyclerView"),
            open(AllEvaluateActivity.class, "shop_id", "101").views(NAVI + "rv:RecyclerView"),
            open(SelecedCommodityActivity.class, "classArray", "[{\"attributeName\":\"规格\",\"attributeValue\":[\"500ml×12\",\"330ml×24\"]}]",
                    "AllShopData", "[{\"id\":10101,\"specMap\":{\"规格\":\"500ml×12\"}},{\"id\":10102,\"specMap\":{\"规格\":\"330ml×24\"}}]",
                    "SelecedDic", "{\"规格\":\"500ml×12\"}").rows("seleced_list").views(NAVI + "seleced_list:ListView"),
            open(SelecedAdreeActivity.class).rows("adree_recy").views(NAVI + "addAddree:TextView adree_recy:RecyclerView refreshLayout:SmartRefreshLayout"),
            open(SelecedHongbaoActivity.class, "pay_price", "268").rows("seleced_recy").views(NAVI + "useLinear:LinearLayout tubiao:ImageView seleced_recy:RecyclerView"),
            open(PayTypeActivity.class, "order_id", "1", "order_pay", "1", "order_allprice", "268").views(NAVI + "pay_ali:LinearLayout pay_wechat:LinearLayout pay_yue:LinearLayout sele_ali:ImageView sele_wechat:ImageView sele_yue:ImageView recharge_pay:Button"),
            open(PayToActivity.class, "price", "100").views(NAVI + "pay_ali:LinearLayout pay_wechat:LinearLayout sele_ali:ImageView sele_wechat:ImageView recharge_pay:Button"),
            open(MyOrderListActivity.class, "type", 0).rows("order_Recycler", "rv").views(NAVI + "order_Recycler:RecyclerView rv:RecyclerView refreshLayout:SmartRefreshLayout"),
            from("rv#0", OrderDetailActivity.class).rows("order_recyclerview").views(NAVI + "order_stateImage:ImageView order_stateText:TextView order_recyclerview:RecyclerView"),
            from("order_recyclerview#0/order_leftbtn", LogisticsInfoActivity.class).rows("logistics_recy").views(NAVI + "wuliu_status:ImageView logistics_recy:RecyclerView"),
            open(OrderEvaListActivity.class, "order_id", "1").views(NAVI + "recy_evaList:RecyclerView"),
            open(PostEvaActivity.class, "shop_id", "1").views(NAVI + "btn_1:TextView btn_2:TextView btn_3:TextView btn_4:TextView btn_5:TextView level_back:LinearLayout feedview:EditText eva_add:ImageView postBtn:Button grid_view:GridView"),
            open(WalletAcitvity.class, "type", 1).in(IntegralFragment.class).rows("grid_view").views(NAVI + "re_1:View re_2:View re_3:View re_4:View wa_jifen:TextView wa_yue:TextView jianglijin:TextView kabao:TextView wa_num:TextView grid_view:GridView wa_more:TextView"),
            open(WalletAcitvity.class, "type", 2).in(BalanceFragment.class).views("logo_image:ImageView wa_num:TextView chongBtn:ImageView"),
            open(WalletAcitvity.class, "type", 3).in(AwardFragment.class).views("logo_image:ImageView wa_num:TextView"),
            open(WalletAcitvity.class, "type", 4).in(CardFragment.class).rows("list_view").views("list_view:ListView card_all:TextView card_juan:TextView card_card:TextView wa_num:TextView"),
            open(InterDetailActivity.class).rows("grid_view").views(NAVI + "grid_view:GridView"),
            open(RechargeActivity.class).rows("rechar_gredview", "rechar_recy").views(NAVI + "editprice:EditText recharge_pay:Button rechar_gredview:MyGridView rechar_recy:RecyclerView"),
            open(MyVipActivity.class).rows("list_view").views("vip_de_name:TextView vip_de_icon:ImageView vip_de_time:TextView vip_de_level:ImageView vip_de_reange:ImageView backTo:ImageView list_view:ListView"),
            open(SignActivity.class).rows("grid_view").views(NAVI + "grid_view:GridView sign_jifen:TextView sign_daka:TextView sign_jilu:TextView dakajifen:TextView"),
            open(AttentionActivity.class).rows("attn_ry").views(NAVI + "attn_ry:RecyclerView attn_bottom:LinearLayout allseleced:TextView noattn:TextView seach_text:TextView"),
            open(MessActivity.class).views(NAVI + "mess_1:LinearLayout mess_2:LinearLayout mess_3:LinearLayout mess_4:LinearLayout mess_5:LinearLayout mess_6:LinearLayout huodong_time:TextView dingdan_time:TextView hongbao_time:TextView guanzhu_time:TextView huodong_detail:TextView dingdan_detail:TextView hongbao_detail:TextView guanzhu_detail:TextView huodong_hongdian:TextView dingdan_hongdian:TextView hongbao_hongdian:TextView guanzhu_hongdian:TextView"),
            open(MessDetailActivity.class, "type", "0").rows("list_mess_view").views(NAVI + "list_mess_view:ListView"),
            open(MessDetailActivity.class, "type", "9").views(NAVI + "list_mess_view:ListView"),
            open(AdreeListActivity.class).rows("list_view").views(NAVI + "list_view:ListView refreshLayout:SmartRefreshLayout"),
            from("list_view#0/adree_change", AddadreeActivity.class).views(NAVI + "imagese:ImageView new_seleced:LinearLayout name_adr:EditText phone_adr:EditText detail_adr:EditText adree_adr:TextView seleced_adree_three:SelecedThreeAdree"),
            open(AddweEdit.class).views(NAVI + "addwe_name:EditText addwe_phone:EditText addwe_code:EditText getcodeButton:Button"),
            open(AddweActivity.class).rows("Addlistview").views(NAVI + "Addlistview:ListView"),
            from("Addlistview#0", AddweDetail.class).views(NAVI + "addde_state:TextView addde_name:TextView addde_phone:TextView addde_adree:TextView addde_posttime:TextView addde_time:TextView addwe_quxiao:TextView"),
            open(OnlineListActivity.class).rows("list_view").views(NAVI + "list_view:ListView"),
            from("list_view#3", OnlineDetailActivity.class).views(NAVI + "kefu_dename:TextView kefu_detime:TextView kefu_deicon:ImageView kefu_dephone:TextView kefu_qrcode:ImageView call_phone:LinearLayout"),
            open(LoansActivity.class).views(NAVI + "name_input:EditText age_input:EditText nan:ImageView nv:ImageView phone_input:EditText getcodebtnnum:Button code_input:EditText card_input:EditText post:TextView"
                    + " carLin_1:LinearLayout carLin_2:LinearLayout carLin_3:LinearLayout car_dian1:ImageView car_dian2:ImageView car_dian3:ImageView car_text1:TextView car_text2:TextView car_text3:TextView"
                    + " houseLin_1:LinearLayout houseLin_2:LinearLayout houseLin_3:LinearLayout house_dian1:ImageView house_dian2:ImageView house_dian3:ImageView house_text1:TextView house_text2:TextView house_text3:TextView"
                    + " loansLin_1:LinearLayout loansLin_2:LinearLayout loans_dian1:ImageView loans_dian2:ImageView loans_text1:TextView loans_text2:TextView"),
            open(LoansOnceActivity.class).views(NAVI + "gif_image:ImageView"),
            open(LoansTwoActivity.class).views(NAVI),
            open(LoansReqActivity.class),
            open(ShopOutListActivity.class),
            open(MineListEndActivity.class).views(NAVI + "backImage_ima:ImageView"),
            open(SetActivity.class).views(NAVI + "set_name:TextView set_icon:CircleImageView set_phone:TextView"),
            open(ChangeName.class).views(NAVI + "name_name:EditText"),
            open(ChangePhoneActivity.class).views(NAVI + "Getcode:Button postData:Button input_phone:EditText input_code:EditText"),
            open(ChangePhoneToActivity.class, "phone", "13900000000", "code", "123456").views(NAVI + "Getcode:Button postData:Button input_phone:EditText input_code:EditText"),
            open(FeedActivity.class).views(NAVI + "feedview:EditText postBtn:Button"),
            open(QrCodeActivity.class).views(NAVI + "qr_icon:ImageView"),
            open(AboutweActivity.class).views(NAVI + "about_version:TextView about_new:ImageView yinsi_temp:LinearLayout"),
            open(WXEntryActivity.class),
            open(WXPayEntryActivity.class),
    };

    @Test
    public void everyScreenOpensWithTheViewsItsCodeLooksUp() {
        // The same number logs in and owns the history, so the history shows up in this user's
        // lists.
        String phone = "13900000301";
        WecomeActivity home = logIn(phone);
        // Run before the loop so that the address, cart, order and search lists have rows for
        // rows() to wait on and for from entries to tap.
        leaveHistory(phone, "13900000302");
        List<String> faults = new ArrayList<>();
        // Holds the activity of the previous entry, which a from entry taps on; it starts as home.
        Activity last = home;
        for (Screen s : SCREENS) {
            try {
                // If check throws, last keeps the earlier activity, so a following from entry taps
                // on that one instead.
                last = check(s, home, last);
            } catch (Throwable t) {
                // Catching Throwable, AssertionError included, lets every remaining screen still
                // be checked in the same run.
                faults.add(s + ": " + t);
            }
        }
        // Comparing against the empty string makes a failure print every fault, one per line.
        assertEquals("", String.join("\n", faults));
    }

    /** What a user leaves behind, made through the screens, so the lists of their own things have rows: an address,
     *  a favourite, a cart line, an order paid from the balance, a join-us application and a search. */
    static void leaveHistory(String phone, String joinPhone) {
        // With type 1 the form is opened as a new address; after temp and option are tapped, the
        // activity finishing is taken as the sign that the address was saved.
        AddadreeActivity address = Robolectric.buildActivity(AddadreeActivity.class, new Intent().putExtra("type", 1)).setup().get();
        fillAddress(address, "小店", phone, "中山路1号");
        address.findViewById(R.id.temp).performClick();
        address.findViewById(R.id.option).performClick();
        waitUntil("the address saved", address::isFinishing);

        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent().putExtra("shop_id", "10501")).setup().get();
        // The loading wait comes before each tap because each tap can start a request and show the
        // loading dialog; favourite is tapped first, then add to cart.
        for (int button : new int[]{R.id.detai_guanzhu, R.id.detail_addcar}) {
            waitUntil("the product", () -> !loading(detail));
            detail.findViewById(button).performClick();
        }
        waitUntil("the product", () -> !loading(detail));
        // Earlier starts are cleared so that next returns the activity started by detail_buy and
        // not a leftover one.
        forgetStarted();
        detail.findViewById(R.id.detail_buy).performClick();
        PostOrderActivity order = next(PostOrderActivity.class);
        waitUntil("the order rows", () -> ((ViewGroup) order.findViewById(R.id.post_order_recy)).getChildCount() > 0);
        order.findViewById(R.id.post_btn).performClick();
        PayTypeActivity pay = next(PayTypeActivity.class);
        // The balance method is selected before confirming, so the order is paid without a pay
        // screen and the success toast is awaited.
        pay.findViewById(R.id.pay_yue).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast("购买成功!");

        // The join-us form uses the second number, and its code field gets whatever smsCode
        // returns for the code button and that number.
        AddweEdit join = Robolectric.buildActivity(AddweEdit.class).setup().get();
        ((EditText) view(join, R.id.addwe_name)).setText("小店");
        ((EditText) view(join, R.id.addwe_adree)).setText("沈阳");
        ((EditText) view(join, R.id.addwe_phone)).setText(joinPhone);
        ((EditText) view(join, R.id.addwe_code)).setText(smsCode(join.findViewById(R.id.getcodeButton), joinPhone));
        // Submit is found by its text, since no id for it is used here.
        tapText(join, "提交");
        waitForToast("添加成功,等待后台审核!");

        SeachActivity search = Robolectric.buildActivity(SeachActivity.class).setup().get();
        ((EditText) view(search, R.id.title)).setText("啤酒");
        // Cleared again so that next picks up the MainActivity started by the search option.
        forgetStarted();
        search.findViewById(R.id.option).performClick();
        next(MainActivity.class);
    }

    static void forgetStarted() {
        // Robolectric queues the intents of activities started through the application; clearing
        // the queue makes the next start the first one seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the screen, waits for its first answers and rows, and checks its views; the activity shown. */
    static Activity check(Screen s, WecomeActivity home, Activity last) throws Exception {
        Activity a;
        // The home tabs reuse the logged-in activity, so a tab tap switches fragments on the same
        // instance that earlier entries used.
        if (s.activity == WecomeActivity.class) {
            a = home;
        } else if (s.from != null) {
            forgetStarted();
            // Splitting on '#' or '/' turns "order_recyclerview#0/order_leftbtn" into three parts,
            // "rv#0" into two and "detail_buy" into one.
            String[] tap = s.from.split("[#/]");
            View v = last.findViewById(id(tap[0]));
            if (tap.length > 1) {
                int n = Integer.parseInt(tap[1]);
                // A RecyclerView row comes from the holder at adapter position n, while an
                // AdapterView child is indexed from the first visible position, so "list_view#3"
                // with position 0 on top picks child 3.
                View row = v instanceof RecyclerView ? ((RecyclerView) v).findViewHolderForAdapterPosition(n).itemView
                        : ((AdapterView<?>) v).getChildAt(n - ((AdapterView<?>) v).getFirstVisiblePosition());
                // A view inside a row is clicked directly. A whole AdapterView row goes through
                // performItemClick, so its item-click listener gets the position and id. A
                // RecyclerView row gets a plain click.
                if (tap.length > 2) row.findViewById(id(tap[2])).performClick();
                else if (v instanceof AdapterView) ((AdapterView<?>) v).performItemClick(row, n, ((AdapterView<?>) v).getItemIdAtPosition(n));
                else row.performClick();
            } else v.performClick();
            a = next(s.activity);
        } else {
            // The extras are put on an explicit Intent, and setup takes the activity through
            // create, start and resume before any check.
            a = Robolectric.buildActivity(s.activity, new Intent(RuntimeEnvironment.getApplication(), s.activity).putExtras(s.extras)).setup().get();
        }
        // The tab is tapped before the wait, so the wait also covers the loading that the tab
        // starts.
        if (s.tab != null) a.findViewById(id(s.tab)).performClick();
        // An effectively final copy, so the lambda below can capture it.
        Activity shown = a;
        waitUntil("the first answers of " + s, () -> !loading(shown));
        // screen is the whole window; root narrows to the fragment's view when one is named.
        View screen = a.getWindow().getDecorView(), root = screen;
        if (s.fragment != null) {
            Fragment f = null;
            for (Fragment each : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                // Only an instance that is both visible and marked user-visible counts, which
                // skips hidden or off-page instances; if several match, the last one wins.
                if (s.fragment.isInstance(each) && each.isVisible() && each.getUserVisibleHint()) f = each;
            }
            if (f == null) throw new AssertionError("no " + s.fragment.getSimpleName() + " shown");
            root = f.getView();
        }
        for (String list : s.rows) {
            View v = root.findViewById(id(list));
            // A missing list id or a view that is not a ViewGroup throws here, and the loop
            // records that as this screen's fault.
            waitUntil("rows in " + list, () -> ((ViewGroup) v).getChildCount() > 0);
        }
        // Splitting on runs of spaces after trim gives [""] for an empty views string, which the
        // next line skips.
        for (String pair : s.views.trim().split(" +")) {
            if (pair.isEmpty()) continue;
            String[] p = pair.split(":");
            View v = root.findViewById(id(p[0]));
            // The fragment is searched first and then the window, so views outside the fragment,
            // such as naviview, still count.
            if (v == null) v = screen.findViewById(id(p[0]));
            if (v == null) throw new AssertionError(p[0] + " missing");
            // isInstance lets subclasses pass, so a ListView subclass still satisfies "ListView".
            if (!type(p[1]).isInstance(v)) throw new AssertionError(p[0] + " is a " + v.getClass().getName() + ", not a " + p[1]);
        }
        return a;
    }

    /**
     * A screen counts as loading only while a shown DialogUtils dialog has a context that wraps
     * this very activity; dialogs of other activities are ignored.
     */
    static boolean loading(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogUtils && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == a) return true;
        }
        return false;
    }

    static int id(String name) throws Exception {
        // Reads the static field of that name from R.id by reflection; an unknown name throws
        // NoSuchFieldException, which the loop records.
        return R.id.class.getField(name).getInt(null);
    }

    /**
     * Packages are tried in order, so a simple name that exists in two of them resolves to the
     * earlier package.
     */
    static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.", "android.support.v7.widget.", "android.support.v4.view.",
            "android.support.design.widget.", "com.alvivio.Tools.", "com.alvivio.view.", "de.hdodenhof.circleimageview.",
            "com.scwang.smartrefresh.layout.", "com.youth.banner.", "com.bigkoo.convenientbanner."};

    static Class<?> type(String simpleName) {
        for (String p : PACKAGES) {
            try {
                // The first package whose class loads wins; a ClassNotFoundException just moves on
                // to the next package.
                return Class.forName(p + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when no package has the class, which turns a misspelt name into a fault for
        // that screen.
        throw new AssertionError("no view class " + simpleName);
    }
}
