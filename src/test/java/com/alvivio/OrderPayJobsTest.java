/*
 * Robolectric tests that drive the order flow the way a user would: filling the cart, then the
 * confirm screen with its address, bonus and coupon rows, then the payment screen with its
 * balance, Alipay and WeChat paths, and finally the order tab's lists. The helpers chain together.
 * confirm adds goods through CartJobsTest and waits for the confirm screen to load, submit builds
 * the payment screen from the intent it starts, payByWechat and wechatAnswers deliver an SDK pay
 * response, and backHome hands control back to the tab host. Payment screens built by
 * payScreen(Class) go into the static list paying, and endPaying destroys them after each test and
 * inside backHome. Several tests switch the server to error pages and then check the toast and the
 * dialog state.
 */
package com.alvivio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvivio.FirstController.MineFragment;
import com.alvivio.FirstController.OrderFragment;
import com.alvivio.wxapi.WXPayEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import static com.alvivio.CartJobsTest.addRecommended;
import static com.alvivio.CartJobsTest.openCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayJobsTest extends MallTestBase {
    /** The payment screens opened; the tab host (singleTask) ends them when it comes back, as here after each test. */
    static final List<ActivityController<?>> paying = new ArrayList<>();

    /**
     * The list is static, so without this teardown the screens a test builds would stay alive into
     * the next test.
     */
    @After
    public void endPayingScreens() {
        endPaying();
    }

    static void endPaying() {
        // Pause, stop and destroy follow the lifecycle in reverse from the resumed state that
        // setup() leaves each screen in.
        for (ActivityController<?> screen : paying) screen.pause().stop().destroy();
        // Clearing the list keeps a later call, such as the @After one after backHome, from
        // destroying the same screens twice.
        paying.clear();
    }

    @Test
    public void confirmOrderWithTheDefaultOrAnotherAddressAndACouponOpensPayment() {
        // Each test logs in with a number no other test in this file uses.
        WecomeActivity home = logIn("13900090201");
        // This first address is saved as the default, so the confirm screen preselects it; the
        // second one is saved as non-default.
        addAddress(home, "张三", "中山路1号", false, true);
        addAddress(home, "李四", "北京路2号", false, false);
        PostOrderActivity confirm = confirm(home, "老窖坊白酒", "产品尺寸: 500ml");
        RecyclerView rows = view(confirm, R.id.post_order_recy);
        TextView total = view(confirm, R.id.allprice_text);
        assertShows(rows, "张三\n13811112222\n收货地址:辽宁省沈阳市和平区中山路1号\n老窖坊白酒 500ml");
        assertShows(rows, "红包优惠券\n1个可用\n预计送达时间\n付款后2小时内送达\n产品金额\n¥268.0");
        assertShows(rows, "奖励金优惠\n-20元");
        // Worked total: the 268.0 product amount less the 20 bonus gives 248.0.
        assertEquals("合计:248.0元", total.getText().toString());

        rowWith(rows, "收货地址:").performClick();
        SelecedAdreeActivity addresses = next(SelecedAdreeActivity.class);
        RecyclerView addressRows = view(addresses, R.id.adree_recy);
        waitUntil("the addresses", () -> rowWith(addressRows, "李四") != null);
        rowWith(addressRows, "李四").performClick();
        addresses.findViewById(R.id.option).performClick();
        // Hands the picker's result back to the confirm screen, which then shows the newly chosen
        // address.
        returnResult(confirm, addresses);
        assertShows(rows, "李四\n13811112222\n收货地址: 辽宁省沈阳市和平区北京路2号");

        pickCoupon(confirm, true);
        assertShows(rows, "红包优惠券\n- 3元");
        // Worked total with the coupon: 268.0 − 20 − 3 = 245.0; after a change, the total text
        // gains a space after the colon.
        assertEquals("合计: 245.0元", total.getText().toString());

        confirm.findViewById(R.id.post_btn).performClick();
        PayTypeActivity pay = payScreen(PayTypeActivity.class);
        // The payment button carries the confirm screen's total over unchanged.
        assertEquals("支付245.0元", ((Button) pay.findViewById(R.id.recharge_pay)).getText().toString());
    }

    @Test
    public void addressPickerAnswersAnErrorPageAsAFailedRequest() {
        PostOrderActivity confirm = confirm(logIn("13900092101"), "粮仓东北大米", "产品尺寸: 10kg");
        // Error pages are switched on before the picker opens, so its first load fails.
        errorPages();
        rowWith(view(confirm, R.id.post_order_recy), "请填写收货地址!").performClick();
        SmartRefreshLayout refresh = view(next(SelecedAdreeActivity.class), R.id.refreshLayout);
        answeredAsFailed();
        // Dragging by half the height pulls the list to refresh, which sends a second request that
        // fails the same way.
        drag(refresh, refresh.getHeight() / 2f);
        answeredAsFailed();
        // The refreshing label is gone, so a failed request also ends the pull-to-refresh.
        assertNull(find(refresh, "正在刷新..."));
    }

    @Test
    public void confirmOrderRefusesWithoutAddressOutsideTheCityAndBelowTheMinimum() {
        WecomeActivity home = logIn("13900090202");
        PostOrderActivity confirm = confirm(home, "粮仓东北大米", "产品尺寸: 10kg");
        assertShows(view(confirm, R.id.post_order_recy), "请填写收货地址!");
        confirm.findViewById(R.id.post_btn).performClick();
        waitForToast("请在地址管理中添加地址!");

        // dalian=true moves the region wheel one city on, so this default address lies outside the
        // first city.
        addAddress(home, "王五", "人民路3号", true, true);
        // With no goods passed, the cart built earlier is checked out again and the confirm screen
        // reloads the new default.
        confirm = confirm(home);
        assertShows(view(confirm, R.id.post_order_recy), "收货地址:辽宁省大连市中山区人民路3号");
        confirm.findViewById(R.id.post_btn).performClick();
        waitForToast("收货地址与默认地址不匹配!");

        addAddress(home, "赵六", "青年大街4号", false, true);
        confirm = confirm(home);
        assertShows(view(confirm, R.id.post_order_recy), "收货地址:辽宁省沈阳市和平区青年大街4号");
        confirm.findViewById(R.id.post_btn).performClick();
        waitForToast("支付金额小于100元,无法下单");
        // None of the three refusals opens a payment screen.
        assertNoScreenOpened();
    }

    @Test
    public void aSecondCouponReplacesTheFirstAndNoCouponLeavesItUnused() {
        WecomeActivity home = logIn("13900090203");
        addAddress(home, "张三", "中山路1号", false, true);
        PostOrderActivity confirm = confirm(home, "粮仓东北大米", "产品尺寸: 10kg", "雪原啤酒", "产品尺寸: 500ml×12");
        TextView total = view(confirm, R.id.allprice_text);
        // The total for the rice and the beer together, before any coupon.
        assertEquals("合计:118.9元", total.getText().toString());
        pickCoupon(confirm, true);
        assertEquals("合计: 115.9元", total.getText().toString());
        // Picking the same single coupon again leaves 115.9, so it replaces the first pick instead
        // of taking 3 off a second time (which would give 112.9).
        pickCoupon(confirm, true);
        assertEquals("合计: 115.9元", total.getText().toString());
        // Closing the picker without a row selected is read as "no coupon", which restores 118.9.
        pickCoupon(confirm, false);
        assertShows(view(confirm, R.id.post_order_recy), "红包优惠券\n不使用红包");
        assertEquals("合计: 118.9元", total.getText().toString());

        confirm.findViewById(R.id.post_btn).performClick();
        PayTypeActivity pay = payScreen(PayTypeActivity.class);
        assertEquals("支付118.9元", ((Button) pay.findViewById(R.id.recharge_pay)).getText().toString());
        pay.findViewById(R.id.pay_yue).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast("购买成功!");
        backHome(home);
        assertShows(rowWith(orders(home, "待发货"), "粮仓东北大米"), "合计: ¥118.9");
        // The coupon was never spent, so a new order still has one available.
        confirm = confirm(home, "雪原啤酒", "产品尺寸: 500ml×12");
        assertShows(view(confirm, R.id.post_order_recy), "红包优惠券\n1个可用");
    }

    @Test
    public void anOrderCoveredByTheBonusIsPlacedPaid() {
        WecomeActivity home = logIn("13900099001"); // a customer with 300 of bonus
        addAddress(home, "钱七", "中山路5号", false, true);
        PostOrderActivity confirm = confirm(home, "老窖坊白酒", "产品尺寸: 500ml");
        // The bonus covers the whole 268.0, so the total drops to 0.00.
        assertShows(view(confirm, R.id.post_order_recy), "奖励金优惠\n-268.0元");
        assertEquals("合计: 0.00元", ((TextView) confirm.findViewById(R.id.allprice_text)).getText().toString());
        // The first submit gets an error page; afterwards the base URL is pointed back at the
        // local mall server.
        errorPages();
        confirm.findViewById(R.id.post_btn).performClick();
        serverErrorShown();
        com.alvivio.Tools.NetworkUrl.BaseUrl = "http://127.0.0.1:" + mall.port(); // the server back
        confirm.findViewById(R.id.post_btn).performClick();
        waitForToast("购物完成!");
        // An order the bonus fully covers is placed without a payment screen, and the confirm
        // screen finishes.
        assertTrue(confirm.isFinishing());
        assertShows(rowWith(orders(home, "待发货"), "老窖坊白酒 500ml"), "合计: ¥0.0");
    }

    /** The confirm screen, its coupon picker and the payment screen say when the server answers an error page. */
    @Test
    public void confirmCouponsAndPaymentTellWhenTheServerAnswersAnErrorPage() {
        WecomeActivity home = logIn("13900090204");
        addAddress(home, "张三", "中山路1号", false, true);
        PostOrderActivity confirm = confirm(home, "老窖坊白酒", "产品尺寸: 500ml");
        // The confirm screen, the payment screen and a product page are all opened while the
        // server still answers normally; only the three requests after errorPages fail.
        PayTypeActivity pay = submit(confirm);
        CartJobsTest.recommended(openCart(home), "松林坚果礼盒").findViewById(R.id.car_icon).performClick();
        CommodityDetailActivity product = next(CommodityDetailActivity.class);
        waitUntil("the product", () -> texts(product.getWindow().getDecorView()).contains("松林坚果礼盒"));
        errorPages();
        pay.findViewById(R.id.recharge_pay).performClick();
        serverErrorShown();
        rowWith(view(confirm, R.id.post_order_recy), "红包优惠券").performClick();
        next(SelecedHongbaoActivity.class);
        serverErrorShown();
        product.findViewById(R.id.detail_buy).performClick();
        next(PostOrderActivity.class);
        serverErrorShown();
    }

    @Test
    public void payAnOrderByBalanceAlipayOrWechat() {
        WecomeActivity home = logIn("13900090301");
        addAddress(home, "张三", "中山路1号", false, true);
        PayTypeActivity pay = payScreen(home, "老窖坊白酒", "产品尺寸: 500ml");
        pay.findViewById(R.id.pay_yue).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast("购买成功!");
        backHome(home);
        assertShows(rowWith(orders(home, "待发货"), "老窖坊白酒 500ml"), "待发货");

        pay = submit(buyNow(home, "松林坚果礼盒"));
        pay.findViewById(R.id.recharge_pay).performClick(); // Alipay, the default
        // The Alipay path ends in this failure toast, and the order is left unpaid under the 待付款
        // tab.
        waitForToast("支付失败，请检查网络!");
        backHome(home);
        assertShows(rowWith(orders(home, "待付款"), "松林坚果礼盒"), "待付款");

        pay = payScreen(home, "粮仓东北大米", "产品尺寸: 10kg", "雪原啤酒", "产品尺寸: 500ml×12");
        payByWechat(pay, BaseResp.ErrCode.ERR_OK);
        waitForToast("购买成功!");
        backHome(home);
    }

    @Test
    public void paymentRefusedWithoutEnoughBalanceOrCancelledInWechat() {
        WecomeActivity home = logIn("13900090302");
        addAddress(home, "张三", "中山路1号", false, true);
        RecyclerView cart = openCart(home);
        addRecommended(cart, "老窖坊白酒", "产品尺寸: 500ml");
        // Earlier toasts are cleared so that the add-to-cart wait below, and the later toast
        // waits, see only new toasts.
        ShadowToast.reset();
        CartJobsTest.recommended(cart, "老窖坊白酒").findViewById(R.id.car_addcar).performClick();
        waitUntil("two bottles", () -> texts(CartJobsTest.row(cart, "老窖坊白酒")).contains("-\n2\n+"));
        PayTypeActivity pay = payScreen(home);
        // Worked total: two bottles at 268.0 each give 516.0.
        assertEquals("支付516.0元", ((Button) pay.findViewById(R.id.recharge_pay)).getText().toString());
        pay.findViewById(R.id.pay_yue).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        waitForToast("余额不足");
        assertNoScreenOpened();

        // The same payment screen is reused for WeChat after the balance refusal, and this time
        // the answer is a user cancel.
        payByWechat(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForToast("支付失败!");
        backHome(home);
    }

    /** The failure toast is shown and the loading dialog is gone. */
    private static void serverErrorShown() {
        waitForToast("网络请求失败!");
        // The loading dialog has to be dismissed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Resetting keeps a later waitForToast from matching this failure toast again.
        ShadowToast.reset();
    }

    static void assertShows(View view, String text) {
        // On failure, the message shows both the expected text and everything the view actually
        // displays.
        assertTrue("no\n" + text + "\nin\n" + texts(view), texts(view).contains(text));
    }

    static void assertNoScreenOpened() {
        // Pending work runs first, so any activity starts it triggers have been recorded.
        idle();
        Intent next;
        // Drains every recorded start; only intents with a component count as an opened screen, so
        // intents with a null component pass.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull("opened " + next, next.getComponent());
        }
    }

    /** The confirm screen's coupon picker: the user's one coupon, or none. */
    private static void pickCoupon(PostOrderActivity confirm, boolean theCoupon) {
        rowWith(confirm.findViewById(R.id.post_order_recy), "红包优惠券").performClick();
        SelecedHongbaoActivity coupons = next(SelecedHongbaoActivity.class);
        RecyclerView couponRows = view(coupons, R.id.seleced_recy);
        // The picker is expected to list exactly one coupon for these users.
        waitUntil("the coupons", () -> couponRows.getAdapter().getItemCount() == 1);
        // When theCoupon is false, only the confirm button is tapped, with no row selected.
        if (theCoupon) row(couponRows, 0).performClick();
        coupons.findViewById(R.id.option).performClick();
        returnResult(confirm, coupons);
    }

    /** Checks out the cart (after adding these recommended goods) and submits the confirm screen. */
    private static PayTypeActivity payScreen(WecomeActivity home, String... goods) {
        // goods takes name/spec pairs for the recommended items; with none, the cart as it stands
        // is checked out.
        return submit(confirm(home, goods));
    }

    private static PayTypeActivity submit(PostOrderActivity confirm) {
        confirm.findViewById(R.id.post_btn).performClick();
        return payScreen(PayTypeActivity.class);
    }

    /** 立即购买 on the product page of a goods the cart recommends: the confirm screen, loaded. */
    private static PostOrderActivity buyNow(WecomeActivity home, String name) {
        CartJobsTest.recommended(openCart(home), name).findViewById(R.id.car_icon).performClick();
        CommodityDetailActivity detail = next(CommodityDetailActivity.class);
        waitUntil("the product", () -> texts(detail.getWindow().getDecorView()).contains(name));
        detail.findViewById(R.id.detail_buy).performClick();
        return loaded(next(PostOrderActivity.class));
    }

    static <T extends Activity> T payScreen(Class<T> type) {
        // The screen is built from the intent the previous screen started, and setup() runs
        // create, start and resume on it.
        ActivityController<T> screen = Robolectric.buildActivity(type, started(type)).setup();
        // Recorded so that endPaying can destroy it.
        paying.add(screen);
        return screen.get();
    }

    /** Pays on a payment screen by WeChat; the WeChat app answers with this code. */
    static void payByWechat(Activity pay, int errCode) {
        pay.findViewById(R.id.pay_wechat).performClick();
        pay.findViewById(R.id.recharge_pay).performClick();
        // A dismissed dialog is taken as the sign that the pay request has been made, so the
        // answer can follow.
        waitUntil("the WeChat pay request", () -> !ShadowDialog.getLatestDialog().isShowing());
        wechatAnswers(errCode);
    }

    /**
     * Plays the WeChat app answering the pay request: the SDK's pay response, sent to the app's WXPayEntryActivity the way
     * the SDK sends messages between apps (MMessageActV2, which adds the checksum handleIntent checks).
     */
    private static void wechatAnswers(int errCode) {
        Context app = RuntimeEnvironment.getApplication();
        // A wrapper that reports WeChat's package name, so the message is sent as if by the WeChat
        // app.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message, alongside the PayResp fields that toBundle
        // wrote.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the app's own wxapi entry activity, named from the app package.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=wx-mall-stand-in";
        args.bundle = bundle;
        // send returns true once the message has gone out to the target activity.
        assertTrue(MMessageActV2.send(wechat, args));
        // The entry activity handles the response and finishes.
        assertTrue(next(WXPayEntryActivity.class).isFinishing());
    }

    /** A payment screen's WecomeActivity with "ShopCar" 4 reaches the tab host (singleTask), which shows the Mine tab. */
    static void backHome(WecomeActivity home) {
        Intent intent = started(WecomeActivity.class);
        // The payment screen is expected to start the tab host with ShopCar set to "4".
        assertEquals("4", intent.getStringExtra("ShopCar"));
        // Delivered as a new intent to the live tab host, the way a singleTask activity receives
        // it.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, intent);
        endPaying();
        waitUntil("the Mine tab", () -> {
            // Fragments here are looked up by a tag equal to their class's toString().
            Fragment mine = home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.toString());
            return mine != null && mine.isVisible();
        });
    }

    /** The order tab's list under one of its top tabs (全部订单, 待付款, 待发货, ...), once loaded. */
    private static RecyclerView orders(WecomeActivity home, String tab) {
        home.findViewById(R.id.rl_order).performClick();
        // A one-slot array, so the lambda can store the fragment it finds.
        Fragment[] orders = new Fragment[1];
        waitUntil("the order tab", () -> (orders[0] = home.getSupportFragmentManager()
                .findFragmentByTag(OrderFragment.class.toString())) != null && orders[0].getView() != null);
        RecyclerView tabs = orders[0].getView().findViewById(R.id.order_Recycler);
        RecyclerView list = orders[0].getView().findViewById(R.id.rv);
        waitUntil("the order tabs", () -> rowWith(tabs, tab) != null);
        rowWith(tabs, tab).performClick();
        // The list is ready once one of its rows shows the tab's name, since each order row shows
        // its status.
        waitUntil("orders " + tab, () -> rowWith(list, tab) != null);
        return list;
    }

    /** The cart's goods at the confirm screen, once it has loaded the address, bonus and coupons. */
    private static PostOrderActivity confirm(WecomeActivity home, String... goods) {
        RecyclerView cart = openCart(home);
        // goods must have even length, as name/spec pairs; an odd count would index past the end.
        for (int i = 0; i < goods.length; i += 2) addRecommended(cart, goods[i], goods[i + 1]);
        home.findViewById(R.id.jiesuanBtn).performClick();
        return loaded(next(PostOrderActivity.class));
    }

    private static PostOrderActivity loaded(PostOrderActivity confirm) {
        RecyclerView rows = view(confirm, R.id.post_order_recy);
        // The bonus row showing up is taken as the sign that the address, bonus and coupons have
        // loaded.
        waitUntil("the confirm screen", () -> rows.getAdapter().getItemCount() > 0 && rowWith(rows, "奖励金优惠") != null);
        return confirm;
    }

    /** Adds an address as the user does: Mine tab, 地址管理, 添加新地址, the form and its region picker. */
    private static void addAddress(WecomeActivity home, String contact, String street, boolean dalian, boolean asDefault) {
        home.findViewById(R.id.rl_my).performClick();
        waitUntil("the mine tab", () -> home.findViewById(R.id.mine_adree) != null);
        home.findViewById(R.id.mine_adree).performClick();
        AdreeListActivity list = next(AdreeListActivity.class);
        list.findViewById(R.id.option).performClick();
        AddadreeActivity form = next(AddadreeActivity.class);
        fillAddress(form, contact, "13811112222", street);
        WheelView city = form.findViewById(R.id.city);
        // A negative drag scrolls the wheel upward.
        if (dalian) drag(city, -city.getHeight() / 5f); // one city on
        form.findViewById(R.id.temp).performClick();
        // The form starts with "default" on; this tap turns it off.
        if (!asDefault) form.findViewById(R.id.new_seleced).performClick();
        // Clearing first makes sure the wait matches this save's toast, not an older one.
        ShadowToast.reset();
        form.findViewById(R.id.option).performClick();
        waitForToast("地址添加成功");
    }

    /** The row (scrolled into view) of a RecyclerView showing this text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Walks every adapter position, scrolling each into view, and the first row that contains
        // the text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = shown(list, i);
            if (row != null && texts(row).contains(text)) return row;
        }
        return null;
    }
}
