/*
 * Drives the cart tab under Robolectric and reads its state from the 合计 total text and the cart
 * rows. cartTab logs in and opens the tab, and openCart waits until the list has items. The last
 * adapter item is the recommendation block that recommended searches; addRecommended taps a
 * recommended cell's add button and waits for its cart line. row finds a cart line by its text,
 * and reopenCart switches tabs so the cart loads again, which the favourite check relies on.
 */
package com.alvivio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends MallTestBase {

    @Test
    public void cartListsSelectsCountsDeletesFavouritesAndChecksOut() {
        WecomeActivity home = cartTab("13900090101");
        RecyclerView list = view(home, R.id.recy_car);
        TextView total = view(home, R.id.all_priceend);
        addRecommended(list, "雪原啤酒", "产品尺寸: 500ml×12");
        addRecommended(list, "粮仓东北大米", "产品尺寸: 10kg");
        // Beer at 49.9 plus rice at 89.0 is 138.9. Deselecting the rice leaves 49.9, a second beer
        // makes 99.8, and taking it off again gives 49.9.
        assertEquals("合计: 138.9元", total.getText().toString());

        row(list, "粮仓东北大米").findViewById(R.id.car_seleced).performClick();
        waitUntil("the rice deselected", () -> total.getText().toString().equals("合计: 49.9元"));
        row(list, "雪原啤酒").findViewById(R.id.car_shop_jia).performClick();
        waitUntil("two beers", () -> total.getText().toString().equals("合计: 99.8元"));
        assertTrue(texts(row(list, "雪原啤酒")).contains("-\n2\n+"));
        row(list, "雪原啤酒").findViewById(R.id.car_shop_jian).performClick();
        waitUntil("one beer", () -> total.getText().toString().equals("合计: 49.9元"));
        // Tapping the select-all text clears every line to 0.0, and tapping the select-all image
        // selects them all again.
        home.findViewById(R.id.car_xuanzhong_text).performClick();
        waitUntil("all deselected", () -> total.getText().toString().equals("合计: 0.0元"));
        home.findViewById(R.id.car_xuanzhong_image).performClick();
        waitUntil("all selected", () -> total.getText().toString().equals("合计: 138.9元"));

        recommended(list, "老窖坊白酒").findViewById(R.id.car_attn).performClick();
        waitForToast("关注成功");
        // The favourite mark is checked only after the cart loads again, and it must then be the
        // detail_attnyes drawable; a second tap removes it.
        reopenCart(home);
        waitUntil("the favourite marked", () -> shadowOf(((ImageView) recommended(list, "老窖坊白酒")
                .findViewById(R.id.car_attn)).getDrawable()).getCreatedFromResId() == R.mipmap.detail_attnyes);
        recommended(list, "老窖坊白酒").findViewById(R.id.car_attn).performClick();
        waitForToast("已取消关注");

        // Edit mode turns checkout into delete, which acts on the selected lines. With the beer
        // deselected, the total shows the rice's 89.0, and deleting removes only the rice.
        home.findViewById(R.id.car_edit).performClick();
        assertEquals("删除", ((TextView) home.findViewById(R.id.jiesuanBtn)).getText().toString());
        row(list, "雪原啤酒").findViewById(R.id.car_seleced).performClick();
        waitUntil("the beer deselected", () -> total.getText().toString().equals("合计: 89.0元"));
        home.findViewById(R.id.jiesuanBtn).performClick();
        waitUntil("the rice deleted", () -> row(list, "粮仓东北大米") == null && row(list, "雪原啤酒") != null);
        home.findViewById(R.id.car_edit).performClick();

        addRecommended(list, "松林坚果礼盒", "产品尺寸: 1.2kg");
        // The nuts are deselected, and the beer, left deselected by the edit step, is selected
        // again. The total is therefore the beer's 49.9, and checkout must list the beer without
        // the nuts.
        row(list, "松林坚果礼盒").findViewById(R.id.car_seleced).performClick();
        row(list, "雪原啤酒").findViewById(R.id.car_seleced).performClick();
        waitUntil("only the beer selected", () -> total.getText().toString().equals("合计: 49.9元"));
        home.findViewById(R.id.jiesuanBtn).performClick();
        PostOrderActivity confirm = next(PostOrderActivity.class);
        RecyclerView rows = view(confirm, R.id.post_order_recy);
        waitUntil("the goods to confirm", () -> texts(rows).contains("雪原啤酒 500ml×12\n产品尺寸: 500ml×12"));
        assertFalse(texts(rows).contains("松林坚果礼盒"));
    }

    /**
     * 49.9 + 2 × 29.9 must show as exactly 109.7, with no trailing floating-point digits.
     */
    @Test
    public void totalAddsDecimalPricesWithoutRoundingNoise() {
        WecomeActivity home = cartTab("13900090103");
        RecyclerView list = view(home, R.id.recy_car);
        TextView total = view(home, R.id.all_priceend);
        addRecommended(list, "雪原啤酒", "产品尺寸: 500ml×12");
        addRecommended(list, "清泉矿泉水", "产品尺寸: 550ml×24");
        row(list, "清泉矿泉水").findViewById(R.id.car_shop_jia).performClick();
        waitUntil("49.9 + 2 × 29.9", () -> total.getText().toString().equals("合计: 109.7元"));
    }

    /**
     * Each checkout rule is tried in turn: nothing selected, only a special-price item, a
     * special-price item not matched by the other goods, and too many of the special-price item.
     */
    @Test
    public void checkoutRulesAndQuantityRefuseWithTheirToasts() {
        WecomeActivity home = cartTab("13900090102");
        RecyclerView list = view(home, R.id.recy_car);
        home.findViewById(R.id.jiesuanBtn).performClick();
        waitForToast("请选择商品进行结算!");

        // the limited water at its special price, from its product page
        recommended(list, "清泉矿泉水").findViewById(R.id.car_icon).performClick();
        CommodityDetailActivity detail = next(CommodityDetailActivity.class);
        waitUntil("the product", () -> texts(detail.getWindow().getDecorView()).contains("清泉矿泉水"));
        detail.findViewById(R.id.detail_addcar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.endBtn).performClick();
        waitForToast("加入购物车成功");
        reopenCart(home);
        waitUntil("the water in the cart", () -> row(list, "清泉矿泉水") != null);
        // In the cart the water shows its special price ¥19.9, not the 29.9 it is listed at among
        // the home tab's goods.
        assertTrue(texts(row(list, "清泉矿泉水")).contains("¥19.9"));
        home.findViewById(R.id.jiesuanBtn).performClick();
        waitForToast("购物车仅有特价商品，无法下单!");

        addRecommended(list, "雪原啤酒", "产品尺寸: 500ml×12");
        home.findViewById(R.id.jiesuanBtn).performClick();
        waitForToast("特价商品数量与搭配金额不匹配，无法下单!!");

        // The beer is at 1, so the minus step is refused with a toast instead of reaching 0.
        row(list, "雪原啤酒").findViewById(R.id.car_shop_jian).performClick();
        waitForToast("请选择正确的数量!");
        for (int n = 2; n <= 3; n++) {
            row(list, "雪原啤酒").findViewById(R.id.car_shop_jia).performClick();
            // shown is made inside the loop so that the lambda captures an effectively final
            // string for each count.
            String shown = "-\n" + n + "\n+";
            waitUntil(n + " beers", () -> texts(row(list, "雪原啤酒")).contains(shown));
        }
        for (int n = 2; n <= 3; n++) {
            row(list, "清泉矿泉水").findViewById(R.id.car_shop_jia).performClick();
            String shown = "-\n" + n + "\n+";
            waitUntil(n + " waters", () -> texts(row(list, "清泉矿泉水")).contains(shown));
        }
        home.findViewById(R.id.jiesuanBtn).performClick();
        waitForToast("购物车内特价商品超出购买数量，无法下单!");
    }

    static WecomeActivity cartTab(String phone) {
        WecomeActivity home = logIn(phone);
        openCart(home);
        return home;
    }

    static RecyclerView openCart(WecomeActivity home) {
        home.findViewById(R.id.rl_car).performClick();
        waitUntil("the cart tab", () -> home.findViewById(R.id.recy_car) != null);
        RecyclerView list = home.findViewById(R.id.recy_car);
        waitUntil("the cart", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Back on the cart tab from another tab: the cart reloads. */
    static void reopenCart(WecomeActivity home) {
        home.findViewById(R.id.rl_index).performClick();
        home.findViewById(R.id.rl_car).performClick();
    }

    static void addRecommended(RecyclerView list, String name, String line) {
        // Clearing toasts first keeps waitForToast from matching an earlier add's identical toast.
        ShadowToast.reset();
        recommended(list, name).findViewById(R.id.car_addcar).performClick();
        waitForToast("加入购物车成功");
        waitUntil(name + " in the cart", () -> row(list, line) != null);
    }

    /** The cart line (scrolled into view) showing this text, or null. */
    static View row(RecyclerView list, String text) {
        // Walks every adapter position through shown and keeps only views holding car_shop_name,
        // so the recommendation grid never matches. The first line whose text contains the
        // argument wins, so the argument can be a name or a size line.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = shown(list, i);
            if (row != null && row.findViewById(R.id.car_shop_name) != null && texts(row).contains(text)) return row;
        }
        return null;
    }

    /** The recommended goods cell showing this name, once the list shows it. */
    static View recommended(RecyclerView list, String name) {
        // A one-slot array lets the lambda hand the cell out. Only the last adapter item is
        // searched, and a cell matches when its text begins with the name and a line break, so its
        // first line must be the name. If cells repeat, the last matching cell is kept.
        View[] cell = new View[1];
        waitUntil("recommended " + name, () -> {
            View block = shown(list, list.getAdapter().getItemCount() - 1);
            ViewGroup grid = block == null ? null : block.findViewById(R.id.car_tui_grid);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                if (texts(grid.getChildAt(i)).startsWith(name + "\n")) cell[0] = grid.getChildAt(i);
            }
            return cell[0] != null;
        });
        return cell[0];
    }
}
