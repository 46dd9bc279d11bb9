/*
 * Robolectric tests that drive product search from the home tab's search bar: the search screen
 * with its hot words and history, the refusal of an empty query, the results list with its
 * sorting, paging and pull-to-refresh, and the opening of a product. Each test logs in, clicks
 * through screens and picks up each new activity with next, then polls with waitUntil for text
 * that arrives after a network answer. The helpers rows, prices and sales turn the results
 * adapter's rows into text, so the checks compare strings and numbers rather than views.
 */
package com.alvivio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivio.FirstController.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends MallTestBase {
    @Test
    public void searchShowsHotWordsKeepsHistoryAndOpensResults() {
        WecomeActivity home = logIn("13900000821");
        MainFragment tab = homeTab(home);
        tab.getView().findViewById(R.id.seach_lin).performClick();
        SeachActivity search = next(SeachActivity.class);
        EditText box = search.findViewById(R.id.title);
        // The search box starts with the first hot word shown on the home tab, not with an empty
        // query.
        assertEquals(text(tab.getView(), R.id.hot_1), box.getText().toString());
        View tags = search.findViewById(R.id.flow);
        // The tag flow fills only after the hot words load, so the test waits for them instead of
        // asserting at once.
        waitUntil("the hot words", () -> texts(tags).contains("矿泉水\n"));
        // This account has no searches yet, so its history list starts empty.
        assertEquals("", texts(search.findViewById(R.id.history_recy)));
        box.setText("");
        search.findViewById(R.id.option).performClick();
        waitForToast("请输入搜索内容");
        assertFalse(prefs(search).contains("historyData")); // a refused search is not kept
        box.setText("饮料");
        search.findViewById(R.id.option).performClick();
        // An accepted query opens the results screen.
        MainActivity results = next(MainActivity.class);
        ListView list = results.findViewById(R.id.list_view);
        // The query "饮料" is expected to give five results.
        waitUntil("the results", () -> list.getAdapter().getCount() == 5);
        // Each row shows the name, then the size, then the packaging, one per line, so a change to
        // that order breaks this prefix.
        assertTrue(rows(list).startsWith("雪原啤酒\n产品尺寸: 500ml×12\n产品包装:箱装\n"));

        // A second visit opens a new search screen, and its history shows only the one accepted
        // query, not the refused empty one.
        tab.getView().findViewById(R.id.seach_lin).performClick();
        SeachActivity again = next(SeachActivity.class);
        RecyclerView history = again.findViewById(R.id.history_recy);
        waitUntil("the history", () -> texts(history).equals("饮料\n"));
        EditText box2 = again.findViewById(R.id.title);
        // Tapping a history row copies its text into the search box.
        history.getChildAt(0).findViewById(R.id.history_back).performClick();
        assertEquals("饮料", box2.getText().toString());
        ViewGroup flow = again.findViewById(R.id.flow);
        // Index 1 is clicked next, so the wait needs at least two children in the flow.
        waitUntil("the hot words", () -> flow.getChildCount() > 1);
        flow.getChildAt(1).performClick();
        assertEquals(((TextView) flow.getChildAt(1)).getText().toString(), box2.getText().toString());
        // Clearing the history first asks for confirmation, and the shadow gives the latest dialog
        // shown.
        again.findViewById(R.id.guanbi).performClick();
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除所有历史搜索?", shadowOf(clear).getMessage().toString());
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the history cleared", () -> texts(history).isEmpty());
        // After confirming, the key is kept but holds an empty string; had it been removed, the
        // "?" default would show instead.
        assertEquals("", prefs(again).getString("historyData", "?"));
    }

    @Test
    public void failedRequestsEndTheLoadingAndTheRefreshWithAMessage() throws IOException {
        MainFragment tab = homeTab(logIn("13900002411"));
        errorPages();
        tab.getView().findViewById(R.id.seach_lin).performClick();
        SeachActivity search = next(SeachActivity.class);
        // Each answeredAsFailed comes after the step whose request it fails: the hot words here,
        // then the search, then each refresh.
        answeredAsFailed(); // the hot words
        ((EditText) search.findViewById(R.id.title)).setText("饮料");
        search.findViewById(R.id.option).performClick();
        MainActivity results = next(MainActivity.class);
        answeredAsFailed();
        View refresh = results.findViewById(R.id.refreshLayout);
        // A downward drag of 300 starts a refresh, and that refresh's request is failed next.
        drag(refresh, 300);
        answeredAsFailed();
        // The header going back to its idle text shows that the refresh ended even though the
        // request failed.
        waitUntil("the refresh ended", () -> texts(refresh).contains("下拉可以刷新\n"));
        // The same must hold when the device is offline.
        offline();
        drag(refresh, 300);
        answeredAsFailed();
        waitUntil("the refresh ended", () -> texts(refresh).contains("下拉可以刷新\n"));
    }

    @Test
    public void resultsSortPageAndOpenTheirProduct() {
        WecomeActivity home = logIn("13900000822");
        homeTab(home).getView().findViewById(R.id.seach_lin).performClick();
        SeachActivity search = next(SeachActivity.class);
        ((EditText) search.findViewById(R.id.title)).setText("饮料");
        search.findViewById(R.id.option).performClick();
        MainActivity results = next(MainActivity.class);
        ListView list = results.findViewById(R.id.list_view);
        waitUntil("the results", () -> list.getAdapter().getCount() == 5);
        // The first click on Price sorts from high to low, and a second click reverses the order.
        results.findViewById(R.id.Price).performClick();
        waitUntil("price high to low", () -> prices(list).equals("[268.0, 59.0, 49.9, 39.9, 29.9]"));
        results.findViewById(R.id.Price).performClick();
        waitUntil("price low to high", () -> prices(list).equals("[29.9, 39.9, 49.9, 59.0, 268.0]"));
        results.findViewById(R.id.Xiaoliang).performClick();
        waitUntil("by sales, high to low", () -> {
            List<Integer> sales = sales(list);
            // Passes only when no sales figure is smaller than the one after it.
            for (int i = 1; i < sales.size(); i++) if (sales.get(i - 1) < sales.get(i)) return false;
            // Also requires all five rows to carry a sales line.
            return sales.size() == 5;
        });
        // Zonghe brings back the first order, with 雪原啤酒 on top.
        results.findViewById(R.id.Zonghe).performClick();
        waitUntil("the default order", () -> rows(list).startsWith("雪原啤酒\n") && list.getAdapter().getCount() == 5);

        View refresh = results.findViewById(R.id.refreshLayout);
        list.setSelection(4); // scrolled to the end
        waitUntil("the end of the list", () -> !list.canScrollVertically(1));
        drag(refresh, -300); // load more: the 5 results fit one page of 7
        waitUntil("the end of the results", () -> texts(refresh).endsWith("没有更多数据了\n"));
        // No page was added, so the count stays at 5.
        assertEquals(5, list.getAdapter().getCount());
        list.setSelection(0);
        waitUntil("the top of the list", () -> !list.canScrollVertically(-1));
        drag(refresh, 300);
        // A pull-down reload puts the footer back to its load-more text, so the no-more-data state
        // does not outlast a refresh.
        waitUntil("the results reloaded", () -> texts(refresh).endsWith("上拉加载更多\n") && list.getAdapter().getCount() == 5);
        // The row at position 2 in the default order opens the product with shop id 10301.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("10301", started(CommodityDetailActivity.class).getStringExtra("shop_id"));

        ((EditText) results.findViewById(R.id.title)).setText("");
        // The results screen has its own search box, and it refuses an empty query with the same
        // toast.
        results.findViewById(R.id.option).performClick();
        waitForToast("请输入搜索内容");
    }

    /** Every row of the list as it is drawn (not only those on the screen), one text per line. */
    static String rows(ListView list) {
        // Each row is built from the adapter with a null convertView, so rows off the screen are
        // included too.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    /** The prices of the listed rows, as shown after "¥". */
    private static String prices(ListView list) {
        List<String> out = new ArrayList<>();
        // substring(1) drops the "¥", and List.toString gives the "[a, b]" form that the expected
        // strings use.
        for (String line : rows(list).split("\n")) if (line.startsWith("¥")) out.add(line.substring(1));
        return out.toString();
    }

    private static List<Integer> sales(ListView list) {
        List<Integer> out = new ArrayList<>();
        // substring(3) drops the three characters of "销量:", and parseInt throws if the rest is not
        // a whole number.
        for (String line : rows(list).split("\n")) if (line.startsWith("销量:")) out.add(Integer.parseInt(line.substring(3)));
        return out;
    }
}
