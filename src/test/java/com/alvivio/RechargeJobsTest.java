/*
 * Drives the recharge flow through the app's own screens under Robolectric. A user logs in,
 * reaches RechargeActivity from the Mine tab or the wallet's balance tab, picks a preset option or
 * types an amount, and pays on PayToActivity. Each test then checks the button text and the toasts
 * that follow. The pay-screen helpers come from OrderPayJobsTest, and its endPaying runs after
 * every test.
 */
package com.alvivio;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alvivio.OrderPayJobsTest.assertNoScreenOpened;
import static com.alvivio.OrderPayJobsTest.assertShows;
import static com.alvivio.OrderPayJobsTest.backHome;
import static com.alvivio.OrderPayJobsTest.payScreen;
import static com.alvivio.OrderPayJobsTest.payByWechat;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest extends MallTestBase {
    /**
     * JUnit runs this even when a test fails, so each test leaves its pay screens to
     * OrderPayJobsTest.endPaying.
     */
    @After
    public void endPayingScreens() {
        OrderPayJobsTest.endPaying();
    }

    @Test
    public void rechargeAnOptionFromTheMineTabByAlipayOrWechat() {
        WecomeActivity home = logIn("13900090401");
        home.findViewById(R.id.rl_my).performClick();
        // The button is looked up again on every check because the Mine tab's views may not exist
        // yet when the tab is first tapped; the null test guards that.
        waitUntil("the recharge button", () -> home.findViewById(R.id.reagn) != null
                && home.findViewById(R.id.reagn).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.reagn).performClick();
        RechargeActivity recharge = next(RechargeActivity.class);
        GridView options = view(recharge, R.id.rechar_gredview);
        // Three preset rows are expected; the first and last labels are checked and then the
        // middle one, at index 1, is picked.
        waitUntil("the recharge options", () -> options.getChildCount() == 3);
        assertShows(options, "100元");
        assertShows(options, "2000元");
        // The row's own selector view is tapped, not the row; the amount it carries reaches the
        // pay screen as the 500 checked below.
        options.getChildAt(1).findViewById(R.id.seleced_re).performClick();
        assertShows(recharge.findViewById(R.id.rechar_recy), "专属客服");
        recharge.findViewById(R.id.recharge_pay).performClick();

        PayToActivity pay = payScreen(PayToActivity.class);
        assertEquals("支付金额500元", ((Button) pay.findViewById(R.id.recharge_pay)).getText().toString());
        // The default method is expected to fail with a network-failure toast and open no screen;
        // the same pay screen then succeeds through WeChat with ERR_OK.
        pay.findViewById(R.id.recharge_pay).performClick(); // Alipay, the default
        waitForToast("支付失败，请检查网络!");
        assertNoScreenOpened();
        payByWechat(pay, BaseResp.ErrCode.ERR_OK);
        waitForToast("支付成功!");
        backHome(home);
    }

    @Test
    public void rechargeOptionsAnswerAnErrorPageAsAFailedRequest() {
        WecomeActivity home = logIn("13900090403");
        home.findViewById(R.id.rl_my).performClick();
        waitUntil("the recharge button", () -> home.findViewById(R.id.reagn) != null
                && home.findViewById(R.id.reagn).getVisibility() == View.VISIBLE);
        // Error pages are switched on only after the button is visible and before the tap, so
        // RechargeActivity's first request is the one that fails.
        errorPages();
        home.findViewById(R.id.reagn).performClick();
        next(RechargeActivity.class);
        answeredAsFailed();
    }

    @Test
    public void rechargeATypedAmountFromTheBalanceTabAndAFailedWechatPayment() {
        WecomeActivity home = logIn("13900090402");
        home.findViewById(R.id.rl_my).performClick();
        waitUntil("the Mine tab", () -> home.findViewById(R.id.mine_yue) != null);
        home.findViewById(R.id.mine_yue).performClick();
        WalletAcitvity wallet = next(WalletAcitvity.class);
        waitUntil("the balance tab", () -> wallet.findViewById(R.id.chongBtn) != null && wallet.findViewById(R.id.chongBtn).isShown());
        wallet.findViewById(R.id.chongBtn).performClick();
        RechargeActivity recharge = next(RechargeActivity.class);
        EditText amount = view(recharge, R.id.editprice);
        amount.requestFocus();
        // A fractional amount is refused with a toast and the test stays on the recharge screen;
        // the whole number 88 is then accepted and shows on the pay button.
        amount.setText("12.5");
        recharge.findViewById(R.id.recharge_pay).performClick();
        waitForToast("请输入正确的充值金额!");
        amount.setText("88");
        recharge.findViewById(R.id.recharge_pay).performClick();

        PayToActivity pay = payScreen(PayToActivity.class);
        assertEquals("支付金额88元", ((Button) pay.findViewById(R.id.recharge_pay)).getText().toString());
        // A user-cancelled WeChat result is answered with the failure toast rather than a success.
        payByWechat(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForToast("支付失败!");
        backHome(home);
    }
}
