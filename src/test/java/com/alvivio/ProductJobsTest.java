/*
 * Robolectric tests of the product detail screen: its item rows, the quantity stepper and
 * typed-quantity dialog, the spec chooser, following, evaluations, recommendations, limited-price
 * and full-reduction items, and buying now. Each test opens a product from one of the home tab's
 * grids through recommended or hot, and both wait until the detail list shows the title. buyNow
 * reads the Serializable ComTempPostOrderData that the detail screen passes to PostOrderActivity
 * and returns its single line, so tests check exactly what would be ordered. Detail rows are
 * addressed by position: 1 holds price and title, 2 the spec and quantity, 3 the parameters; for
 * the full-reduction item the rule sits at 2 and the quantity moves to 3.
 */
package com.alvivio;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.FirstController.CarFragment;
import com.alvivio.Tools.DetailXianGouDialog;
import com.alvivio.bean.CarModel.CarMainModel;
import com.alvivio.bean.CarModel.ComTempPostOrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends MallTestBase {
    @Test
    public void detailShowsTheItemTakesAQuantityAndAddsItToTheCart() {
        WecomeActivity home = logIn("13900000831");
        CommodityDetailActivity detail = recommended(home, 0, "雪原啤酒 500ml×12");
        RecyclerView rv = detail.findViewById(R.id.rv);
        // The sold count varies, so the regex accepts any digits there.
        assertTrue(texts(row(rv, 1)).matches("¥49\\.9\n雪原啤酒 500ml×12\n已售: \\d+\n"));
        View spec = row(rv, 2);
        assertEquals("已选\n500ml×12\n数量\n-\n1\n+\n", texts(spec));
        assertEquals("产品名称\n雪原啤酒 500ml×12\n产品规格\n箱装\n产品尺寸\n500ml×12\n产品材质\n清爽麦香, 冰镇更佳\n", texts(row(rv, 3)));
        // The image list is checked through inRow.
        assertEquals(2, ((ListView) inRow(rv, R.id.image_listview)).getAdapter().getCount()); // the goods' pictures
        // Row 2 is looked up again, so later taps reach the view now bound at that position rather
        // than the one read before.
        spec = row(rv, 2);
        TextView num = spec.findViewById(R.id.num_num);
        spec.findViewById(R.id.num_jian).performClick();
        // The quantity cannot go below 1; a minus tap at 1 is refused with a toast.
        waitForToast("请输入正确数量");
        spec.findViewById(R.id.num_jia).performClick();
        spec.findViewById(R.id.num_jia).performClick();
        spec.findViewById(R.id.num_jian).performClick();
        // Worked steps: 1 → 2 → 3 → 2.
        assertEquals("2", num.getText().toString());
        // 999 itself is refused, so accepted values run from 1 to 998.
        assertEquals("数量不应超过999，且大于0", typeQuantity(num, "999"));
        // Eleven digits get the same range message.
        assertEquals("数量不应超过999，且大于0", typeQuantity(num, "12345678901"));
        // Text that is not a number gets a different message.
        assertEquals("请输入正确的数量", typeQuantity(num, "两箱"));
        typeQuantity(num, "5");
        assertEquals("5", num.getText().toString());

        detail.findViewById(R.id.detail_addcar).performClick();
        waitForToast("加入购物车成功");
        detail.findViewById(R.id.detail_gouwuche).performClick();
        Intent toCart = started(WecomeActivity.class);
        // The cart button starts the tab host, and the intent is handed to the existing instance
        // here.
        home.onNewIntent(toCart); // the tab host is singleTask: it gets the intent
        CarFragment cart = tab(home, R.id.rl_car, CarFragment.class);
        RecyclerView lines = cart.getView().findViewById(R.id.recy_car);
        // Two cart rows: the added line and the row after it.
        waitUntil("the cart's line", () -> lines.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(lines, 0)).contains("雪原啤酒 500ml×12\n产品尺寸: 500ml×12\n产品包装: 箱装\n¥49.9\n-\n5\n+\n"));
    }

    @Test
    public void anotherSpecReloadsTheChosenItemWhichIsBoughtNow() {
        WecomeActivity home = logIn("13900000832");
        CommodityDetailActivity detail = recommended(home, 0, "雪原啤酒 500ml×12");
        RecyclerView rv = detail.findViewById(R.id.rv);
        row(rv, 2).findViewById(R.id.detail_yixuan).performClick();
        SelecedCommodityActivity specs = next(SelecedCommodityActivity.class);
        ListView groups = specs.findViewById(R.id.seleced_list);
        // One spec group with two values; the second value is tapped below.
        assertEquals("规格\n500ml×12\n330ml×24\n", texts(groups));
        ((ViewGroup) groups.getChildAt(0).findViewById(R.id.flow)).getChildAt(1).performClick();
        specs.findViewById(R.id.option).performClick();
        returnResult(detail, specs);
        waitUntil("the chosen item", () -> texts(rv).contains("雪原啤酒 330ml×24"));
        // The reloaded item has its own price, 69.0.
        assertTrue(texts(row(rv, 1)).startsWith("¥69.0\n"));
        assertTrue(texts(row(rv, 2)).startsWith("已选\n330ml×24\n"));

        // One plus tap raises the quantity to 2, which the bought line reports.
        row(rv, 2).findViewById(R.id.num_jia).performClick();
        CarMainModel bought = buyNow(detail, detail.findViewById(R.id.detail_buy));
        // danshop_type 0 is what an ordinary item carries here; compare 2 for the limited item and
        // the full-reduction line below.
        assertEquals("10102 雪原啤酒 330ml×24 69.0 2 0", bought.shop_id + " " + bought.name + " " + bought.price + " " + bought.num + " " + bought.danshop_type);
    }

    @Test
    public void followingAProductIsKeptByTheMall() {
        WecomeActivity home = logIn("13900000833");
        CommodityDetailActivity detail = recommended(home, 1, "清泉矿泉水");
        TextView state = detail.findViewById(R.id.detail_guanzhuText);
        assertEquals("关注", state.getText().toString());
        detail.findViewById(R.id.detai_guanzhu).performClick();
        waitForToast("关注成功");
        assertEquals("已关注", state.getText().toString());
        // A second detail screen for the same product loads as followed, so the state is kept by
        // the server, not by the screen.
        CommodityDetailActivity again = recommended(home, 1, "清泉矿泉水");
        assertEquals("已关注", text(again.getWindow().getDecorView(), R.id.detail_guanzhuText));
        again.findViewById(R.id.detai_guanzhu).performClick();
        waitForToast("已取消关注");
        assertEquals("关注", text(again.getWindow().getDecorView(), R.id.detail_guanzhuText));
        assertEquals("关注", text(recommended(home, 1, "清泉矿泉水").getWindow().getDecorView(), R.id.detail_guanzhuText));
    }

    @Test
    public void unfollowingOneSpecLeavesAnotherFollowed() {
        WecomeActivity home = logIn("13900002401");
        CommodityDetailActivity detail = recommended(home, 0, "雪原啤酒 500ml×12");
        // Taps go followed, unfollowed, followed, and each tap waits for the label it should
        // produce.
        for (String state : new String[]{"已关注", "关注", "已关注"}) follow(detail, state);
        spec(detail, 1, "雪原啤酒 330ml×24");
        follow(detail, "已关注");
        follow(detail, "关注"); // unfollows 330ml×24 alone
        spec(detail, 0, "雪原啤酒 500ml×12");
        // The 500ml×12 item is still followed after 330ml×24 was unfollowed, so following is per
        // spec item.
        assertEquals("已关注", text(detail, R.id.detail_guanzhuText));
    }

    @Test
    public void reviewsRowOpensAllTheItemsReviews() {
        WecomeActivity home = logIn("13900000834");
        CommodityDetailActivity detail = recommended(home, 4, "松林坚果礼盒");
        RecyclerView rv = detail.findViewById(R.id.rv);
        View review = row(rv, 4);
        assertTrue(texts(review), texts(review).startsWith("商品评价("));
        review.findViewById(R.id.all_eva).performClick();
        AllEvaluateActivity all = next(AllEvaluateActivity.class);
        // The evaluation screen receives the product id 109 as shop_id.
        assertEquals("109", all.getIntent().getStringExtra("shop_id"));
        RecyclerView list = all.findViewById(R.id.rv);
        waitUntil("the reviews", () -> list.getAdapter().getItemCount() > 0 && texts(list).contains("坚果新鲜, 包装很好"));
        assertTrue(texts(list), texts(list).contains("老顾客\n2025-06-02 10:00:00\n坚果新鲜, 包装很好\n产品规格: 松林坚果礼盒\n"));
    }

    @Test
    public void anErrorPageEndsTheLoadingWithAMessageAndAnUnloadedItemIsNeitherFollowedNorBought() {
        WecomeActivity home = logIn("13900002402");
        CommodityDetailActivity detail = recommended(home, 4, "松林坚果礼盒");
        // The evaluation row and the recommendation grid are taken while the page is still loaded,
        // before error pages are switched on.
        View review = row(detail.findViewById(R.id.rv), 4);
        ViewGroup grid = (ViewGroup) inRow(detail.findViewById(R.id.rv), R.id.detail_gridview);
        errorPages();
        detail.findViewById(R.id.detai_guanzhu).performClick();
        answeredAsFailed();
        review.findViewById(R.id.all_eva).performClick();
        next(AllEvaluateActivity.class);
        answeredAsFailed();
        // This opens another product whose load then fails.
        grid.getChildAt(0).findViewById(R.id.car_icon).performClick();
        CommodityDetailActivity unloaded = next(CommodityDetailActivity.class);
        answeredAsFailed();
        unloaded.findViewById(R.id.detai_guanzhu).performClick();
        unloaded.findViewById(R.id.detail_addcar).performClick();
        unloaded.findViewById(R.id.detail_buy).performClick();
        // None of the three taps on the unloaded product opens a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void recommendationsUnderAProductAndInTheCartOpenTheirProduct() {
        WecomeActivity home = logIn("13900000835");
        CommodityDetailActivity detail = recommended(home, 0, "雪原啤酒 500ml×12");
        ViewGroup grid = (ViewGroup) inRow(detail.findViewById(R.id.rv), R.id.detail_gridview);
        // The first recommendation under the beer is the mineral water.
        assertTrue(texts(grid).startsWith("清泉矿泉水\n产品包装 : 整箱\n¥29.9\n"));
        grid.getChildAt(0).findViewById(R.id.car_icon).performClick();
        CommodityDetailActivity other = next(CommodityDetailActivity.class);
        waitUntil("the recommended product", () -> texts(other.findViewById(R.id.rv)).contains("清泉矿泉水"));

        CarFragment cart = tab(home, R.id.rl_car, CarFragment.class);
        RecyclerView lines = cart.getView().findViewById(R.id.recy_car);
        waitUntil("the cart", () -> lines.getAdapter().getItemCount() == 2); // empty cart note, recommendations
        ViewGroup tui = row(lines, 1).findViewById(R.id.car_tui_grid);
        assertTrue(texts(tui).contains("松林坚果礼盒\n"));
        tui.getChildAt(1).findViewById(R.id.car_icon).performClick();
        // Only the intent is checked; the screen is not built.
        assertEquals("10301", started(CommodityDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void limitedAndFullReductionItemsFollowTheirRules() {
        WecomeActivity home = logIn("13900000836");
        CommodityDetailActivity limited = recommended(home, 1, "清泉矿泉水");
        limited.findViewById(R.id.detail_addcar).performClick();
        // For a limited item, add-to-cart first opens this dialog, which shows the limited price
        // 19.9.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof DetailXianGouDialog);
        assertEquals("¥19.9", text(choice.getWindow().getDecorView(), R.id.price_xxx));
        choice.findViewById(R.id.left_click).performClick();
        // The left option switches the dialog to the regular price, 29.9.
        assertEquals("¥29.9", text(choice.getWindow().getDecorView(), R.id.price_xxx));
        choice.findViewById(R.id.endBtn).performClick();
        waitForToast("加入购物车成功");
        CarMainModel special = buyNow(limited, limited.findViewById(R.id.detail_buy));
        // Buying a limited item also opens the dialog first, so nothing is started and buyNow
        // returns null.
        assertEquals(null, special); // the buy dialog first
        choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.num_jia).performClick();
        special = buyNow(limited, choice.findViewById(R.id.endBtn));
        // The line carries quantity 2, danshop_type 2 and the 19.9 limited price in zuheprice.
        assertEquals("10301 2 2 19.9", special.shop_id + " " + special.num + " " + special.danshop_type + " " + special.zuheprice);

        CommodityDetailActivity reduced = hot(home, "海湾啤酒");
        RecyclerView rv = reduced.findViewById(R.id.rv);
        // The rule row takes position 2, which moves the quantity row to 3.
        assertEquals("该商品满3件, 每件可减5元!\n", texts(row(rv, 2)));
        row(rv, 3).findViewById(R.id.num_jia).performClick();
        row(rv, 3).findViewById(R.id.num_jia).performClick();
        CarMainModel three = buyNow(reduced, reduced.findViewById(R.id.detail_buy));
        // Worked line: two plus taps take 1 to 3, which meets man_num 3, so isMan is 1 with
        // jian_price 5 off each.
        assertEquals("10201 3 0 3 5 1", three.shop_id + " " + three.num + " " + three.danshop_type + " " + three.man_num + " " + three.jian_price + " " + three.isMan);

        CommodityDetailActivity single = recommended(home, 3, "粮仓东北大米");
        row(single.findViewById(R.id.rv), 2).findViewById(R.id.detail_yixuan).performClick();
        // A product with a single spec refuses the chooser with a toast.
        waitForToast("此商品仅有这一种规格呦!");
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the product at this place in the home tab's 推荐商品 grid; its detail screen, loaded. */
    private static CommodityDetailActivity recommended(WecomeActivity home, int index, String title) {
        RecyclerView rv = homeTab(home).getView().findViewById(R.id.rv);
        ((ViewGroup) row(rv, 5).findViewById(R.id.main_tui_grid)).getChildAt(index).findViewById(R.id.car_icon).performClick();
        return loaded(next(CommodityDetailActivity.class), title);
    }

    private static CommodityDetailActivity loaded(CommodityDetailActivity detail, String title) {
        // Adding "\n" makes the title end a text line, so "雪原啤酒" alone would not match "雪原啤酒
        // 500ml×12".
        waitUntil(title, () -> texts(detail.findViewById(R.id.rv)).contains(title + "\n"));
        return detail;
    }

    /** Taps this product in the home tab's hot goods grid; its detail screen, loaded. */
    private static CommodityDetailActivity hot(WecomeActivity home, String title) {
        ViewGroup grid = row(homeTab(home).getView().findViewById(R.id.rv), 4).findViewById(R.id.main_hot_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every child whose name equals the title exactly is tapped.
            if (text(grid.getChildAt(i), R.id.car_name).equals(title)) grid.getChildAt(i).findViewById(R.id.car_icon).performClick();
        }
        return loaded(next(CommodityDetailActivity.class), title);
    }

    /** Taps the follow button and waits for the state it then shows. */
    private static void follow(CommodityDetailActivity detail, String state) {
        detail.findViewById(R.id.detai_guanzhu).performClick();
        waitUntil(state, () -> text(detail, R.id.detail_guanzhuText).equals(state));
    }

    /** Chooses the spec at this place in the spec chooser; the detail, reloaded with its item. */
    private static void spec(CommodityDetailActivity detail, int index, String title) {
        row(detail.findViewById(R.id.rv), 2).findViewById(R.id.detail_yixuan).performClick();
        SelecedCommodityActivity specs = next(SelecedCommodityActivity.class);
        ListView groups = specs.findViewById(R.id.seleced_list);
        ((ViewGroup) groups.getChildAt(0).findViewById(R.id.flow)).getChildAt(index).performClick();
        specs.findViewById(R.id.option).performClick();
        returnResult(detail, specs);
        // Waits until the reloaded detail shows the chosen item's title.
        loaded(detail, title);
    }

    /** Taps the quantity and types this in its input dialog; the toast it gives, if any. */
    private static String typeQuantity(TextView num, String typed) {
        // Clearing first makes the result null when the entry raises no toast, as with a valid
        // "5".
        ShadowToast.reset();
        num.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).setText(typed);
        // The confirm button is found by its label inside the dialog window.
        find(input.getWindow().getDecorView(), "确认").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps this buy button; the line handed to PostOrderActivity (null when none is opened). */
    private static CarMainModel buyNow(CommodityDetailActivity detail, View buy) {
        buy.performClick();
        // peek does not consume the start, so next() below still sees it; null means the tap only
        // opened a dialog.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) return null;
        PostOrderActivity order = next(PostOrderActivity.class);
        ComTempPostOrderData data = (ComTempPostOrderData) order.getIntent().getSerializableExtra("shop_data");
        // Buy now hands exactly one line to the order screen.
        assertEquals(1, data.dataArray.size());
        // Every buy-now path checked here passes type "0".
        assertEquals("0", order.getIntent().getStringExtra("type"));
        return data.dataArray.get(0);
    }
}
