/*
 * Exercises the home screen's four tender tabs, the category popup and the search screen under
 * Robolectric, checking row counts, toasts and the activities they start. Tab views are reached
 * through the home fragment's child fragment manager by the pager's switcher tag, and FIRST_PAGES
 * holds the row count each tab should show after a fresh load. Most checks are awaited by name.
 * Several tests instead step an answer through runUntilSent, awaitAnsweredOffMain and
 * awaitAnswered, so the rows can be checked after an answer arrives off the main thread but before
 * the main thread applies it.
 */
package com.lordario.aide;

import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.home.FindActivity;
import com.lordario.aide.home.HomeFragment;
import com.lordario.aide.home.OverActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 3, 4 and 5: the tender lists of the home tabs, the category filter and the search. */
public class HomeTest extends AppTestBase {

    /**
     * Finds the pager page at a position by the tag a FragmentPagerAdapter gives it:
     * "android:switcher:", then the pager's view id, then the position. A page the pager has not
     * built gives a null fragment, so getView then throws a NullPointerException.
     */
    private static View tab(MainActivity main, int position) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        Fragment tab = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_viewpager + ":" + position);
        return tab.getView();
    }

    /**
     * Returns the texts of the rows in a tab's list, read after the list has gone through layOut.
     */
    private static List<String> shown(View tab) {
        return texts(layOut((RecyclerView) tab.findViewById(R.id.all_XRecyclerView)));
    }

    /** The first page of each tab: all, in progress, not started, ended. */
    private static final int[] FIRST_PAGES = {10, 10, 3, 3};

    /**
     * Waits for tab 0, then 1, 2 and 3 to reach their FIRST_PAGES counts and returns their views
     * indexed by position. The count is copied to a local so the lambda captures an effectively
     * final value.
     */
    private static View[] loadedTabs(MainActivity main) {
        View[] tabs = new View[4];
        for (int i = 0; i < 4; i++) {
            View tab = tab(main, i);
            int count = FIRST_PAGES[i];
            await("tab " + i, () -> rows(tab, R.id.all_XRecyclerView) == count);
            tabs[i] = tab;
        }
        return tabs;
    }

    /**
     * Checks without waiting that every tab still shows exactly its first page. It is called
     * between answer steps, where a doubled or half-applied answer would show up as a different
     * count.
     */
    private static void assertFirstPages(View[] tabs) {
        for (int i = 0; i < 4; i++) {
            assertEquals("tab " + i, FIRST_PAGES[i], rows(tabs[i], R.id.all_XRecyclerView));
        }
    }

    /** Picks 全部 in the category popup, which reloads every tab. */
    private static void pickAll(MainActivity main) {
        // The popup is opened first so that R.id.all_type can be clicked.
        main.findViewById(R.id.goods_type).performClick();
        main.findViewById(R.id.all_type).performClick();
    }

    @Test
    public void tabsListTendersByStateAndLoadMoreToTheEnd() {
        // The all tab should show 10 rows on page 1 and 8 more on page 2, 18 in all. After that,
        // one more load should bring the "已全部加载" toast instead of rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View all = tab(main, 0);
        await("first page", () -> rows(all, R.id.all_XRecyclerView) == 10);
        ((SmartRefreshLayout) all.findViewById(R.id.rec_SmartRefreshLayout)).autoLoadMore();
        await("second page", () -> rows(all, R.id.all_XRecyclerView) == 18);
        SmartRefreshLayout refresh = all.findViewById(R.id.rec_SmartRefreshLayout);
        // autoLoadMore returns whether the layout started a load, so awaiting it retries until the
        // earlier load has finished and a new one is accepted.
        await("load more again", refresh::autoLoadMore);
        awaitToast("已全部加载");
        // Each state tab must contain its own state text and neither of the others. For example,
        // tab 2 waits for 3 rows, contains "待开始", and lacks "进行中" and "已结束".
        String[] states = {"进行中", "待开始", "已结束"};
        int[] counts = {10, 3, 3};
        for (int i = 1; i <= 3; i++) {
            View tab = tab(main, i);
            int count = counts[i - 1];
            await("tab " + i, () -> rows(tab, R.id.all_XRecyclerView) == count);
            List<String> texts = shown(tab);
            for (String other : states) {
                assertEquals(other.equals(states[i - 1]), texts.contains(other));
            }
        }
        // The search entry on the home screen must start FindActivity.
        main.findViewById(R.id.find_linear).performClick();
        assertEquals(FindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void eachAnswerReplacesATabsRowsOnceAndOnTheMainThread() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tabs = loadedTabs(main);
        // Two picks in a row: two loads of every tab are on their way at once.
        pickAll(main);
        pickAll(main);
        // Straight after the two picks, before any answer is handled, the old first pages are
        // still shown.
        assertFirstPages(tabs);
        // An answer that has arrived off the main thread must not change the rows yet.
        awaitAnsweredOffMain();
        assertFirstPages(tabs);
        // Once all answers are handled, each tab still holds exactly one first page. Two loads of
        // 10 must not leave 20 rows.
        awaitAnswered();
        assertFirstPages(tabs);
        ((SmartRefreshLayout) tabs[0].findViewById(R.id.rec_SmartRefreshLayout)).autoLoadMore();
        runUntilSent();
        awaitAnsweredOffMain();
        assertEquals(10, rows(tabs[0], R.id.all_XRecyclerView));
        await("second page", () -> rows(tabs[0], R.id.all_XRecyclerView) == 18);
    }

    @Test
    public void aDroppedNetworkKeepsTheRowsAndThePageToLoadNext() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tabs = loadedTabs(main);
        // With the network cut, load more on tab 0 must end in the "网络出错" toast.
        offline();
        SmartRefreshLayout all = tabs[0].findViewById(R.id.rec_SmartRefreshLayout);
        all.autoLoadMore();
        awaitToast("网络出错");
        // A pick made while still offline must leave every tab's loaded rows in place.
        pickAll(main);
        awaitAnswered();
        assertFirstPages(tabs);
        // Back online, load more must reach 18 rows (10 + 8), which means the failed load did not
        // move on the page to fetch next.
        online();
        await("load more again", all::autoLoadMore);
        await("the page that failed", () -> rows(tabs[0], R.id.all_XRecyclerView) == 18);
    }

    @Test
    public void anErrorAnswerLeavesTheRowsAndClosesTheSearchDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] tabs = loadedTabs(main);
        // From here every request gets error_code "1". The pick must keep the rows and show "网络出错"
        // as the latest toast.
        answering(request -> "{\"error_code\":\"1\",\"error_msg\":\"服务器错误\"}");
        pickAll(main);
        awaitAnswered();
        assertFirstPages(tabs);
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
        // A search under the same error answer must still dismiss the latest dialog once its
        // answer is handled.
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        type(find, R.id.find_edit, "采购");
        find.findViewById(R.id.find_button).performClick();
        await("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A page of one tender with this template, as the server sends it. */
    private static String page(String template) {
        // Builds a page holding one tender whose page_info reports two pages, so a list that gets
        // it as page 1 still offers load more. Only template_code changes between calls.
        return "{\"error_code\":\"0\",\"data\":{\"page_info\":{\"page_total\":2},\"list\":[{\"category_id\":\"1\","
                + "\"bid_number\":\"ZB0099\",\"bid_name\":\"劳务采购\",\"bid_company\":\"南京建工集团\",\"bid_place\":\"南京\","
                + "\"bid_deliverytime\":\"2027-01-15\",\"end_time\":\"1900000000\",\"start_time\":\"1700000000\",\"views\":\"1\","
                + "\"joins\":\"0\",\"create_time\":\"1700000000\",\"is_bond\":\"0\",\"template_code\":\"" + template + "\","
                + "\"product_list\":[{\"product_name\":\"松木板\",\"long\":\"2000\",\"wide\":\"200\",\"thick\":\"20\","
                + "\"unit\":\"立方\",\"quantity\":\"5\",\"price\":\"1800\"}]}]}}";
    }

    @Test
    public void aNextPageComesAfterAFirstPageWithNoRowToShow() throws Exception {
        // Page 1 holds a tender of a template no list shows, page 2 a wood one.
        answering(request -> page(request.matches("(?s).*name=\"page\"\r\n[^\r]*\r\n\r\n2\r\n.*") ? "wood" : "service"));
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        type(find, R.id.find_edit, "劳务");
        find.findViewById(R.id.find_button).performClick();
        // A set adapter marks page 1 as handled even though its only tender shows no row.
        await("first page", () -> ((RecyclerView) find.findViewById(R.id.find_recyclerView)).getAdapter() != null);
        ((SmartRefreshLayout) find.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        // Page 2 brings the one wood tender, so the search list shows one row.
        await("second page", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The not started and the ended tabs.
        for (int i = 2; i <= 3; i++) {
            View tab = tab(main, i);
            // Each tab's page 2 answer arrives off the main thread with the list still empty, and
            // then the wood row appears.
            await("first page", () -> ((RecyclerView) tab.findViewById(R.id.all_XRecyclerView)).getAdapter() != null);
            ((SmartRefreshLayout) tab.findViewById(R.id.rec_SmartRefreshLayout)).autoLoadMore();
            runUntilSent();
            awaitAnsweredOffMain();
            assertEquals(0, rows(tab, R.id.all_XRecyclerView));
            await("second page", () -> rows(tab, R.id.all_XRecyclerView) == 1);
        }
    }

    @Test
    public void aCategoryFiltersEveryTabAndAllResetsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.goods_type).performClick();
        RecyclerView grid = main.findViewById(R.id.goods_type_rec);
        await("categories", () -> grid.getAdapter() != null);
        // Choosing the first category must relabel the popup button as "木材".
        layOut(grid).getChildAt(0).performClick();
        assertEquals("木材", text(main.getWindow().getDecorView(), R.id.goods_type));
        // Tab 3 holds 3 tenders on a fresh load, but only 1 of them under this category.
        View over = tab(main, 3);
        await("wood only", () -> rows(over, R.id.all_XRecyclerView) == 1);
        assertTrue(shown(over).contains("木材采购 第16批"));
        main.findViewById(R.id.goods_type).performClick();
        // The fourth category leaves tab 3 with no tender, which must make its no-data layout
        // visible.
        layOut(grid).getChildAt(3).performClick();
        await("empty state", () -> over.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.goods_type).performClick();
        // Picking all restores the button's spaced label "全  部" and tab 3's 3 rows.
        main.findViewById(R.id.all_type).performClick();
        assertEquals("全  部", text(main.getWindow().getDecorView(), R.id.goods_type));
        await("all again", () -> rows(over, R.id.all_XRecyclerView) == 3);
    }

    @Test
    public void searchFindsByKeywordAndANewSearchStartsAfresh() throws Exception {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        type(find, R.id.find_edit, "采购");
        find.findViewById(R.id.find_button).performClick();
        await("first page", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 10);
        ((SmartRefreshLayout) find.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        // As on the home tabs, page 2's answer arrives off the main thread first, and the 10 rows
        // stay until the main thread appends 8 more.
        runUntilSent();
        awaitAnsweredOffMain();
        assertEquals(10, rows(find.getWindow().getDecorView(), R.id.find_recyclerView));
        await("second page", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 18);
        // A new keyword starts again from page 1. It replaces the 18 rows with 6, rather than
        // adding to them.
        type(find, R.id.find_edit, "木材");
        find.findViewById(R.id.find_button).performClick();
        // The old rows stay until the main thread takes the answer.
        assertEquals(18, rows(find.getWindow().getDecorView(), R.id.find_recyclerView));
        await("wood tenders", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 6);
        RecyclerView list = layOut(find.findViewById(R.id.find_recyclerView));
        // No result row may start with "五金" or "辅料".
        for (String shown : texts(list)) {
            assertFalse(shown.startsWith("五金") || shown.startsWith("辅料"));
        }
        // A result row opens OverActivity.
        list.getChildAt(0).performClick();
        assertEquals(OverActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A keyword that matches nothing must bring the "暂无查找内容" toast and empty the list down to
        // zero rows.
        type(find, R.id.find_edit, "不存在的货物");
        find.findViewById(R.id.find_button).performClick();
        awaitToast("暂无查找内容");
        await("old rows gone", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 0);
    }
}
