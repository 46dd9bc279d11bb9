/*
 * Drives the mine tab of the tab host, and each screen reached from it, through taps on real views
 * against the mall server that the base class starts. The screens covered are the wallet tabs,
 * order lists, VIP rights, daily sign-in, favourites, messages, addresses, join-us applications,
 * loans and customer service. Each test logs in its own phone number, so the orders, favourites
 * and addresses one test makes sit on an account no other test uses. A step goes on only after
 * waitUntil or waitForToast has seen the answer on screen, because the app's HTTP answers arrive
 * on OkHttp threads and reach the views through the main looper. The error-page tests switch the
 * base URL partway through with errorPages and then expect answeredAsFailed after each later call.
 */
package com.alvivio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.Tools.NetworkUrl;
import com.alvivio.WalletFragment.AwardFragment;
import com.alvivio.WalletFragment.BalanceFragment;
import com.alvivio.WalletFragment.CardFragment;
import com.alvivio.WalletFragment.IntegralFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import kankan.wheel.widget.WheelView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the screens it leads to, run as a user runs them against the mall stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends MallTestBase {

    /**
     * Walks every tile of the mine tab for a fresh account, then checks that the scan tile reads
     * back this user's own QR code.
     */
    @Test
    public void mineTabShowsTheProfileAndEachTileOpensItsScreen() throws Exception {
        WecomeActivity home = mineTab("13710000001");
        // The profile name is derived from the account, so phone 13710000001 shows the name ending
        // in 0001; vipRightsFollowTheUsersLevel sees 0003 the same way.
        assertEquals("用户0001", text(home, R.id.mine_name));
        Button vipText = view(home, R.id.reagntext);
        assertEquals("充值成为VIC用户  享受优先配送特权", vipText.getText().toString());
        // A new account is below the VIC level: the button under the profile is disabled and the
        // recharge entry is visible. vipRightsFollowTheUsersLevel checks the reverse after a
        // purchase.
        assertFalse(vipText.isEnabled());
        assertEquals(View.VISIBLE, view(home, R.id.reagn).getVisibility());
        assertEquals(R.mipmap.vip_level1, image(view(home, R.id.mine_vip)));
        // The unread dot is filled by its own answer, possibly after the profile, so it is awaited
        // rather than asserted at once.
        waitUntil("the new-message dot", () -> view(home, R.id.mess_have).getVisibility() == View.VISIBLE);

        // Each pair is a tile and the view that must be visible in the wallet it opens, so each
        // tile is shown to land on its own tab rather than merely open the wallet.
        int[][] wallet = {{R.id.mine_jifen, R.id.re_1}, {R.id.mine_yue, R.id.re_2}, {R.id.mine_money, R.id.re_3}, {R.id.mine_card, R.id.re_4}};
        for (int[] tile : wallet) {
            tap(home, tile[0]);
            // next consumes the intent the tap started, so each pass checks only the screen its
            // own tap opened and a stray extra start would fail the class check.
            assertEquals(View.VISIBLE, view(next(WalletAcitvity.class), tile[1]).getVisibility());
        }
        // Each order tile must open the order list with the matching tab selected; redText finds
        // the selected tab as the one visible text drawn in the highlight colour.
        Object[][] orders = {{R.id.mine_alllist, "全部订单"}, {R.id.mine_daifu, "待付款"}, {R.id.mine_daifa, "待发货"},
                {R.id.mine_daishou, "待收货"}, {R.id.mine_daiping, "待评价"}};
        for (Object[] tile : orders) {
            tap(home, (Integer) tile[0]);
            MyOrderListActivity list = next(MyOrderListActivity.class);
            assertEquals(tile[1], redText(view(list, R.id.order_Recycler)));
        }
        Object[][] screens = {{R.id.mine_sign, SignActivity.class}, {R.id.mine_favorite, AttentionActivity.class},
                {R.id.mine_adree, AdreeListActivity.class}, {R.id.mine_fapiao, AddweActivity.class},
                {R.id.mine_kefu, OnlineListActivity.class}, {R.id.reagn, RechargeActivity.class}, {R.id.mine_set, SetActivity.class},
                {R.id.mine_feed, FeedActivity.class}, {R.id.mine_tuijian, MineListEndActivity.class}, {R.id.mine_mess, MessActivity.class}};
        // These tiles only need to start the named screen; next fails if any other activity class
        // was started, and it also creates and resumes that screen.
        for (Object[] tile : screens) {
            tap(home, (Integer) tile[0]);
            next((Class<? extends Activity>) tile[1]);
        }

        // my QR code, then the scan tile reads it (the CaptureActivity stand-in's frame is that image)
        tap(home, R.id.mine_erwei);
        // The QR screen's image is handed to scan, which turns it upside down, feeds it to the
        // scanner as its frame and returns the result to the home screen.
        QrCodeActivity qr = next(QrCodeActivity.class);
        scan(home, view(home, R.id.mine_sao), bitmap(view(qr, R.id.qr_icon)));
        // The toast carries the id read from the code, and it is compared with the user_id the app
        // saved at login, so it must be this user's code.
        waitForToast("您好友的秀秀id为" + prefs(home).getString("user_id", ""));
    }

    /**
     * Opens the recommend screen and tears it down before its answer arrives. The test passes when
     * the loading dialog is gone and appDidNotCrash finds nothing thrown on the OkHttp thread that
     * delivers the late answer.
     */
    @Test
    public void recommendScreenClosedBeforeItsPictureArrives() {
        WecomeActivity home = mineTab("13710002101");
        tap(home, R.id.mine_tuijian);
        // started takes the intent without creating the screen; the screen is then set up, paused,
        // stopped and destroyed before the main looper runs any answer.
        Robolectric.buildActivity(MineListEndActivity.class, started(MineListEndActivity.class)).setup().pause().stop().destroy();
        waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads each of the four wallet tabs for a seeded account and spends its points, from the
     * offers screen and again from the stale tab.
     */
    @Test
    public void walletShowsPointsBalanceBonusAndCardsAndRedeemsPoints() {
        WecomeActivity home = mineTab("13710000002");
        tap(home, R.id.mine_jifen);
        WalletAcitvity wallet = next(WalletAcitvity.class);
        View points = walletTab(wallet, IntegralFragment.class);
        // The seeded account starts with 100 points, and the tab shows three offers in its grid.
        waitUntil("the points", () -> "100".equals(text(points, R.id.wa_num)) && grid(points).getChildCount() == 3);

        tap(points, R.id.wa_more);
        InterDetailActivity offers = next(InterDetailActivity.class);
        // The more-offers screen lists four offers, one more than the tab's grid.
        waitUntil("every offer", () -> grid(offers.getWindow().getDecorView()).getChildCount() == 4);
        // Redeeming the first offer takes the points from 100 to 0, as the reopened wallet shows
        // at the end, and closes the offers screen.
        grid(offers.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.integral_duihuan).performClick();
        waitForToast("兑换成功!");
        assertTrue(offers.isFinishing());
        // The tab was not refreshed, so it still reads 100, yet the app answers with the
        // not-enough-points toast; the refusal therefore does not rest on the number on screen.
        grid(points).getChildAt(0).findViewById(R.id.integral_duihuan).performClick(); // the tab still shows 100 points
        waitForToast("积分不足");

        tap(wallet, R.id.kabao);
        waitUntil("the cards tab", () -> walletTab(wallet, CardFragment.class) != null);
        View cards = walletTab(wallet, CardFragment.class);
        ListView list = cards.findViewById(R.id.list_view);
        // The card tab counts both entries, giving 2, and its list holds two rows until a filter
        // is chosen.
        waitUntil("the coupon and the card", () -> "2张".equals(text(cards, R.id.wa_num)) && list.getChildCount() == 2);
        tap(cards, R.id.card_card);
        // The card filter leaves one row with price 5; the coupon filter below leaves one row with
        // price 3.
        waitUntil("the cards only", () -> list.getChildCount() == 1 && "5".equals(text(list, R.id.card_price11)));
        tap(cards, R.id.card_juan);
        waitUntil("the coupons only", () -> list.getChildCount() == 1 && "3".equals(text(list, R.id.card_price11)));

        tap(wallet, R.id.wa_yue);
        // Each wallet tab's fragment is made only when its button is tapped, so walletTab stays
        // null until then and is awaited before use.
        waitUntil("the balance tab", () -> walletTab(wallet, BalanceFragment.class) != null);
        View balance = walletTab(wallet, BalanceFragment.class);
        waitUntil("the balance", () -> "500".equals(text(balance, R.id.wa_num)));
        tap(balance, R.id.chongBtn);
        // The recharge button opens RechargeActivity; next consumes that start so later next calls
        // see only their own.
        next(RechargeActivity.class);
        tap(wallet, R.id.jianglijin);
        waitUntil("the bonus tab", () -> walletTab(wallet, AwardFragment.class) != null);
        waitUntil("the bonus", () -> "20".equals(text(walletTab(wallet, AwardFragment.class), R.id.wa_num)));

        // A fresh wallet loads the points again and shows 0 after the redemption above.
        tap(home, R.id.mine_jifen); // the points spent show when the wallet is opened again
        View again = walletTab(next(WalletAcitvity.class), IntegralFragment.class);
        waitUntil("the points left", () -> "0".equals(text(again, R.id.wa_num)));
    }

    /**
     * Checks that a balance with a fractional part after a purchase is shown in full.
     */
    @Test
    public void walletBalanceKeepsItsDecimals() {
        WecomeActivity home = mineTab("13710002301");
        tap(home, R.id.mine_adree);
        addAddress(next(AdreeListActivity.class), "张三", "13710002301");
        CommodityDetailActivity beer = product("10101", "雪原啤酒");
        // Each tap on the plus button raises the quantity by one, from 1 to 3. The row is looked
        // up again for the second tap because rows are rebuilt as data arrives.
        inRow(view(beer, R.id.rv), R.id.num_jia).performClick();
        inRow(view(beer, R.id.rv), R.id.num_jia).performClick();
        // If the balance starts at 500 as in the wallet test above, 3 × 49.9 = 149.7, less the 20
        // bonus is 129.7, and 500 − 129.7 leaves 370.3.
        buyWithBalance(beer); // 3 × 49.9 less the 20 bonus
        tap(home, R.id.mine_yue);
        View balance = walletTab(next(WalletAcitvity.class), BalanceFragment.class);
        waitUntil("the balance", () -> "370.3".equals(text(balance, R.id.wa_num)));
    }

    /**
     * Loads the wallet and offers normally, then sends every later call to error pages. Each
     * redemption, each tab and each reopen must drop its loading dialog and show the failure
     * toast.
     */
    @Test
    public void walletAndOffersAnswerAnErrorPageAsAFailedRequest() {
        WecomeActivity home = mineTab("13710002302");
        tap(home, R.id.mine_jifen);
        WalletAcitvity wallet = next(WalletAcitvity.class);
        View points = walletTab(wallet, IntegralFragment.class);
        waitUntil("the offers", () -> grid(points).getChildCount() == 3);
        tap(points, R.id.wa_more);
        InterDetailActivity offers = next(InterDetailActivity.class);
        waitUntil("every offer", () -> grid(offers.getWindow().getDecorView()).getChildCount() == 4);
        // Error pages are switched on only after the offers have loaded, so the tiles exist to be
        // tapped.
        errorPages();
        grid(offers.getWindow().getDecorView()).getChildAt(0).findViewById(R.id.integral_duihuan).performClick();
        // answeredAsFailed resets the toasts, so the next call must show a new failure toast of
        // its own.
        answeredAsFailed();
        grid(points).getChildAt(0).findViewById(R.id.integral_duihuan).performClick();
        answeredAsFailed();
        tap(points, R.id.wa_more);
        next(InterDetailActivity.class);
        answeredAsFailed();
        for (int tab : new int[]{R.id.kabao, R.id.wa_yue, R.id.jianglijin}) {
            tap(wallet, tab);
            answeredAsFailed();
        }
        tap(home, R.id.mine_jifen);
        next(WalletAcitvity.class);
        answeredAsFailed();
    }

    /**
     * Closes two wallets, one opening on the points tab and one on the bonus tab, while their
     * calls are still pending. The calls then fail after the screens are gone.
     */
    @Test
    public void walletClosedBeforeItsAnswersArrive() throws Exception {
        WecomeActivity home = mineTab("13710002306");
        // The socket never accepts, yet the system completes connections into its backlog, so the
        // app's calls wait for an answer that does not come until the socket closes at the end of
        // the block.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) { // a server that fails the calls once it closes
            NetworkUrl.BaseUrl = "http://127.0.0.1:" + slow.getLocalPort();
            for (int tile : new int[]{R.id.mine_jifen, R.id.mine_money}) { // the points tab, the bonus tab
                tap(home, tile);
                Robolectric.buildActivity(WalletAcitvity.class, started(WalletAcitvity.class)).setup().pause().stop().destroy();
            }
        }
        // After the block the base URL points at a closed port. Running the looper for two seconds
        // lets the failures reach the destroyed screens before appDidNotCrash checks the other
        // threads.
        long end = System.currentTimeMillis() + 2000;
        waitUntil("the answers", () -> System.currentTimeMillis() > end);
    }

    /**
     * Raises a new account to the VIC level with one balance purchase, then checks the profile,
     * the VIP rights screen and the exclusive service contact.
     */
    @Test
    public void vipRightsFollowTheUsersLevel() {
        WecomeActivity home = mineTab("13710000003");
        tap(home, R.id.mine_adree);
        addAddress(next(AdreeListActivity.class), "张三", "13710000003");
        buyWithBalance("10901", "松林坚果礼盒"); // 158 元 spent: level 1 (VIC)
        // Switching to the home tab and back makes the mine tab load the profile again, and the
        // enabled button marks the new level.
        home.findViewById(R.id.rl_index).performClick();
        home.findViewById(R.id.rl_my).performClick();
        Button vipText = view(home, R.id.reagntext);
        waitUntil("the VIC level", vipText::isEnabled);
        assertEquals("查看我的会员特权", vipText.getText().toString());
        assertEquals(View.INVISIBLE, view(home, R.id.reagn).getVisibility());
        assertEquals(R.mipmap.vip_level2, image(view(home, R.id.mine_vip)));

        vipText.performClick();
        MyVipActivity vip = next(MyVipActivity.class);
        ListView rights = view(vip, R.id.list_view);
        waitUntil("the rights", () -> rights.getChildCount() == 3);
        // texts lists the three rights of this level one per line, in the order the list shows
        // them.
        assertEquals("优先配送\n专属客服\n积分兑换优惠券\n", texts(rights));
        assertEquals("用户0003", text(vip, R.id.vip_de_name));
        // The expiry date shown must contain the number of the next calendar year.
        assertTrue(text(vip, R.id.vip_de_time).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
        assertEquals(R.mipmap.vip_level2, image(view(vip, R.id.vip_de_level)));
        tap(vip, R.id.vip_de_reange);
        next(RechargeActivity.class);

        tap(home, R.id.mine_kefu); // a VIC member has an exclusive contact
        OnlineListActivity service = next(OnlineListActivity.class);
        ListView contacts = view(service, R.id.list_view);
        waitUntil("the contacts", () -> contacts.getChildCount() == 5);
        // Row 1 is the exclusive-contact row. For a VIC member, clicking it opens the contact's
        // detail; customerServiceListsOrdinaryContactsAndOpensOne shows that a non-member's row 1
        // leads to recharge instead.
        clickRow(contacts, 1);
        OnlineDetailActivity mine = next(OnlineDetailActivity.class);
        assertEquals("我的专属客服", text(mine, R.id.title));
        assertEquals("专属客服小美", text(mine, R.id.kefu_dename));

        // Error pages are switched on only after the rights were shown once, so opening the VIP
        // screen again must end its loading as a failed request.
        errorPages();
        vipText.performClick();
        next(MyVipActivity.class);
        answeredAsFailed();
    }

    /**
     * Opens two sign-in screens, both loaded before either signs, so the second still offers the
     * sign button after the first has used it.
     */
    @Test
    public void dailySignInAddsTheDayAndItsPointsOncePerDay() {
        WecomeActivity home = mineTab("13710000004");
        tap(home, R.id.mine_sign);
        SignActivity sign = next(SignActivity.class);
        tap(home, R.id.mine_sign);
        SignActivity second = next(SignActivity.class); // a second sign-in screen, opened before signing
        waitUntil("the month", () -> "打卡".equals(text(sign, R.id.sign_daka)) && "打卡".equals(text(second, R.id.sign_daka)));
        // Before signing, the seeded account has 100 points, a streak of 0 days and 5 points on
        // offer for today.
        assertEquals("100分", text(sign, R.id.sign_jifen));
        assertEquals("连续打卡0天", text(sign, R.id.sign_jilu));
        assertEquals("今日打卡可得5分", text(sign, R.id.dakajifen));
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // signed looks up today's cell in the month grid by its day number, which has no leading
        // zero.
        assertFalse(signed(sign, today));

        tap(sign, R.id.sign_daka);
        waitUntil("the sign-in", () -> "已打卡".equals(text(sign, R.id.sign_daka)));
        // Signing adds the 5 points, 100 + 5 = 105, and starts a streak of 1 day.
        assertEquals("105分", text(sign, R.id.sign_jifen));
        assertEquals("连续打卡1天", text(sign, R.id.sign_jilu));
        assertTrue(signed(sign, today));

        // The second screen still shows the unsigned button, so the app sends the request; the
        // once-per-day toast comes back and the first screen's points stay at 105.
        tap(second, R.id.sign_daka);
        waitForToast("今天已经打过卡了, 明天再来吧");
        assertEquals("105分", text(sign, R.id.sign_jifen));
    }

    /**
     * A failed sign-in and a failed month load must each end as a failed request.
     */
    @Test
    public void signInAnswersAnErrorPageAsAFailedRequest() {
        WecomeActivity home = mineTab("13710002303");
        tap(home, R.id.mine_sign);
        SignActivity sign = next(SignActivity.class);
        waitUntil("the month", () -> "打卡".equals(text(sign, R.id.sign_daka)));
        errorPages();
        tap(sign, R.id.sign_daka);
        answeredAsFailed();
        tap(home, R.id.mine_sign);
        next(SignActivity.class);
        answeredAsFailed();
    }

    /**
     * Follows two products, then opens the favourites list in normal mode and in edit mode.
     */
    @Test
    public void favouritesListOpensAProductAndUnfollowsInEditMode() {
        WecomeActivity home = mineTab("13710000005");
        follow("10101", "雪原啤酒");
        follow("10601", "粮仓东北大米");
        tap(home, R.id.mine_favorite);
        AttentionActivity favourites = next(AttentionActivity.class);
        RecyclerView rows = view(favourites, R.id.attn_ry);
        waitUntil("the favourites", () -> rows.getChildCount() == 2);
        // The product followed last is listed first, so the rice followed second is row 0 and the
        // beer at ¥49.9 is row 1.
        assertTrue(texts(rows.getChildAt(0)).contains("粮仓东北大米"));
        assertTrue(texts(rows.getChildAt(1)).contains("¥49.9"));
        // In normal mode a row opens the product screen with that product's shop_id extra.
        rows.getChildAt(0).findViewById(R.id.attn_list_row).performClick();
        assertEquals("10601", next(CommodityDetailActivity.class).getIntent().getStringExtra("shop_id"));

        tap(favourites, R.id.option);
        assertEquals("完成", text(favourites, R.id.option));
        // Unfollowing with nothing selected only shows the please-select toast.
        tap(favourites, R.id.noattn);
        waitForToast("请选择商品!");
        // In edit mode the same row click selects the row instead of opening the product.
        rows.getChildAt(1).findViewById(R.id.attn_list_row).performClick(); // selects 雪原啤酒
        tap(favourites, R.id.noattn);
        waitUntil("one favourite left", () -> rows.getChildCount() == 1);
        assertTrue(texts(rows).contains("粮仓东北大米"));
        // Select-all followed by unfollow empties the list.
        tap(favourites, R.id.allseleced);
        tap(favourites, R.id.noattn);
        waitUntil("no favourite left", () -> rows.getChildCount() == 0);
    }

    /**
     * Favourites opened while every call gets an error page must still end their loading dialog.
     */
    @Test
    public void favouritesEndTheirLoadingWhenTheServerFails() {
        WecomeActivity home = mineTab("13710000241");
        errorPages();
        tap(home, R.id.mine_favorite);
        next(AttentionActivity.class);
        answeredAsFailed();
    }

    /**
     * Produces one order message and one follow message for a new account, then checks the latest
     * message of each kind, where each kind leads, and that opening them clears the unread dot.
     */
    @Test
    public void messagesShowTheLatestOfEachKindAndOpenWhatTheyName() {
        WecomeActivity home = mineTab("13710000006");
        tap(home, R.id.mine_adree);
        addAddress(next(AdreeListActivity.class), "赵六", "13710000006");
        buyWithBalance("10502", "老窖坊白酒");
        follow("10101", "雪原啤酒");

        tap(home, R.id.mine_mess);
        MessActivity mess = next(MessActivity.class);
        // The coupon message is awaited because the four summaries fill from one answer; once it
        // shows, the others are asserted directly.
        waitUntil("the latest messages", () -> "3元优惠券".equals(text(mess, R.id.hongbao_detail)));
        assertTrue(text(mess, R.id.dingdan_detail).endsWith("已付款"));
        assertEquals("您关注了 雪原啤酒 500ml×12", text(mess, R.id.guanzhu_detail));
        // Every kind has an unread dot before any list is opened.
        for (int dot : new int[]{R.id.huodong_hongdian, R.id.dingdan_hongdian, R.id.hongbao_hongdian, R.id.guanzhu_hongdian}) {
            assertEquals(View.VISIBLE, view(mess, dot).getVisibility());
        }

        // mess_5's first message opens the cards tab of the wallet, mess_6's opens the followed
        // product and mess_4's opens the order list. mess_3 opens the notices list itself.
        tap(mess, R.id.mess_5);
        tapFirstMessage();
        assertEquals(View.VISIBLE, view(next(WalletAcitvity.class), R.id.re_4).getVisibility()); // the cards tab
        tap(mess, R.id.mess_6);
        tapFirstMessage();
        assertEquals("10101", next(CommodityDetailActivity.class).getIntent().getStringExtra("shop_id"));
        tap(mess, R.id.mess_4);
        tapFirstMessage();
        next(MyOrderListActivity.class);
        tap(mess, R.id.mess_3);
        MessDetailActivity notices = next(MessDetailActivity.class);
        waitUntil("the notice", () -> texts(notices.getWindow().getDecorView()).contains("新人专享"));

        // Switching tabs reloads the mine tab, and the dot must be gone once the lists have been
        // read.
        home.findViewById(R.id.rl_index).performClick();
        home.findViewById(R.id.rl_my).performClick();
        waitUntil("no unread message", () -> view(home, R.id.mess_have).getVisibility() == View.INVISIBLE);
    }

    /**
     * With error pages from the start, the message summaries, both message lists and the service
     * list must each end as a failed request.
     */
    @Test
    public void messagesAndServiceListAnswerAnErrorPageAsAFailedRequest() {
        WecomeActivity home = mineTab("13710002102");
        errorPages();
        tap(home, R.id.mine_mess);
        MessActivity mess = next(MessActivity.class);
        answeredAsFailed();
        for (int row : new int[]{R.id.mess_3, R.id.mess_5}) { // the notices, then the user's own messages
            tap(mess, row);
            next(MessDetailActivity.class);
            answeredAsFailed();
        }
        tap(home, R.id.mine_kefu);
        next(OnlineListActivity.class);
        answeredAsFailed();
    }

    /**
     * Adds an address in a region chosen by dragging the picker wheels, then adds a second
     * address, switches the default, edits and deletes, checking the list after each step.
     */
    @Test
    public void addressesAreAddedWithTheRegionPickerEditedMadeDefaultAndDeleted() {
        WecomeActivity home = mineTab("13710000007");
        tap(home, R.id.mine_adree);
        AdreeListActivity list = next(AdreeListActivity.class);
        tap(list, R.id.option);
        AddadreeActivity form = next(AddadreeActivity.class);
        assertEquals("新增地址", text(form, R.id.title));
        fillAddress(form, "张三", "13710000007", "人民大街1号");
        View picker = view(form, R.id.seleced_adree_three);
        WheelView province = view(form, R.id.province), area = view(form, R.id.area);
        // The picker opens on the default region. Dragging the province wheel up one row selects
        // the next province, whose cities replace the default ones.
        drag(province, -province.getHeight() / 5f); // one row up: the next province
        waitUntil("its cities", () -> texts(picker).contains("长春市") && !texts(picker).contains("沈阳市"));
        // The area wheel is dragged up one row the same way, moving it off its first district.
        drag(area, -area.getHeight() / 5f);
        // The temp button confirms the picker, which writes province, city and district into the
        // region field.
        tap(form, R.id.temp);
        assertEquals("吉林省长春市朝阳区", text(form, R.id.adree_adr));
        tap(form, R.id.option);
        waitForToast("地址添加成功");
        assertTrue(form.isFinishing());
        addAddress(list, "李四", "13710000077");

        ListView rows = view(list, R.id.list_view);
        // The list is pulled to refresh so that it loads both saved addresses.
        pull(list);
        waitUntil("both addresses", () -> rows.getChildCount() == 2);
        assertEquals("收货地址 吉林省长春市朝阳区人民大街1号", text(rows.getChildAt(0), R.id.adree_adree));
        // The first address added shows the selected mark and the second does not.
        assertEquals(R.mipmap.pro_seleced, image(rows.getChildAt(0).findViewById(R.id.adree_seleced)));
        assertEquals(R.mipmap.pro_noseleced, image(rows.getChildAt(1).findViewById(R.id.adree_seleced)));
        // Tapping the second row's mark makes it the default; the success toast is followed by
        // both marks swapping.
        rows.getChildAt(1).findViewById(R.id.adree_seleced).performClick();
        waitForToast("修改成功!");
        waitUntil("the new default", () -> image(rows.getChildAt(1).findViewById(R.id.adree_seleced)) == R.mipmap.pro_seleced
                && image(rows.getChildAt(0).findViewById(R.id.adree_seleced)) == R.mipmap.pro_noseleced);

        // The edit form opens prefilled from the server, so the name is awaited before the region
        // is compared.
        rows.getChildAt(0).findViewById(R.id.adree_change).performClick();
        AddadreeActivity edit = next(AddadreeActivity.class);
        assertEquals("修改地址", text(edit, R.id.title));
        waitUntil("the address", () -> "张三".equals(text(edit, R.id.name_adr)));
        assertEquals("吉林省长春市朝阳区", text(edit, R.id.adree_adr));
        ((EditText) view(edit, R.id.name_adr)).setText("王五");
        tap(edit, R.id.option);
        waitForToast("地址修改成功");
        pull(list);
        waitUntil("the edited address", () -> "王五".equals(text(rows.getChildAt(0), R.id.adree_company)));
        // Renaming the first address leaves the default on the second row.
        assertEquals(R.mipmap.pro_seleced, image(rows.getChildAt(1).findViewById(R.id.adree_seleced)));

        rows.getChildAt(0).findViewById(R.id.adree_delete).performClick();
        waitForToast("删除成功!");
        // Deleting the first row leaves only the second contact's address.
        waitUntil("one address left", () -> rows.getChildCount() == 1 && "李四".equals(text(rows.getChildAt(0), R.id.adree_company)));
    }

    /**
     * After one address exists, setting the default, deleting and refreshing must each fail
     * cleanly under error pages.
     */
    @Test
    public void addressListAnswersAnErrorPageAsAFailedRequest() {
        WecomeActivity home = mineTab("13710002103");
        tap(home, R.id.mine_adree);
        AdreeListActivity list = next(AdreeListActivity.class);
        addAddress(list, "张三", "13710002103");
        pull(list);
        ListView rows = view(list, R.id.list_view);
        waitUntil("the address", () -> rows.getChildCount() == 1);
        errorPages();
        rows.getChildAt(0).findViewById(R.id.adree_seleced).performClick();
        answeredAsFailed();
        rows.getChildAt(0).findViewById(R.id.adree_delete).performClick();
        answeredAsFailed();
        pull(list);
        answeredAsFailed();
        // The refresh header must not still show its refreshing text, so the failed pull ended the
        // refresh.
        assertNull(find(view(list, R.id.refreshLayout), "正在刷新..."));
    }

    /**
     * Fills the form one field at a time. Each submit shows the check for the first field still
     * wrong, in the order name, phone, phone format, region and street, and the form stays open.
     */
    @Test
    public void addressFormChecksShowTheirToasts() {
        WecomeActivity home = mineTab("13710000008");
        tap(home, R.id.mine_adree);
        AdreeListActivity list = next(AdreeListActivity.class);
        tap(list, R.id.option);
        AddadreeActivity form = next(AddadreeActivity.class);
        tap(form, R.id.option);
        waitForToast("请输入收货店名");
        ((EditText) view(form, R.id.name_adr)).setText("张三");
        tap(form, R.id.option);
        waitForToast("请输入手机号");
        ((EditText) view(form, R.id.phone_adr)).setText("1371000000a");
        tap(form, R.id.option);
        waitForToast("请输入正确的手机号!");
        ((EditText) view(form, R.id.phone_adr)).setText("13710000008");
        tap(form, R.id.option);
        waitForToast("请选择省市区");
        tap(form, R.id.adree_adr);
        // Opening the picker and confirming with temp accepts the default region, so only the
        // street is left empty.
        waitUntil("the regions", () -> texts(view(form, R.id.seleced_adree_three)).contains("辽宁省"));
        tap(form, R.id.temp);
        tap(form, R.id.option);
        waitForToast("请输入详细地址");
        assertFalse(form.isFinishing());
    }

    /**
     * Sends a join-us application with a real SMS code, checks it in the list and its detail,
     * cancels it there and checks the new state both on the server and on screen.
     */
    @Test
    public void joinUsApplicationIsSentAndListedWithItsDetail() throws Exception {
        String phone = "13710000009";
        WecomeActivity home = mineTab(phone);
        tap(home, R.id.mine_fapiao);
        AddweActivity list = next(AddweActivity.class);
        tap(list, R.id.option);
        AddweEdit form = next(AddweEdit.class);
        ((EditText) view(form, R.id.addwe_name)).setText("王五");
        ((EditText) view(form, R.id.addwe_adree)).setText("沈阳市和平区");
        ((EditText) view(form, R.id.addwe_phone)).setText(phone);
        ((EditText) view(form, R.id.addwe_code)).setText(smsCode(view(form, R.id.getcodeButton), phone));
        // tapText is used because the submit control is found by its shown text rather than by an
        // id.
        tapText(form, "提交");
        waitForToast("添加成功,等待后台审核!");
        assertTrue(form.isFinishing());

        tap(home, R.id.mine_fapiao); // the list, opened again
        ListView rows = view(next(AddweActivity.class), R.id.Addlistview);
        waitUntil("the application", () -> rows.getChildCount() == 1);
        assertEquals("沈阳市和平区", text(rows, R.id.add_adree));
        assertEquals("王五", text(rows, R.id.add_name));
        assertEquals("等待后台审核", text(rows, R.id.add_time));
        clickRow(rows, 0);
        AddweDetail detail = next(AddweDetail.class);
        assertEquals("王五", text(detail, R.id.addde_name));
        assertEquals("沈阳市和平区", text(detail, R.id.addde_adree));
        assertEquals(phone, text(detail, R.id.addde_phone));
        assertEquals("等待后台审核!", text(detail, R.id.addde_time));
        // Before cancelling, the list row and the detail show the same state text.
        assertEquals("正在代理", text(rows, R.id.add_state));
        assertEquals("正在代理", text(detail, R.id.addde_state));
        tapText(detail, "在线客服");
        next(OnlineListActivity.class);

        tapText(detail, "取消代理");
        waitForToast("取消代理成功!");
        assertTrue(detail.isFinishing());
        // The list endpoint is queried directly with the user_id and token from the app's prefs,
        // so the cancelled state is read from the server and not only from the screen.
        String held = new OkHttpClient().newCall(new Request.Builder().url(NetworkUrl.BaseUrl + NetworkUrl.AddWeListData
                + "?unionid=" + prefs(home).getString("user_id", "") + "&token=" + prefs(home).getString("token", ""))
                .post(new FormBody.Builder().build()).build()).execute().body().string();
        JSONObject application = new JSONObject(held).getJSONArray("data").getJSONObject(0);
        // The application the server returns first is the one the detail screen was opened for,
        // going by its add_id extra, and its status is 1 after cancelling.
        assertEquals(detail.getIntent().getStringExtra("add_id"), application.optString("id"));
        assertEquals("1", application.optString("status"));
        tap(home, R.id.mine_fapiao);
        ListView again = view(next(AddweActivity.class), R.id.Addlistview);
        waitUntil("the cancelled application", () -> again.getChildCount() == 1);
        assertEquals("已取消代理", text(again, R.id.add_state));
        clickRow(again, 0);
        assertEquals("已取消代理", text(next(AddweDetail.class), R.id.addde_state));
    }

    /**
     * Each submit shows the check for the first field still empty; a code that is not the one sent
     * gets its own toast and the form stays open.
     */
    @Test
    public void joinUsFormChecksEachFieldAndTheCode() {
        String phone = "13710000010";
        WecomeActivity home = mineTab(phone);
        tap(home, R.id.mine_fapiao);
        tap(next(AddweActivity.class), R.id.option);
        AddweEdit form = next(AddweEdit.class);
        // Asking for a code with no phone entered shows the phone check before any request.
        tap(form, R.id.getcodeButton);
        waitForToast("请输入手机号");
        tapText(form, "提交");
        waitForToast("请输入姓名");
        ((EditText) view(form, R.id.addwe_name)).setText("王五");
        tapText(form, "提交");
        waitForToast("请输入代理区域");
        ((EditText) view(form, R.id.addwe_adree)).setText("沈阳市和平区");
        tapText(form, "提交");
        waitForToast("请输入手机号");
        ((EditText) view(form, R.id.addwe_phone)).setText(phone);
        tapText(form, "提交");
        waitForToast("请输入验证码");
        ((EditText) view(form, R.id.addwe_code)).setText("000000x");
        tapText(form, "提交");
        waitForToast("网络异常!");
        assertFalse(form.isFinishing());
    }

    /**
     * Under error pages, loading the application list, asking for a code and submitting each end
     * as a failed request.
     */
    @Test
    public void joinUsAnswersAnErrorPageAsAFailedRequest() {
        WecomeActivity home = mineTab("13710002304");
        errorPages();
        tap(home, R.id.mine_fapiao);
        AddweActivity list = next(AddweActivity.class);
        answeredAsFailed();
        tap(list, R.id.option);
        AddweEdit form = next(AddweEdit.class);
        ((EditText) view(form, R.id.addwe_name)).setText("王五");
        ((EditText) view(form, R.id.addwe_adree)).setText("沈阳市和平区");
        ((EditText) view(form, R.id.addwe_phone)).setText("13710002304");
        ((EditText) view(form, R.id.addwe_code)).setText("123456");
        tap(form, R.id.getcodeButton);
        answeredAsFailed();
        tapText(form, "提交");
        answeredAsFailed();
        assertFalse(form.isFinishing());
    }

    /**
     * Fills the loan form from the home entry through the intro screen and submits it. The same
     * entry then opens the applied screen instead of the intro.
     */
    @Test
    public void loanApplicationFromTheHomeEntryThenTheEntryShowsItIsApplied() {
        String phone = "13710000011";
        WecomeActivity home = logIn(phone);
        waitUntil("the loan entry", () -> find(home.getWindow().getDecorView(), "小额贷款") != null);
        tapText(home, "小额贷款");
        LoansOnceActivity intro = next(LoansOnceActivity.class);
        tap(intro, R.id.gif_image);
        LoansActivity form = next(LoansActivity.class);
        ((EditText) view(form, R.id.name_input)).setText("孙七");
        ((EditText) view(form, R.id.age_input)).setText("35");
        ((EditText) view(form, R.id.phone_input)).setText(phone);
        ((EditText) view(form, R.id.card_input)).setText("210102199001011234");
        // nv and houseLin_2 are choices the form needs before it can be posted.
        tap(form, R.id.nv);
        tap(form, R.id.houseLin_2);
        ((EditText) view(form, R.id.code_input)).setText(smsCode(view(form, R.id.getcodebtnnum), phone));
        tap(form, R.id.post);
        waitForToast("上传成功!");
        // After upload the app starts the tab host with the ShopCar extra set to 0; started
        // consumes that start.
        assertEquals("0", started(WecomeActivity.class).getStringExtra("ShopCar"));

        tapText(home, "小额贷款");
        next(LoansTwoActivity.class);
    }

    /**
     * Each post shows the check for the first field still wrong. A code of the right form but not
     * the one sent passes the local checks and is refused last.
     */
    @Test
    public void loanFormChecksItsFieldsAndTheCode() {
        String phone = "13710000012";
        WecomeActivity home = logIn(phone);
        waitUntil("the loan entry", () -> find(home.getWindow().getDecorView(), "小额贷款") != null);
        tapText(home, "小额贷款");
        tap(next(LoansOnceActivity.class), R.id.gif_image);
        LoansActivity form = next(LoansActivity.class);
        ((EditText) view(form, R.id.phone_input)).setText("1371000001");
        // Ten digits fail the phone check before a code is requested.
        tap(form, R.id.getcodebtnnum);
        waitForToast("请输入正确手机号");
        tap(form, R.id.post);
        waitForToast("请输入姓名");
        ((EditText) view(form, R.id.name_input)).setText("孙七");
        tap(form, R.id.post);
        waitForToast("请输入年龄");
        ((EditText) view(form, R.id.age_input)).setText("35");
        ((EditText) view(form, R.id.phone_input)).setText(phone);
        tap(form, R.id.post);
        waitForToast("请输入验证码");
        ((EditText) view(form, R.id.code_input)).setText("000000x");
        tap(form, R.id.post);
        waitForToast("请输入身份证号");
        ((EditText) view(form, R.id.card_input)).setText("210102199001011234");
        tap(form, R.id.post);
        waitForToast("验证码错误");
    }

    /**
     * With every field filled, requesting a code and posting must each end as a failed request
     * under error pages.
     */
    @Test
    public void loanFormAnswersAnErrorPageAsAFailedRequest() {
        String phone = "13710002305";
        WecomeActivity home = logIn(phone);
        waitUntil("the loan entry", () -> find(home.getWindow().getDecorView(), "小额贷款") != null);
        tapText(home, "小额贷款");
        tap(next(LoansOnceActivity.class), R.id.gif_image);
        LoansActivity form = next(LoansActivity.class);
        ((EditText) view(form, R.id.name_input)).setText("孙七");
        ((EditText) view(form, R.id.age_input)).setText("35");
        ((EditText) view(form, R.id.phone_input)).setText(phone);
        ((EditText) view(form, R.id.card_input)).setText("210102199001011234");
        ((EditText) view(form, R.id.code_input)).setText("123456");
        errorPages();
        tap(form, R.id.getcodebtnnum);
        answeredAsFailed();
        tap(form, R.id.post);
        answeredAsFailed();
    }

    /**
     * For a non-member, the service list has five rows: the exclusive header, the open-VIC row,
     * the ordinary header and two contacts with their hours. A contact's detail dials its number.
     */
    @Test
    public void customerServiceListsOrdinaryContactsAndOpensOne() {
        WecomeActivity home = mineTab("13710000013");
        tap(home, R.id.mine_kefu);
        OnlineListActivity service = next(OnlineListActivity.class);
        ListView contacts = view(service, R.id.list_view);
        waitUntil("the contacts", () -> contacts.getChildCount() == 5);
        String shown = texts(contacts);
        assertTrue(shown, shown.startsWith("专属客服\n") && shown.contains("普通客服\n客服小李(9:00-18:00)\n客服小王(12:00-22:00)\n"));
        contacts.getChildAt(1).findViewById(R.id.kefu_open).performClick(); // not a VIC member: the open-VIC row
        next(RechargeActivity.class);
        // Row 3 is the first ordinary contact, below the two exclusive rows and the ordinary
        // header.
        clickRow(contacts, 3);
        OnlineDetailActivity detail = next(OnlineDetailActivity.class);
        assertEquals("客服小李", text(detail, R.id.title));
        assertEquals("13000000002", text(detail, R.id.kefu_dephone));
        assertEquals("9:00-18:00", text(detail, R.id.kefu_detime));
        tap(detail, R.id.call_phone);
        // The dial intent names no component, so it is read directly; started would compare a
        // component class name.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13000000002", dial.getDataString());
    }

    // ------------------------------------------------------------------ helpers

    /** Logged in, on the mine tab chosen from the bottom bar, with the profile shown. */
    private static WecomeActivity mineTab(String phone) {
        // Logs in and switches the bottom bar to the mine tab.
        WecomeActivity home = logIn(phone);
        home.findViewById(R.id.rl_my).performClick();
        // The profile views exist only once the mine fragment is shown, and the name is filled by
        // an answer, so both are awaited.
        waitUntil("the profile", () -> home.findViewById(R.id.mine_name) != null && text(home, R.id.mine_name).length() > 0);
        return home;
    }

    /** Adds an address in the default region (辽宁省沈阳市和平区) from the address list, not as the default. */
    private static void addAddress(AdreeListActivity list, String name, String phone) {
        tap(list, R.id.option);
        AddadreeActivity form = next(AddadreeActivity.class);
        fillAddress(form, name, phone, "和平路1号");
        // temp accepts the default region and new_seleced is tapped before saving; the form closes
        // only after the save is answered.
        tap(form, R.id.temp);
        tap(form, R.id.new_seleced);
        tap(form, R.id.option);
        waitUntil("the saved address", form::isFinishing);
    }

    /** The product screen as the home and search lists open it. */
    private static CommodityDetailActivity product(String itemId, String title) {
        // Builds the product screen directly from a shop_id extra, the same extra the favourites
        // and message tests read back, and waits until the title shows.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("shop_id", itemId);
        CommodityDetailActivity product = Robolectric.buildActivity(CommodityDetailActivity.class, show).setup().get();
        waitUntil("the product", () -> texts(product.getWindow().getDecorView()).contains(title));
        return product;
    }

    private static void follow(String itemId, String title) {
        // Following is confirmed by the success toast, which the favourites and messages tests
        // rely on.
        tap(product(itemId, title), R.id.detai_guanzhu);
        waitForToast("关注成功");
    }

    /** Buys one now from the product screen and pays from the balance (the address must be in 沈阳). */
    private static void buyWithBalance(String itemId, String title) {
        buyWithBalance(product(itemId, title));
    }

    /** Buys now the quantity that the product screen shows and pays from the balance. */
    private static void buyWithBalance(CommodityDetailActivity product) {
        tap(product, R.id.detail_buy);
        PostOrderActivity confirm = next(PostOrderActivity.class);
        // The order screen fills the default address by its own call, so the buyer needs a default
        // address in that city before buying.
        waitUntil("the default address", () -> texts(confirm.getWindow().getDecorView()).contains("沈阳"));
        tap(confirm, R.id.post_btn);
        PayTypeActivity pay = next(PayTypeActivity.class);
        // Choosing the balance before paying makes the payment draw on the wallet balance that the
        // balance tests read.
        tap(pay, R.id.pay_yue);
        tap(pay, R.id.recharge_pay);
        waitForToast("购买成功!");
        // A successful purchase starts the tab host again; started consumes that start so the
        // caller's next call to next sees only its own screen.
        started(WecomeActivity.class);
    }

    /** Opens the message list just started and taps its first message. */
    private static void tapFirstMessage() {
        // The tap that led here started MessDetailActivity, and next creates it before its list is
        // awaited.
        ListView rows = view(next(MessDetailActivity.class), R.id.list_mess_view);
        waitUntil("a message", () -> rows.getChildCount() > 0);
        clickRow(rows, 0);
    }

    /** The view of this fragment of the wallet's tabs, or null before it is made. */
    private static View walletTab(FragmentActivity activity, Class<?> fragment) {
        // Each wallet tab fragment is tagged with its class's toString, so the lookup returns null
        // until that tab has been shown once.
        android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(fragment.toString());
        return f == null ? null : f.getView();
    }

    private static GridView grid(View root) {
        return root.findViewById(R.id.grid_view);
    }

    private static void tap(Activity activity, int id) {
        view(activity, id).performClick();
    }

    /**
     * Taps a view under any root, such as a fragment's view, failing first when the id is not
     * there.
     */
    private static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    private static int image(View imageView) {
        // Reads, through Robolectric's shadow, the resource id the shown drawable was made from,
        // so images compare with R.mipmap ids.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    private static boolean signed(SignActivity sign, String day) {
        // Searches the month grid's cells for the one showing this day number.
        GridView days = view(sign, R.id.grid_view);
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            if (day.equals(text(cell, R.id.sign_day))) {
                ImageView mark = cell.findViewById(R.id.sign_image);
                // A day counts as signed only when its cell has a drawable made from the signed
                // image.
                return mark.getDrawable() != null && image(mark) == R.mipmap.signimgae;
            }
        }
        // A missing cell fails the test, so a grid that never lists today cannot pass as unsigned.
        throw new AssertionError("no cell for day " + day);
    }

    /** The text drawn in red (the selected tab). */
    private static String redText(View root) {
        // Depth first, the first visible text in this colour wins; null means no tab is
        // highlighted.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getCurrentTextColor() == 0xffee0008) {
            return ((TextView) root).getText().toString();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String found = redText(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // ListView children cover only the rows on screen, so the position is offset by the first
        // visible one; a row off screen gives null and fails.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        // performItemClick calls the list's item listener the way a tap on that row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Pulls the address list down to refresh it. */
    private static void pull(AdreeListActivity list) {
        SmartRefreshLayout refresh = view(list, R.id.refreshLayout);
        // A downward drag of half the layout's height pulls the refresh header out, and the
        // refresh then reloads the address list.
        drag(refresh, refresh.getHeight() / 2f);
    }
}
