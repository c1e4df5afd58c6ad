package com.lordario.aide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.home.ApplyBidActivity;
import com.lordario.aide.home.BidSucessActivity;
import com.lordario.aide.home.LokeFileActivity;
import com.lordario.aide.home.OverActivity;
import com.lordario.aide.my.BidRedodActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;


/** Jobs 6, 7 and 8: a tender's detail, its files' preview and the offer. */
public class TenderTest extends AppTestBase {

    private static OverActivity detail(String number) {
        OverActivity over = Robolectric.buildActivity(OverActivity.class,
                new Intent(app(), OverActivity.class).putExtra("bid_number", number)).setup().get();
        await("detail", () -> ((RecyclerView) over.findViewById(R.id.bid_List)).getAdapter() != null);
        return over;
    }

    @Test
    public void detailShowsTheTenderItsFilesAndItsBidders() throws Exception {
        login("13800000001", "123456");
        OverActivity over = detail("ZB0001");
        View screen = over.getWindow().getDecorView();
        assertEquals("进行中", text(screen, R.id.bid_status));
        assertTrue(text(screen, R.id.bid_tonew_time).startsWith("距投标截止："));
        assertEquals("木材采购 第1批", text(screen, R.id.bid_name));
        assertEquals("投标（2）", text(screen, R.id.bid_counts));
        assertEquals(2, rows(screen, R.id.bid_info_recyclerView));
        assertEquals(3, rows(screen, R.id.bid_file_recyclerView));
        RecyclerView preview = layOut(over.findViewById(R.id.bid_List));
        assertEquals(View.VISIBLE, preview.getChildAt(0).findViewById(R.id.hide_linear).getVisibility());
        over.findViewById(R.id.look_more).performClick();
        await("popup rows", () -> rows(screen, R.id.look_more_recyclerView) == 2);
        await("popup refresh", ((SmartRefreshLayout) over.findViewById(R.id.smartRefreshLayout))::autoRefresh);
        runUntilSent();
        // The popup's rows stay as they are until the main thread takes the answer.
        assertEquals(2, rows(screen, R.id.look_more_recyclerView));
        awaitAnsweredOffMain();
        assertEquals(2, rows(screen, R.id.look_more_recyclerView));
        awaitAnswered();
        assertEquals(2, rows(screen, R.id.look_more_recyclerView));
        assertEquals(1, rows(screen, R.id.bid_List));
        assertTrue(over.findViewById(R.id.button).isEnabled());
        over.findViewById(R.id.button).performClick();
        Intent apply = nextStarted();
        assertEquals(ApplyBidActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("ZB0001", apply.getStringExtra("bid_number"));
        assertEquals("2027-01-15", apply.getStringExtra("bid_deliverytime"));
    }

    @Test
    public void stateDecidesTheBadgeTheCountdownAndTheOfferButton() {
        login("13800000001", "123456");
        OverActivity soon = detail("ZB0013");
        assertEquals("待开始", text(soon.getWindow().getDecorView(), R.id.bid_status));
        assertTrue(text(soon.getWindow().getDecorView(), R.id.bid_tonew_time).startsWith("距投标开始："));
        assertFalse(soon.findViewById(R.id.button).isEnabled());
        assertEquals("投标未开始", text(soon.getWindow().getDecorView(), R.id.button));
        OverActivity ended = detail("ZB0016");
        assertEquals("已结束", text(ended.getWindow().getDecorView(), R.id.bid_status));
        assertEquals("投标已结束", text(ended.getWindow().getDecorView(), R.id.button));
        // After the end every bidder shows, with the credit band of each: 72 and 85.
        RecyclerView bidders = layOut(ended.findViewById(R.id.bid_List));
        String[][] shown = {{"演示供应商", "信用较好"}, {"华东木业", "信用优秀"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, bidders.getChildAt(i).findViewById(R.id.show_linear).getVisibility());
            assertEquals(View.GONE, bidders.getChildAt(i).findViewById(R.id.hide_linear).getVisibility());
            assertEquals(shown[i][0], text(bidders.getChildAt(i), R.id.nick_name));
            assertEquals(shown[i][1], text(bidders.getChildAt(i), R.id.credit));
        }
    }

    @Test
    public void filesOpenInTheViewerOrThePlayer() {
        login("13800000001", "123456");
        OverActivity over = detail("ZB0001");
        RecyclerView files = layOut(over.findViewById(R.id.bid_file_recyclerView));
        assertEquals("price_list.xlsx", text(files.getChildAt(0), R.id.file_name));
        assertEquals(View.GONE, files.getChildAt(2).findViewById(R.id.file_look).getVisibility());
        files.getChildAt(0).findViewById(R.id.file_look).performClick();
        Intent sheet = nextStarted();
        LokeFileActivity viewer = Robolectric.buildActivity(LokeFileActivity.class, sheet).setup().get();
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=http://bidhall.example/files/com/price_list.xlsx",
                shadowOf((WebView) viewer.findViewById(R.id.webvieew)).getLastLoadedUrl());
        files.getChildAt(1).findViewById(R.id.file_look).performClick();
        LokeFileActivity player = Robolectric.buildActivity(LokeFileActivity.class, nextStarted()).setup().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.videoView_linear).getVisibility());
        assertEquals("http://bidhall.example/files/com/site_video.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        files.getChildAt(2).findViewById(R.id.file_doln).performClick();
        awaitToast("下载完成terms.pdf");
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "terms.pdf").length() > 0);
    }

    private static ApplyBidActivity offerScreen(String number) {
        ApplyBidActivity apply = Robolectric.buildActivity(ApplyBidActivity.class, new Intent(app(), ApplyBidActivity.class)
                .putExtra("bid_number", number).putExtra("bid_deliverytime", "2027-02-15")).setup().get();
        await("items", () -> rows(apply.getWindow().getDecorView(), R.id.bid_info_recyclerView) == 2);
        return apply;
    }

    private static void offer(RecyclerView items, int row, String price) {
        ((EditText) layOut(items).getChildAt(row).findViewById(R.id.input_money)).setText(price);
    }

    @Test
    public void anOfferPerItemIsCheckedConfirmedAndSubmitted() {
        login("13800000001", "123456");
        ApplyBidActivity apply = offerScreen("ZB0002");
        RecyclerView items = layOut(apply.findViewById(R.id.bid_info_recyclerView));
        apply.findViewById(R.id.button).performClick();
        awaitToast("请输入报价");
        assertNull(apply.findViewById(R.id.apply_bid));
        offer(items, 0, "30");
        offer(items, 1, "0");
        assertEquals("", ((EditText) items.getChildAt(1).findViewById(R.id.input_money)).getText().toString());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.no_input_show).getVisibility());
        apply.findViewById(R.id.button).performClick();
        awaitToast("请输入报价");
        assertNull(apply.findViewById(R.id.apply_bid));
        offer(items, 1, "5");
        apply.findViewById(R.id.button).performClick();
        assertEquals("报价金额：5  30  ", text(apply.getWindow().getDecorView(), R.id.bid_offer));
        apply.findViewById(R.id.apply_bid).performClick();
        awaitToast("投标成功");
        Intent done = awaitStarted(BidSucessActivity.class);
        BidSucessActivity success = Robolectric.buildActivity(BidSucessActivity.class, done).setup().get();
        assertEquals("五金采购 第2批", text(success.getWindow().getDecorView(), R.id.bid_name));
        success.findViewById(R.id.bid_recd).performClick();
        assertEquals(BidRedodActivity.class.getName(), nextStarted().getComponent().getClassName());
        success.findViewById(R.id.bid_main).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        OverActivity over = detail("ZB0002");
        assertEquals("2人参与", text(over.getWindow().getDecorView(), R.id.bid_joins));
    }

    @Test
    public void anOfferStaysWithItsItemWhenItsRowIsReused() {
        login("13800000001", "123456");
        // A hardware tender, then a wood one.
        for (String number : new String[]{"ZB0002", "ZB0001"}) {
            ApplyBidActivity apply = offerScreen(number);
            RecyclerView items = layOut(apply.findViewById(R.id.bid_info_recyclerView));
            offer(items, 0, "30");
            // The list shows the second item in the first row's views, as it does when rows scroll.
            RecyclerView.ViewHolder row = items.getChildViewHolder(items.getChildAt(0));
            ((RecyclerView.Adapter) items.getAdapter()).bindViewHolder(row, 1);
            EditText input = row.itemView.findViewById(R.id.input_money);
            assertEquals("", input.getText().toString());
            input.setText("5");
            apply.findViewById(R.id.button).performClick();
            assertEquals("报价金额：5  30  ", text(apply.getWindow().getDecorView(), R.id.bid_offer));
        }
    }

    @Test
    public void theServersRefusalOfAnOfferAndADroppedNetworkAreShown() throws Exception {
        login("13800000002", "654321");
        ApplyBidActivity apply = offerScreen("ZB0017");
        RecyclerView items = layOut(apply.findViewById(R.id.bid_info_recyclerView));
        offer(items, 0, "30");
        offer(items, 1, "5");
        apply.findViewById(R.id.button).performClick();
        apply.findViewById(R.id.apply_bid).performClick();
        awaitToast("投标已结束");
        offline();
        apply.findViewById(R.id.button).performClick();
        apply.findViewById(R.id.apply_bid).performClick();
        awaitToast("网络出错");
    }
}
