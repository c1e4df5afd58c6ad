/*
 * Loads pages of ten bid records from getBidRecord with OkHttp. Each request posts page, page_size
 * and status, and sends the stored token as a header. Each answer is parsed on OkHttp's thread
 * into BidRecordBean objects, which are handed, tagged with their page number, to a Handler on the
 * main thread. That Handler replaces or extends the shared list and updates the adapter and the
 * no-data view. The page and page_total fields, changed by the listeners and the parser, decide
 * whether load more asks for another page.
 */
package com.lordario.aide.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.adapter.BidRecordAdapter;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.BidRecordBean;
import com.lordario.aide.util.SharePreUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's bid records, ten a page, with pull to refresh and load more; a row opens the tender.
 * BidWinningActivity shows the won ones through the same code.
 */
public class BidRedodActivity extends BaseActivity {
    /**
     * Protected and assigned at declaration, so a subclass constructor can overwrite it before
     * onCreate reads it; "" is sent as the status filter here.
     */
    protected String status = "";
    /**
     * Read once in onCreate for the action bar, after any subclass constructor has run.
     */
    protected String title = "投标记录";
    private final List<BidRecordBean> bidRecordBeanList = new ArrayList<>();
    private BidRecordAdapter bidRecordAdapter;
    private LinearLayout layout_nodata;
    /**
     * The last page requested, 1-based; page 1 is the one that clears the list.
     */
    private int page = 1;
    /**
     * 0 until the first answer arrives, so a load more before then shows the all-loaded toast.
     */
    private int page_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_record);
        ActionBarView actionBarView = findViewById(R.id.actionBarRoot);
        actionBarView.setTitle(title);
        layout_nodata = findViewById(R.id.layout_nodata);
        RecyclerView recyclerView = findViewById(R.id.all_XRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bidRecordAdapter = new BidRecordAdapter(bidRecordBeanList);
        recyclerView.setAdapter(bidRecordAdapter);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.rec_SmartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting to 1 makes the Handler replace the rows instead of appending to them.
                page = 1;
                getRecord(page);
                // Ends the refresh animation at once, without waiting for the answer.
                refreshlayout.finishRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // For example, with page_total 3 load more fetches page 2, then 3, and at 3 shows
                // the toast.
                if (page < page_total) {
                    // Raised before the request and not lowered if the request fails, so a failed
                    // page is skipped on the next load more.
                    page++;
                    getRecord(page);
                } else {
                    ToastUtils.show("已全部加载");
                }
                refreshlayout.finishLoadMore();
            }
        });
        getRecord(page);
    }

    /**
     * The parameter shadows the field; this value is both the one sent and the one tagged on the
     * message.
     */
    private void getRecord(final int page) {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("status", status)
                .build();
        // The token is read from the preferences that LoginActivity fills, and "" is sent when
        // none is stored.
        Request request = new Request.Builder()
                .url("https://buy.shop.example/api/app/getBidRecord")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(requestBody)
                .build();
        // Callbacks run on an OkHttp worker thread, so the rows are passed to the Handler instead
        // of touching the adapter here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing error_code fails the check, because the "" default never equals
                    // "0".
                    if (!jsonObject.optString("error_code", "").equals("0")) {
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Reads data.page_info.page_total, with 0 when the key is absent; this limits
                    // later load-more calls.
                    page_total = data.getJSONObject("page_info").optInt("page_total", 0);
                    JSONArray jsonArray = data.getJSONArray("list");
                    List<BidRecordBean> records = new ArrayList<>();
                    // getString throws on any missing key, which drops the whole page into the
                    // catch below and leaves the list unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        records.add(new BidRecordBean(item.getString("order_id"), item.getString("bid_number"),
                                item.getString("bid_name"), item.getString("bid_company"), item.getString("bid_place"),
                                item.getString("bid_deliverytime"), item.getString("end_time"), item.getString("start_time"),
                                item.getString("create_time"), item.getString("bid_time"), item.getString("status"),
                                item.getString("joins")));
                    }
                    // what carries the page and obj the new rows; the Handler runs them on the
                    // main thread.
                    handler.sendMessage(handler.obtainMessage(page, records));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Page 1 replaces the rows, a later page is appended; msg.what is the page, msg.obj its rows.
     */
    Handler handler = new Handler() {
        // The Handler is made with the activity on the main thread, so this runs there and may
        // change the adapter and views.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only page 1 clears, so a refresh replaces the rows and later pages add to them.
            if (msg.what == 1) {
                bidRecordBeanList.clear();
            }
            // The cast holds because getRecord is the only sender and always passes a
            // List<BidRecordBean>.
            bidRecordBeanList.addAll((List<BidRecordBean>) msg.obj);
            bidRecordAdapter.notifyDataSetChanged();
            // The no-data view shows only when the list is still empty after the merge, for
            // example when page 1 returns no rows.
            layout_nodata.setVisibility(bidRecordBeanList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };
}
