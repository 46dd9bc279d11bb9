/*
 * Drives the mall app's order screens end to end under Robolectric, using a logged-in customer, a
 * saved address and orders placed through buy-now and the payment screen. Each test builds its own
 * orders through the helpers at the bottom, which chain product detail, confirmation, payment, the
 * order tab or order list, the detail and logistics screens and the review screens. Shipping is
 * held back by the system property mall.shipAfterSeconds, which the setup sets high and a test
 * drops to 0 just before a refresh that should show the order shipped. Toasts are reset between
 * steps so that each wait matches the toast of the step just taken.
 */
package com.alvivio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.FirstController.OrderFragment;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order lists, order detail and logistics, reviews; orders are placed by buy-now. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends MallTestBase {
    private static final int BEER = 10101; // 雪原啤酒, 49.9 a case: three cases pass the 100 yuan minimum

    /** Paid orders wait to be shipped until a test sets mall.shipAfterSeconds to 0, however slow the run. */
    @Before
    public void shipLate() {
        System.setProperty("mall.shipAfterSeconds", "3600");
    }

    @After
    public void settingsBack() {
        // Both properties are cleared so the next test starts from the setup's value, and so the
        // picture folder chosen by choosePicture does not carry over.
        System.clearProperty("mall.shipAfterSeconds");
        System.clearProperty("pictureselector.dir");
    }

    /** Job 5: the order tab's status tabs and paging (8 a page). */
    @Test
    public void orderTabListsOrdersByStatusAndPages() throws IOException {
        // Each test logs in with its own phone number, so the orders it counts are only its own.
        WecomeActivity home = logIn("13900090001");
        addAddress();
        PostOrderActivity post = buyNow(BEER, 3);
        pay(post, R.id.pay_yue, "购买成功!");
        // The same confirmation screen is submitted again each time, and each submit makes a new
        // order: one paid by balance, then eight left unpaid after the failed payment, nine in
        // all.
        for (int i = 0; i < 8; i++) pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        View tab = orderTab(home);
        RecyclerView list = tab.findViewById(R.id.rv);
        // With 8 a page and the newest first, the first page is the eight unpaid orders, and the
        // oldest order, paid by balance, is left for page two.
        waitUntil("the first page", () -> count(list) == 8);
        assertTrue(rowText(list, 0).contains("待付款"));
        pull(tab.findViewById(R.id.refreshLayout), -600); // load more
        waitUntil("the second page", () -> count(list) == 9);
        assertTrue(rowText(list, 8).contains("待发货")); // the oldest, paid by balance
        pull(tab.findViewById(R.id.refreshLayout), -600);
        // The third pull finds nothing beyond nine orders, so the footer shows its no-more-data
        // text.
        waitUntil("no more data", () -> texts(tab.findViewById(R.id.refreshLayout)).contains("没有更多数据了"));

        tapTab(tab, 1); // 待付款
        waitUntil("the unpaid orders", () -> count(list) == 8 && rowText(list, 0).contains("待付款"));
        assertFalse(texts(list).contains("待发货"));
        tapTab(tab, 2); // 待发货
        waitUntil("the paid order", () -> count(list) == 1);
        assertTrue(rowText(list, 0).contains("提醒发货"));
        tapTab(tab, 3); // 待收货
        waitUntil("no shipped order", () -> count(list) == 0);
        // With the delay at 0, the paid order counts as shipped on the next load, which the
        // refresh below fetches.
        System.setProperty("mall.shipAfterSeconds", "0");
        pull(tab.findViewById(R.id.refreshLayout), 600); // pull to refresh
        waitUntil("the shipped order", () -> count(list) == 1 && rowText(list, 0).contains("确认收货"));
        offline();
        pull(tab.findViewById(R.id.refreshLayout), 600);
        waitForToast("网络请求失败!");
        // After the failed refresh the header is back to its idle pull-to-refresh text rather than
        // stuck refreshing.
        waitUntil("the refresh ended", () -> texts(tab.findViewById(R.id.refreshLayout)).contains("下拉可以刷新"));
    }

    /** The confirm screen's total less the bonus keeps its decimals (the seeded customer has 300 of bonus). */
    @Test
    public void confirmTotalLessTheBonusKeepsItsDecimals() {
        logIn("13900099001");
        addAddress();
        // Seven cases at 49.9 come to 349.3; less the 300 of bonus that leaves 49.3, and the
        // assert checks that the decimal survives.
        assertEquals("合计:49.3元", text(buyNow(BEER, 7), R.id.allprice_text));
    }

    /** The goods total of the cart's checkout keeps its decimals too (a case of beer and two cans of oil). */
    @Test
    public void confirmTotalOfSeveralGoodsKeepsItsDecimals() {
        WecomeActivity home = logIn("13900090009");
        addAddress();
        CommodityDetailActivity oil = product(10701); // 金穗大豆油, 79.9
        inRow(view(oil, R.id.rv), R.id.num_jia).performClick();
        oil.findViewById(R.id.detail_addcar).performClick();
        waitForToast("加入购物车成功");
        // The previous toast is cleared so the wait below only passes on the toast of the second
        // add to the cart.
        ShadowToast.reset();
        CommodityDetailActivity beer = product(BEER);
        inRow(view(beer, R.id.rv), R.id.num_jia);
        beer.findViewById(R.id.detail_addcar).performClick();
        waitForToast("加入购物车成功");
        CartJobsTest.openCart(home);
        home.findViewById(R.id.jiesuanBtn).performClick();
        PostOrderActivity post = next(PostOrderActivity.class);
        // The label is waited for because the address and total load after the screen opens, and
        // the total is read only after that.
        waitUntil("the address and total", () -> texts(post.getWindow().getDecorView()).contains("收货地址:"));
        assertEquals("合计:189.7元", text(post, R.id.allprice_text));
    }

    /** Job 5 on MyOrderListActivity (Mine tab, all orders): cancel, delete and pay again an unpaid order. */
    @Test
    public void unpaidOrdersAreCancelledDeletedOrPaidAgain() {
        WecomeActivity home = logIn("13900090002");
        addAddress();
        PostOrderActivity post = buyNow(BEER, 3);
        pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        // The list is opened after both orders exist, so its first load shows both, the newest at
        // row 0.
        MyOrderListActivity orders = allOrders(home);
        RecyclerView list = view(orders, R.id.rv);
        waitUntil("two unpaid orders", () -> count(list) == 2);

        row(list, 0).findViewById(R.id.order_left).performClick(); // 取消订单
        waitForToast("订单取消成功!");
        waitUntil("the closed order", () -> rowText(list, 0).contains("已关闭"));
        row(list, 0).findViewById(R.id.order_right).performClick(); // 删除订单
        waitForToast("订单删除成功!");
        waitUntil("one order left", () -> count(list) == 1);

        // After the deletion only the first order is left; 149.7 for three cases less 20 gives the
        // 129.7 the payment button shows, matching the -20.0 line the detail test checks.
        row(list, 0).findViewById(R.id.order_right).performClick(); // 付款 (the first order, less the bonus)
        PayTypeActivity pay = next(PayTypeActivity.class);
        assertEquals("支付129.7元", ((TextView) view(pay, R.id.recharge_pay)).getText().toString());
        pay.findViewById(R.id.pay_yue).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast("购买成功!");
        assertEquals("4", started(WecomeActivity.class).getStringExtra("ShopCar")); // back to the tab host
        // The list is not reloaded after paying, so its row still offers cancel, and the server
        // answers that the state has changed.
        pay.finish();
        row(list, 0).findViewById(R.id.order_left).performClick(); // the row still says 待付款: 取消订单
        waitForToast("订单状态已改变, 无法取消");
        tapTab(orders, 2); // 待发货
        waitUntil("the order paid", () -> count(list) == 1 && rowText(list, 0).contains("待发货"));
        tapTab(orders, 1); // 待付款: an empty page, no more data
        waitUntil("no unpaid order", () -> count(list) == 0);
        tapTab(orders, 0);
        waitUntil("the deleted order gone", () -> count(list) == 1);
        // The 待付款 tab ended with no more data; going back to all orders must show the load-more
        // footer again instead of keeping that text.
        assertFalse(texts(view(orders, R.id.refreshLayout)).contains("没有更多数据了")); // load-more again
    }

    /** MyOrderListActivity: a refresh or load-more that fails or gets an error page stops and says so. */
    @Test
    public void orderListRefreshStopsWhenTheNetworkOrServerFails() throws IOException {
        MyOrderListActivity orders = allOrders(logIn("13900090007"));
        View refresh = view(orders, R.id.refreshLayout);
        // The first load has to finish before the network goes away, or the failure would hit that
        // load rather than the pull.
        idle();
        offline();
        pull(refresh, 600);
        waitForToast("网络请求失败!");
        assertFalse(texts(refresh).contains("正在刷新..."));
        ShadowToast.reset();
        // From here the server answers with error pages rather than failing to connect, and the
        // load-more is checked for the same toast and a footer that stops loading.
        errorPages();
        pull(refresh, -600);
        serverErrorShown();
        assertFalse(texts(refresh).contains("正在加载..."));
    }

    /** Job 5 on the order tab: remind shipping, logistics, confirm receipt, then the review list. */
    @Test
    public void paidOrderIsRemindedFollowedReceivedAndReviewed() {
        WecomeActivity home = logIn("13900090003");
        addAddress();
        pay(buyNow(BEER, 3), R.id.pay_yue, "购买成功!");
        View tab = orderTab(home);
        RecyclerView list = tab.findViewById(R.id.rv);
        waitUntil("the paid order", () -> count(list) == 1);
        row(list, 0).findViewById(R.id.order_right).performClick(); // 提醒发货
        waitForToast("秀秀收到您的催单了!");
        row(list, 0).findViewById(R.id.order_left).performClick(); // 查看物流
        // The logistics screen only has to open here; its contents are checked in the detail test.
        next(LogisticsInfoActivity.class);

        System.setProperty("mall.shipAfterSeconds", "0");
        pull(tab.findViewById(R.id.refreshLayout), 600);
        waitUntil("the shipped order", () -> rowText(list, 0).contains("确认收货"));
        row(list, 0).findViewById(R.id.order_right).performClick();
        waitForToast("确认收货成功!");
        // Confirming receipt moves the order to the review state, and the same right-hand button
        // then opens the review list.
        waitUntil("the order to review", () -> rowText(list, 0).contains("待评价"));
        row(list, 0).findViewById(R.id.order_right).performClick(); // 评价
        OrderEvaListActivity eva = next(OrderEvaListActivity.class);
        waitUntil("the goods to review", () -> texts(eva.findViewById(R.id.recy_evaList)).contains("雪原啤酒"));
        // The review list is opened a second time with error pages on, to check that it shows the
        // failure toast and closes its loading dialog.
        errorPages();
        row(list, 0).findViewById(R.id.order_right).performClick();
        next(OrderEvaListActivity.class);
        serverErrorShown();
    }

    /** Job 6: the detail of each state, its buttons, and the logistics screen. */
    @Test
    public void orderDetailAndLogisticsFollowTheOrder() {
        WecomeActivity home = logIn("13900090004");
        addAddress();
        PostOrderActivity post = buyNow(BEER, 3);
        pay(post, R.id.pay_yue, "购买成功!");
        pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        MyOrderListActivity orders = allOrders(home);
        RecyclerView list = view(orders, R.id.rv);
        // Row 0 is the newer, unpaid order and row 1 the one paid by balance.
        waitUntil("two orders", () -> count(list) == 2);

        OrderDetailActivity detail = detail(list, 0);
        String shown = texts(detail.getWindow().getDecorView());
        // The unpaid detail shows the full 3 × 49.9 = 149.7 and the address saved by addAddress.
        assertTrue(shown, shown.contains("待付款") && shown.contains("下单时间") && shown.contains("合计:¥149.7")
                && shown.contains("13900000000") && shown.contains("辽宁省沈阳市和平区中山路1号"));
        detail.findViewById(R.id.order_leftbtn).performClick(); // 取消订单
        waitForToast("取消订单成功!");
        // The detail's result is handed back to the list, so the list shows the change of state.
        returnResult(orders, detail);
        waitUntil("the order closed", () -> rowText(list, 0).contains("已关闭"));
        detail = detail(list, 0);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("关闭时间"));
        detail.findViewById(R.id.order_rightbtn).performClick(); // 删除订单
        waitForToast("删除订单成功!");
        returnResult(orders, detail);
        waitUntil("the order deleted", () -> count(list) == 1);

        detail = detail(list, 0);
        shown = texts(detail.getWindow().getDecorView());
        // The paid order shows the balance payment, the 20.0 taken off, and 149.7 − 20.0 = 129.7
        // as its total.
        assertTrue(shown, shown.contains("待发货") && shown.contains("余额支付") && shown.contains("预计送达时间")
                && shown.contains("合计:¥129.7") && shown.contains("-20.0"));
        detail.findViewById(R.id.order_rightbtn).performClick();
        waitForToast("秀秀收到了您的催单了!");
        detail.findViewById(R.id.order_leftbtn).performClick(); // 查看物流
        LogisticsInfoActivity logistics = next(LogisticsInfoActivity.class);
        // wuliu1 is the status picture while the order is paid but not shipped; after shipping the
        // same screen shows wuliu3.
        assertEquals(R.mipmap.wuliu1, shadowOf(((ImageView) view(logistics, R.id.wuliu_status)).getDrawable()).getCreatedFromResId());
        assertTrue(texts(logistics.getWindow().getDecorView()).contains("余额支付"));
        logistics.findViewById(R.id.order_rightbtn).performClick();
        waitForToast("秀秀收到了您的催单了!");

        System.setProperty("mall.shipAfterSeconds", "0");
        pull(view(orders, R.id.refreshLayout), 600);
        waitUntil("the shipped order", () -> rowText(list, 0).contains("待收货"));
        detail = detail(list, 0);
        detail.findViewById(R.id.order_leftbtn).performClick();
        logistics = next(LogisticsInfoActivity.class);
        assertEquals(R.mipmap.wuliu3, shadowOf(((ImageView) view(logistics, R.id.wuliu_status)).getDrawable()).getCreatedFromResId());
        logistics.findViewById(R.id.order_rightbtn).performClick(); // 确认收货
        waitForToast("确认收货成功!");
        // Confirming receipt from the logistics screen closes it; the list then needs a pull to
        // show the new state.
        waitUntil("the logistics screen closed", logistics::isFinishing);
        pull(view(orders, R.id.refreshLayout), 600);
        waitUntil("the received order", () -> rowText(list, 0).contains("待评价"));
    }

    /** Each order action of the list, the detail, the logistics and the payment screen says when the server answers an error page. */
    @Test
    public void orderActionsTellWhenTheServerAnswersAnErrorPage() {
        WecomeActivity home = logIn("13900090008");
        addAddress();
        // The delay is 0 before ordering, so the order paid by balance already counts as shipped
        // when the list loads.
        System.setProperty("mall.shipAfterSeconds", "0");
        PostOrderActivity post = buyNow(BEER, 3);
        pay(post, R.id.pay_yue, "购买成功!");
        pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        pay(post, R.id.pay_ali, "支付失败，请检查网络!");
        MyOrderListActivity orders = allOrders(home);
        RecyclerView list = view(orders, R.id.rv);
        // Newest first: row 0 and row 1 are the two unpaid orders and row 2 the shipped one, paid
        // by balance.
        waitUntil("three orders", () -> count(list) == 3);
        row(list, 0).findViewById(R.id.order_left).performClick(); // 取消订单
        waitUntil("the closed order", () -> rowText(list, 0).contains("已关闭"));
        // All three detail screens, the logistics screen and the payment screen are opened while
        // the server still answers normally, so each is fully loaded before the error pages start.
        OrderDetailActivity closed = detail(list, 0), unpaid = detail(list, 1), shipped = detail(list, 2);
        shipped.findViewById(R.id.order_leftbtn).performClick(); // 查看物流
        LogisticsInfoActivity logistics = next(LogisticsInfoActivity.class);
        row(list, 1).findViewById(R.id.order_right).performClick(); // 付款
        PayTypeActivity pay = next(PayTypeActivity.class);
        errorPages();
        // The buttons come from the three detail screens, the logistics screen, the payment screen
        // and the three list rows, so every screen with an order action gets one click.
        View[] buttons = {closed.findViewById(R.id.order_rightbtn), unpaid.findViewById(R.id.order_leftbtn),
                shipped.findViewById(R.id.order_rightbtn), logistics.findViewById(R.id.order_rightbtn),
                pay.findViewById(R.id.recharge_pay), row(list, 0).findViewById(R.id.order_right),
                row(list, 1).findViewById(R.id.order_left), row(list, 2).findViewById(R.id.order_right)};
        for (View button : buttons) {
            // The toast is reset before each click so the check that follows only passes on the
            // toast of that click.
            ShadowToast.reset();
            button.performClick();
            serverErrorShown();
        }
    }

    /** Job 7: review with stars, text and pictures; the product's reviews then show it. */
    @Test
    public void reviewWithStarsTextAndPicturesShowsOnTheProduct() throws IOException {
        WecomeActivity home = logIn("13900090005");
        OrderEvaListActivity eva = orderToReview(home);
        PostEvaActivity post = postEva(eva);
        // The fourth star button is checked later through the xiaoxing4 picture on the product's
        // review.
        post.findViewById(R.id.btn_4).performClick();
        choosePicture(post, 0);
        choosePicture(post, 1);
        GridView grid = view(post, R.id.grid_view);
        waitUntil("two pictures", () -> grid.getAdapter().getCount() == 2);
        ((EditText) view(post, R.id.feedview)).setText("啤酒很好喝");
        post.findViewById(R.id.postBtn).performClick();
        waitForToast("评价成功");
        // After a review the app goes back to the tab host with the same ShopCar extra "4" that
        // payment uses.
        assertEquals("4", next(WecomeActivity.class).getIntent().getStringExtra("ShopCar"));

        // The product screen is built afresh, so its reviews are loaded after the review was
        // posted.
        inRow(view(product(BEER), R.id.rv), R.id.all_eva).performClick();
        AllEvaluateActivity all = next(AllEvaluateActivity.class);
        RecyclerView reviews = view(all, R.id.rv);
        waitUntil("the review", () -> count(reviews) == 1);
        String shown = rowText(reviews, 0);
        assertTrue(shown, shown.contains("啤酒很好喝") && shown.contains("雪原啤酒"));
        assertEquals(2, ((GridView) row(reviews, 0).findViewById(R.id.pingjia_grid)).getAdapter().getCount());
        assertEquals(R.mipmap.xiaoxing4, shadowOf(((ImageView) row(reviews, 0).findViewById(R.id.level)).getDrawable()).getCreatedFromResId());
    }

    /** The review form's rules: text required, four pictures at most, a picture removed, one review per item. */
    @Test
    public void reviewFormChecksTextPicturesAndSecondReview() throws IOException {
        WecomeActivity home = logIn("13900090006");
        PostEvaActivity post = postEva(orderToReview(home));
        post.findViewById(R.id.postBtn).performClick();
        waitForToast("请编辑评价内容!");
        GridView grid = view(post, R.id.grid_view);
        for (int i = 0; i < 4; i++) {
            choosePicture(post, i);
            int n = i + 1;
            // n is a fresh final copy of i + 1, so the lambda can use it, and each picture must
            // show up before the next is chosen.
            waitUntil(n + " pictures", () -> grid.getAdapter().getCount() == n);
        }
        // A fifth add is refused with a toast rather than opening the picker.
        post.findViewById(R.id.eva_add).performClick();
        waitForToast("最多提交4张评价图片!");
        // populateItems lays out the grid's children so that getChildAt(0) has a close button to
        // click.
        shadowOf(grid).populateItems();
        grid.getChildAt(0).findViewById(R.id.close).performClick();
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) view(post, R.id.feedview)).setText("好");
        post.findViewById(R.id.postBtn).performClick();
        waitForToast("评价成功");
        // A second submit of the same item gets the toast that no item of that kind is left to
        // review.
        post.findViewById(R.id.postBtn).performClick();
        waitForToast("没有待评价的该商品");
    }

    // ------------------------------------------------------------------ helpers

    /** The failure toast is shown and the loading dialog is gone. */
    private static void serverErrorShown() {
        waitForToast("网络请求失败!");
        // The latest dialog is taken to be the loading dialog of the action just taken, which must
        // be closed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Adds a default address in 沈阳 through the address list's "添加新地址". */
    private static void addAddress() {
        // The address list is built without any other screen, since the address is stored for the
        // logged-in customer.
        AdreeListActivity list = Robolectric.buildActivity(AdreeListActivity.class).setup().get();
        list.findViewById(R.id.option).performClick();
        AddadreeActivity add = next(AddadreeActivity.class);
        fillAddress(add, "小张", "13900000000", "中山路1号");
        // The temp control is clicked before saving, marking the address as the default the
        // confirmation screen picks up.
        add.findViewById(R.id.temp).performClick();
        add.findViewById(R.id.option).performClick();
        // The wait for the add screen to finish keeps the next step from starting before the
        // address is saved.
        waitUntil("the address saved", add::isFinishing);
    }

    /** Product detail of the item: + to the quantity, buy now; the order confirmation with the default address. */
    private static PostOrderActivity buyNow(int itemId, int num) {
        CommodityDetailActivity detail = product(itemId);
        // The quantity starts at 1, so + is clicked num − 1 times: num 3 gives two clicks and
        // three cases.
        for (int i = 1; i < num; i++) inRow(view(detail, R.id.rv), R.id.num_jia).performClick();
        detail.findViewById(R.id.detail_buy).performClick();
        PostOrderActivity post = next(PostOrderActivity.class);
        // The address label appears only once the default address has loaded, so addAddress has to
        // run before this.
        waitUntil("the address and total", () -> texts(post.getWindow().getDecorView()).contains("收货地址:"));
        return post;
    }

    private static CommodityDetailActivity product(int itemId) {
        // The product id goes in as a string extra named shop_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("shop_id", String.valueOf(itemId));
        return Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
    }

    /** Submits the confirmation and pays in PayTypeActivity the way chosen, until its toast. */
    private static void pay(PostOrderActivity post, int way, String toast) {
        // Each call submits the same confirmation again, so every pay call makes a new order.
        post.findViewById(R.id.post_btn).performClick();
        PayTypeActivity pay = next(PayTypeActivity.class);
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast(toast);
        // Success and failure alike return to the tab host with ShopCar "4", which the helper
        // checks each time.
        assertEquals("4", started(WecomeActivity.class).getStringExtra("ShopCar"));
        // The toast is cleared so a following wait for the same text cannot pass on this one.
        ShadowToast.reset();
    }

    /** A received order (paid by balance, shipped, receipt confirmed in the order tab) and its to-review list. */
    private static OrderEvaListActivity orderToReview(WecomeActivity home) {
        addAddress();
        pay(buyNow(BEER, 3), R.id.pay_yue, "购买成功!");
        // The delay is dropped after payment, so the order tab's first load already shows the
        // order shipped.
        System.setProperty("mall.shipAfterSeconds", "0");
        View tab = orderTab(home);
        RecyclerView list = tab.findViewById(R.id.rv);
        waitUntil("the shipped order", () -> count(list) == 1 && rowText(list, 0).contains("确认收货"));
        row(list, 0).findViewById(R.id.order_right).performClick();
        waitUntil("the order to review", () -> rowText(list, 0).contains("待评价"));
        // A click on the row itself, not on a button, opens the list of goods to review.
        row(list, 0).performClick();
        OrderEvaListActivity eva = next(OrderEvaListActivity.class);
        waitUntil("the goods to review", () -> count(view(eva, R.id.recy_evaList)) == 1);
        return eva;
    }

    private static PostEvaActivity postEva(OrderEvaListActivity eva) {
        row(view(eva, R.id.recy_evaList), 0).findViewById(R.id.eva_btn).performClick();
        return next(PostEvaActivity.class);
    }

    /** Adds a picture by the PictureSelector stand-in: picture n of a folder of five. */
    private static void choosePicture(PostEvaActivity post, int n) throws IOException {
        // The five files are written once per folder; later calls find the folder and reuse them.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
        if (!dir.isDirectory()) {
            assertTrue(dir.mkdirs());
            for (int i = 0; i < 5; i++) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".jpg"))) {
                    out.write(("picture " + i).getBytes());
                }
            }
        }
        // The property points the picker at the folder of five files, whose list order gives the n
        // passed in.
        System.setProperty("pictureselector.dir", dir.getPath());
        post.findViewById(R.id.eva_add).performClick();
        // The start request is peeked before next(...) takes the picker, so the same intent can be
        // handed back with the picker's result below.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        PictureSelectActivity picker = next(PictureSelectActivity.class);
        find(picker.getWindow().getDecorView(), ListView.class).performItemClick(null, n, n);
        // The picker's result code and intent are passed to the review screen as the answer to its
        // own request, which is how the chosen file reaches the form.
        shadowOf(post).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View orderTab(WecomeActivity home) {
        home.findViewById(R.id.rl_order).performClick();
        idle();
        // The fragment is looked up by the tag OrderFragment.class.toString(), so the tab host has
        // to add it under that tag; idle first lets the switch of tabs run.
        return home.getSupportFragmentManager().findFragmentByTag(OrderFragment.class.toString()).getView();
    }

    /** MyOrderListActivity from the Mine tab's "all orders". */
    private static MyOrderListActivity allOrders(WecomeActivity home) {
        home.findViewById(R.id.rl_my).performClick();
        idle();
        // The Mine tab is opened and idled first so its all-orders entry exists before the click.
        home.findViewById(R.id.mine_alllist).performClick();
        return next(MyOrderListActivity.class);
    }

    private static OrderDetailActivity detail(RecyclerView list, int position) {
        row(list, position).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        // idle lets the detail finish loading before the caller reads or clicks it.
        idle();
        return detail;
    }

    /**
     * The status tabs are rows of the order_Recycler list: 0 all, 1 待付款, 2 待发货, 3 待收货, as the
     * tests use them.
     */
    private static void tapTab(View root, int i) {
        RecyclerView tabs = root.findViewById(R.id.order_Recycler);
        row(tabs, i).performClick();
    }

    private static void tapTab(Activity activity, int i) {
        // The activity form searches from the window's decor view, so it works on
        // MyOrderListActivity as the View form works on the order tab.
        tapTab(activity.getWindow().getDecorView(), i);
    }

    private static int count(RecyclerView list) {
        // The adapter's count is used rather than the children laid out, so rows not yet on screen
        // count too.
        return list.getAdapter().getItemCount();
    }

    /** The texts of the row, scrolled into sight; "" while there is none. */
    private static String rowText(RecyclerView list, int position) {
        // An index past the end gives "" instead of failing, so waitUntil can poll this before the
        // list has filled.
        View row = count(list) <= position ? null : shown(list, position);
        return row == null ? "" : texts(row);
    }

    /** Pulls the list of this refresh layout: down (dy > 0) to refresh, up (dy < 0) from its last row to load more. */
    private static void pull(View refresh, float dy) {
        RecyclerView content = find(refresh, RecyclerView.class);
        // For load-more the last row is brought into sight first, so the drag up starts from the
        // end of the list; a refresh drags from where the list is.
        if (dy < 0 && count(content) > 0) row(content, count(content) - 1);
        drag(refresh, dy);
    }

}
