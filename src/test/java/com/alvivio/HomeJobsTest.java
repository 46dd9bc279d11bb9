/*
 * Drives the home tab under Robolectric: what it shows from the test mall, where its taps lead,
 * how a chosen city changes home and category content, and which toast a scanned picture gives.
 * The home RecyclerView is read by adapter position: 0 and 1 are banners, 2 the icon grid, 3 the
 * activity list, 4 hot goods and 5 recommended goods. banner reaches the ViewPager inside a banner
 * row.
 */
package com.alvivio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.FirstController.CategoryFragment;
import com.alvivio.FirstController.MainFragment;
import com.alvivio.Tools.MyMiddleDialog;
import com.alvivio.Tools.ZXingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends MallTestBase {
    @Test
    public void homeTabFillsFromTheMall() {
        WecomeActivity home = logIn("13900000801");
        MainFragment tab = homeTab(home);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof MyMiddleDialog && popup.isShowing()); // the stand-in's window message, once per user
        popup.findViewById(R.id.close_btn).performClick();
        assertFalse(popup.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the stand-in's app version is this build's: no update prompt
        String header = texts(tab.getView().findViewById(R.id.headview_Lin));
        // The header's first line is the current city, 沈阳 here.
        assertTrue(header, header.startsWith("沈阳\n"));
        String hot1 = text(tab.getView(), R.id.hot_1);
        // The first hot word must be non-empty and equal to the main_title text.
        assertTrue(!hot1.isEmpty() && hot1.equals(text(tab.getView(), R.id.main_title)));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.mess_have).getVisibility()); // the new user's coupon message
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        assertEquals(2, banner(rv, 0).getAdapter().getCount());
        assertEquals(2, banner(rv, 1).getAdapter().getCount());
        // The grid holds three categories followed by six service icons, in this order.
        assertEquals("酒水饮料\n粮油副食\n休闲零食\n我的订单\n充值中心\n每日签到\n在线客服\n加入我们\n小额贷款\n", texts(row(rv, 2)));
        assertEquals(2, ((ListView) row(rv, 3).findViewById(R.id.main_activity_list)).getAdapter().getCount());
        String hot = texts(row(rv, 4));
        assertTrue(hot, hot.startsWith("热门推荐\n") && hot.contains("清泉矿泉水\n产品包装:整箱\n¥29.9\n"));
        assertFalse(hot.contains("金穗大豆油")); // not sold in 沈阳
        String recommended = texts(row(rv, 5));
        assertTrue(recommended, recommended.startsWith("推荐商品\n雪原啤酒\n产品包装:箱装\n¥49.9\n") && recommended.contains("松林坚果礼盒\n产品包装:礼盒装\n¥158.0\n"));
        // The pull header is the refresh layout's second child. The list is brought to its top
        // first, so the downward drag starts where nothing is left to scroll up.
        ViewGroup refresh = tab.getView().findViewById(R.id.refreshLayout);
        TextView pullHeader = (TextView) refresh.getChildAt(1);
        rv.scrollToPosition(0);
        waitUntil("the top of the list", () -> !rv.canScrollVertically(-1));
        drag(refresh, 300);
        assertEquals("正在刷新...", pullHeader.getText().toString());
        // The header shows refreshing while the reload runs and the pull prompt once it ends, with
        // all six rows back.
        waitUntil("the list reloaded", () -> pullHeader.getText().toString().equals("下拉可以刷新") && rv.getAdapter().getItemCount() == 6);
        assertTrue(texts(row(rv, 5)).startsWith("推荐商品\n雪原啤酒\n"));
    }

    /**
     * Banner pages, category icons, service icons and hot words each start a screen, and started
     * checks which screen was asked for.
     */
    @Test
    public void homeTapsOpenTheirScreens() {
        WecomeActivity home = logIn("13900000802");
        MainFragment tab = homeTab(home);
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        ViewPager banner = banner(rv, 0);
        banner.getChildAt(0).performClick();
        CommodityDetailActivity detail = next(CommodityDetailActivity.class);
        // The first banner page opens the detail of 雪原啤酒 500ml×12, the second starts recharge, and
        // the second banner's first page opens shop 10301.
        waitUntil("the banner's product", () -> texts(detail.findViewById(R.id.rv)).contains("雪原啤酒 500ml×12"));
        banner.getChildAt(1).performClick();
        started(RechargeActivity.class);
        banner(rv, 1).getChildAt(0).performClick();
        assertEquals("10301", started(CommodityDetailActivity.class).getStringExtra("shop_id"));

        ViewGroup icons = row(rv, 2).findViewById(R.id.classify_gird);
        // Icon 0 opens the sub-category screen with class_id "1" and class_name 酒水饮料.
        icons.getChildAt(0).findViewById(R.id.main_class_itemimage).performClick();
        Intent sub = started(ZiClasstyActivity.class);
        assertEquals("1", sub.getStringExtra("class_id"));
        assertEquals("酒水饮料", sub.getStringExtra("class_name"));
        // routes[i] is the screen for icon 3 + i, so icon 8 opens LoansOnceActivity while no loan
        // has been applied for.
        Class<?>[] routes = {MyOrderListActivity.class, RechargeActivity.class, SignActivity.class, OnlineListActivity.class, AddweActivity.class, LoansOnceActivity.class};
        for (int i = 0; i < routes.length; i++) {
            icons.getChildAt(3 + i).findViewById(R.id.main_class_itemimage).performClick();
            started(routes[i]);
        }
        // once a loan is applied for, the loan icon opens LoansTwoActivity
        icons.getChildAt(8).findViewById(R.id.main_class_itemimage).performClick();
        // The loan entry leads to the loan form through its gif_image view.
        LoansOnceActivity once = next(LoansOnceActivity.class);
        once.findViewById(R.id.gif_image).performClick();
        LoansActivity form = next(LoansActivity.class);
        ((EditText) form.findViewById(R.id.name_input)).setText("张三");
        ((EditText) form.findViewById(R.id.age_input)).setText("30");
        ((EditText) form.findViewById(R.id.phone_input)).setText("13900000802");
        ((EditText) form.findViewById(R.id.code_input)).setText(smsCode(form.findViewById(R.id.getcodebtnnum), "13900000802"));
        ((EditText) form.findViewById(R.id.card_input)).setText("210102199001011234");
        form.findViewById(R.id.post).performClick();
        waitForToast("上传成功!");
        // A successful upload returns to home, after which icon 8 opens LoansTwoActivity.
        started(WecomeActivity.class);
        icons.getChildAt(8).findViewById(R.id.main_class_itemimage).performClick();
        started(LoansTwoActivity.class);

        // A hot word passes its own text as the "seach" extra, and the search box passes the first
        // hot word.
        tab.getView().findViewById(R.id.hot_2).performClick();
        assertEquals(text(tab.getView(), R.id.hot_2), started(SeachActivity.class).getStringExtra("seach"));
        tab.getView().findViewById(R.id.seach_lin).performClick();
        assertEquals(text(tab.getView(), R.id.hot_1), started(SeachActivity.class).getStringExtra("seach"));
    }

    /**
     * Cities come in letter groups, C with 长春 and D with 大连. Picking 大连 closes the picker, and
     * once its result is returned, the header, the home list and the category tab's 粮油副食 brands
     * all follow that city.
     */
    @Test
    public void chosenCityReloadsHomeAndIsWhatOtherScreensSend() {
        WecomeActivity home = logIn("13900000803");
        MainFragment tab = homeTab(home);
        tab.getView().findViewById(R.id.city_back).performClick();
        SelecedCityActivity cities = next(SelecedCityActivity.class);
        RecyclerView groups = cities.findViewById(R.id.city_recy);
        waitUntil("the cities", () -> groups.getAdapter().getItemCount() == 3);
        assertEquals("C\n长春\n", texts(row(groups, 0)));
        ListView d = row(groups, 1).findViewById(R.id.city_listview);
        assertEquals("D\n大连\n", texts(row(groups, 1)));
        d.performItemClick(d.getChildAt(0), 0, 0);
        assertTrue(cities.isFinishing());
        returnResult(home, cities);
        assertTrue(texts(tab.getView().findViewById(R.id.headview_Lin)).startsWith("大连\n"));
        RecyclerView rv = tab.getView().findViewById(R.id.rv);
        waitUntil("the home list of 大连", () -> rv.getAdapter().getItemCount() == 6 && banner(rv, 1).getAdapter().getCount() == 1); // its 2nd banner is 沈阳's only

        CategoryFragment category = tab(home, R.id.rl_category, CategoryFragment.class);
        ListView left = category.getView().findViewById(R.id.cate_left_listview);
        ListView brands = category.getView().findViewById(R.id.cate_right_listview);
        waitUntil("the categories", () -> left.getChildCount() == 3 && brands.getChildCount() > 0);
        left.performItemClick(left.getChildAt(1), 1, 1); // 粮油副食
        waitUntil("the brands sold in 大连", () -> texts(brands).equals("粮仓\n金穗\n"));
    }

    /**
     * NATIVE graphics gives the bitmaps real pixels, which drawing and reading QR codes need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedCodeComesBackToTheHomeTab() throws Exception {
        WecomeActivity home = logIn("13900000804");
        QrCodeActivity mine = Robolectric.buildActivity(QrCodeActivity.class).setup().get(); // the user's own code, as a friend shows it
        Bitmap code = bitmap(mine.findViewById(R.id.qr_icon));
        String unionid = prefs(home).getString("user_id", "");
        // Three pictures give three toasts: the user's own code gives the friend id message with
        // user_id, a code holding a web address is refused as not this mall's, and a blank bitmap
        // cannot be decoded.
        assertEquals("您好友的秀秀id为" + unionid, scan(home, code));
        assertEquals("不是本商城二维码呦!", scan(home, ZXingUtils.createQRImage("http://example.com/", 398, 398)));
        assertEquals("解析二维码失败", scan(home, Bitmap.createBitmap(398, 398, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the scan button with this picture in front of the camera; the toast the home tab shows for the result. */
    private static String scan(WecomeActivity home, Bitmap picture) throws Exception {
        // Toasts are cleared first so that the latest toast comes from this scan rather than an
        // earlier one.
        ShadowToast.reset();
        scan(home, homeTab(home).getView().findViewById(R.id.sao_back), picture);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------- helpers

    /** The pages of the banner in this home row. */
    static ViewPager banner(RecyclerView rv, int position) {
        // The banner_id view's first child is taken as its ViewPager.
        return (ViewPager) ((ViewGroup) row(rv, position).findViewById(R.id.banner_id)).getChildAt(0);
    }
}
