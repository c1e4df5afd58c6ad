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

import java.util.List;

/** Jobs 3, 4 and 5: the tender lists of the home tabs, the category filter and the search. */
public class HomeTest extends AppTestBase {

    private static View tab(MainActivity main, int position) {
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        Fragment tab = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.home_viewpager + ":" + position);
        return tab.getView();
    }

    private static List<String> shown(View tab) {
        return texts(layOut((RecyclerView) tab.findViewById(R.id.all_XRecyclerView)));
    }

    @Test
    public void tabsListTendersByStateAndLoadMoreToTheEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View all = tab(main, 0);
        await("first page", () -> rows(all, R.id.all_XRecyclerView) == 10);
        ((SmartRefreshLayout) all.findViewById(R.id.rec_SmartRefreshLayout)).autoLoadMore();
        await("second page", () -> rows(all, R.id.all_XRecyclerView) == 18);
        SmartRefreshLayout refresh = all.findViewById(R.id.rec_SmartRefreshLayout);
        await("load more again", refresh::autoLoadMore);
        awaitToast("已全部加载");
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
        main.findViewById(R.id.find_linear).performClick();
        assertEquals(FindActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCategoryFiltersEveryTabAndAllResetsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.goods_type).performClick();
        RecyclerView grid = main.findViewById(R.id.goods_type_rec);
        await("categories", () -> grid.getAdapter() != null);
        layOut(grid).getChildAt(0).performClick();
        assertEquals("木材", text(main.getWindow().getDecorView(), R.id.goods_type));
        View over = tab(main, 3);
        await("wood only", () -> rows(over, R.id.all_XRecyclerView) == 1);
        assertTrue(shown(over).contains("木材采购 第16批"));
        main.findViewById(R.id.goods_type).performClick();
        layOut(grid).getChildAt(3).performClick();
        await("empty state", () -> over.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.goods_type).performClick();
        main.findViewById(R.id.all_type).performClick();
        assertEquals("全  部", text(main.getWindow().getDecorView(), R.id.goods_type));
        await("all again", () -> rows(over, R.id.all_XRecyclerView) == 3);
    }

    @Test
    public void searchFindsByKeywordAndANewSearchStartsAfresh() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        type(find, R.id.find_edit, "采购");
        find.findViewById(R.id.find_button).performClick();
        await("first page", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 10);
        ((SmartRefreshLayout) find.findViewById(R.id.smartRefreshLayout)).autoLoadMore();
        await("second page", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 18);
        type(find, R.id.find_edit, "木材");
        find.findViewById(R.id.find_button).performClick();
        await("wood tenders", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 6);
        RecyclerView list = layOut(find.findViewById(R.id.find_recyclerView));
        for (String shown : texts(list)) {
            assertFalse(shown.startsWith("五金") || shown.startsWith("辅料"));
        }
        list.getChildAt(0).performClick();
        assertEquals(OverActivity.class.getName(), nextStarted().getComponent().getClassName());
        type(find, R.id.find_edit, "不存在的货物");
        find.findViewById(R.id.find_button).performClick();
        awaitToast("暂无查找内容");
        await("old rows gone", () -> rows(find.getWindow().getDecorView(), R.id.find_recyclerView) == 0);
    }
}
