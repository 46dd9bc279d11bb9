/*
 * Drives the category tab, a brand's goods screen and the sub-category screen under Robolectric,
 * including how their loading ends when requests fail. The category tab pairs a left category list
 * with a right brand list. A brand opens StoreDetailActivity, whose refreshLayout is dragged up to
 * load more and down to refresh, with the footer or header text showing which state it has
 * reached. A home category icon opens ZiClasstyActivity with a tab for each sub-category, and page
 * finds each tab's fragment view by its "data" argument.
 */
package com.alvivio;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvivio.FirstController.CategoryFragment;
import com.alvivio.LoginFragment.Class_page_fragment;
import com.alvivio.Tools.NetworkUrl;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest extends MallTestBase {
    @Test
    public void categoryTabShowsBrandsAndABrandsGoods() {
        WecomeActivity home = logIn("13900000811");
        CategoryFragment category = tab(home, R.id.rl_category, CategoryFragment.class);
        ListView left = category.getView().findViewById(R.id.cate_left_listview);
        ListView brands = category.getView().findViewById(R.id.cate_right_listview);
        Banner banner = category.getView().findViewById(R.id.banner);
        waitUntil("the categories and the first one's brands", () -> left.getChildCount() == 3 && brands.getChildCount() == 5);
        assertEquals("酒水饮料\n粮油副食\n休闲零食\n", texts(left));
        assertEquals("雪原\n海湾\n清泉\n果乐\n老窖坊\n", texts(brands));
        assertEquals(View.VISIBLE, banner.getVisibility());
        left.performItemClick(left.getChildAt(2), 2, 2);
        waitUntil("休闲零食's brands", () -> texts(brands).equals("香脆\n松林\n"));
        assertEquals(View.GONE, banner.getVisibility()); // no banner pictures for this category

        brands.performItemClick(brands.getChildAt(0), 0, 0);
        StoreDetailActivity store = next(StoreDetailActivity.class);
        ListView goods = store.findViewById(R.id.list_view);
        waitUntil("the brand's goods", () -> goods.getChildCount() == 1);
        // The sales line is removed before comparing, so the sales count does not affect the
        // check.
        assertEquals("香脆饼干\n产品尺寸: 400g\n产品包装:盒装\n¥12.5\n", texts(goods).replaceAll("销量:\\d+\n", ""));
        View refresh = store.findViewById(R.id.refreshLayout);
        drag(refresh, -300); // load more: page 2 is empty
        waitUntil("the end of the list", () -> texts(refresh).endsWith("没有更多数据了\n"));
        drag(refresh, 300); // refresh: page 1 again
        waitUntil("the list reloaded", () -> texts(refresh).endsWith("上拉加载更多\n") && goods.getChildCount() == 1);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        // Tapping the good starts the product detail with its shop_id, 10801.
        assertEquals("10801", started(CommodityDetailActivity.class).getStringExtra("shop_id"));
    }

    /**
     * After the first page loads, a load-more is tried offline and then against error pages. Each
     * time the failure is reported and the footer goes back to the load-more prompt instead of
     * staying in loading.
     */
    @Test
    public void aBrandsGoodsEndTheirLoadingWhenARequestFails() throws IOException {
        WecomeActivity home = logIn("13900002421");
        ListView brands = tab(home, R.id.rl_category, CategoryFragment.class).getView().findViewById(R.id.cate_right_listview);
        waitUntil("the brands", () -> brands.getChildCount() == 5);
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        StoreDetailActivity store = next(StoreDetailActivity.class);
        View refresh = store.findViewById(R.id.refreshLayout);
        waitUntil("the brand's goods", () -> ((ListView) store.findViewById(R.id.list_view)).getChildCount() == 1);
        offline();
        drag(refresh, -300); // load more
        answeredAsFailed();
        waitUntil("the load-more ended", () -> texts(refresh).endsWith("上拉加载更多\n"));
        errorPages();
        drag(refresh, -300);
        answeredAsFailed();
        waitUntil("the load-more ended", () -> texts(refresh).endsWith("上拉加载更多\n"));
    }

    /**
     * The first category icon on home opens 酒水饮料 with tabs for 啤酒, 饮料 and 白酒, whose pages are
     * found by class ids 11 and 12. Each page lists brands on the left and the chosen brand's
     * goods on the right.
     */
    @Test
    public void subCategoriesAreTabsOfBrandsAndTheirGoods() {
        WecomeActivity home = logIn("13900000812");
        RecyclerView rv = homeTab(home).getView().findViewById(R.id.rv);
        ((ViewGroup) row(rv, 2).findViewById(R.id.classify_gird)).getChildAt(0).findViewById(R.id.main_class_itemimage).performClick();
        ZiClasstyActivity sub = next(ZiClasstyActivity.class);
        TabLayout tabs = sub.findViewById(R.id.my_tablayout);
        ViewPager pages = sub.findViewById(R.id.my_viewpager);
        waitUntil("the sub-category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("酒水饮料", texts(sub.findViewById(R.id.naviview)).trim());
        assertEquals("啤酒 饮料 白酒", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        View beer = page(sub, "11");
        ListView brands = beer.findViewById(R.id.cate_left_listview);
        ListView goods = beer.findViewById(R.id.cate_right_listview);
        waitUntil("啤酒's brands and the first one's goods", () -> brands.getChildCount() == 2 && goods.getChildCount() == 1);
        assertEquals("雪原\n海湾\n", texts(brands));
        assertTrue(texts(goods), texts(goods).startsWith("雪原啤酒\n产品尺寸: 500ml×12\n"));
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        waitUntil("海湾's goods", () -> texts(goods).startsWith("海湾啤酒\n"));

        // Selecting the second tab loads 饮料's page. Its one good is all that 清泉 has, so load-more
        // reaches the end with one row still shown.
        tabs.getTabAt(1).select();
        View drinks = page(sub, "12");
        ListView drinkGoods = drinks.findViewById(R.id.cate_right_listview);
        waitUntil("饮料's brands and goods", () -> texts(drinks.findViewById(R.id.cate_left_listview)).equals("清泉\n果乐\n") && drinkGoods.getChildCount() == 1);
        View refresh = drinks.findViewById(R.id.refreshLayout);
        drag(refresh, -300);
        waitUntil("the end of 清泉's goods", () -> texts(refresh).endsWith("没有更多数据了\n"));
        assertEquals(1, drinkGoods.getChildCount());
        drinkGoods.performItemClick(drinkGoods.getChildAt(0), 0, 0);
        assertEquals("10301", started(CommodityDetailActivity.class).getStringExtra("shop_id"));
        // Starting the detail screen leaves the pager on the second tab.
        assertEquals(1, pages.getCurrentItem());
    }

    /**
     * Failures are tried on every loading path of the sub-category screen: the first open, a
     * refresh, a load-more and a tab's brands, and then a request still pending when the screen is
     * destroyed.
     */
    @Test
    public void subCategoriesEndTheirLoadingWhenARequestFailsAndMindNoAnswerOnceLeft() throws Exception {
        WecomeActivity home = logIn("13900002422");
        View drinks = ((ViewGroup) row(homeTab(home).getView().findViewById(R.id.rv), 2).findViewById(R.id.classify_gird)).getChildAt(0);
        errorPages();
        drinks.findViewById(R.id.main_class_itemimage).performClick();
        next(ZiClasstyActivity.class);
        answeredAsFailed(); // the sub-categories
        // Points the app back at the test mall's port so that the second tap's screen loads
        // normally.
        NetworkUrl.BaseUrl = "http://127.0.0.1:" + mall.port();
        drinks.findViewById(R.id.main_class_itemimage).performClick();
        // The second screen is built from the intent the tap started, and the controller is kept
        // so the screen can later be paused, stopped and destroyed.
        ActivityController<ZiClasstyActivity> sub = Robolectric.buildActivity(ZiClasstyActivity.class, started(ZiClasstyActivity.class)).setup();
        View beer = page(sub.get(), "11");
        waitUntil("啤酒's goods", () -> ((ListView) beer.findViewById(R.id.cate_right_listview)).getChildCount() == 1);
        View refresh = beer.findViewById(R.id.refreshLayout);
        errorPages();
        drag(refresh, 300);
        answeredAsFailed();
        waitUntil("the refresh ended", () -> texts(refresh).contains("下拉可以刷新\n"));
        offline();
        drag(refresh, -300);
        answeredAsFailed();
        waitUntil("the load-more ended", () -> texts(refresh).endsWith("上拉加载更多\n"));
        errorPages();
        TabLayout tabs = sub.get().findViewById(R.id.my_tablayout);
        tabs.getTabAt(2).select();
        answeredAsFailed(); // 白酒's brands
        try (ServerSocket slow = new ServerSocket(0)) { // a server that has not answered yet
            NetworkUrl.BaseUrl = "http://127.0.0.1:" + slow.getLocalPort();
            tabs.getTabAt(1).select(); // asks for 饮料's brands
            // The screen is torn down while the brands request waits on the silent socket. Closing
            // the socket at the end of the try then fails that request after the page has left.
            sub.pause().stop().destroy();
        }
        // No assertion follows: the test only needs the late failure to raise nothing.
        Thread.sleep(1000); // the call fails once the page has left
    }

    /** The view of the page of this sub-category, once the pager has made it. */
    private static View page(ZiClasstyActivity sub, String classId) {
        // Polls the fragment manager and keeps the view of the Class_page_fragment whose "data"
        // argument is the class id. The view can still be null while the fragment exists, so the
        // wait is on the view itself.
        View[] found = new View[1];
        waitUntil("the page of " + classId, () -> {
            for (Fragment f : sub.getSupportFragmentManager().getFragments()) {
                if (f instanceof Class_page_fragment && classId.equals(f.getArguments().getString("data"))) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }
}
