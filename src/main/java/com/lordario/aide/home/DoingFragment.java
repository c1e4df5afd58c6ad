/*
 * Shows a pull-to-refresh, load-more list of bids fetched from getBidList with OkHttp, filtered by
 * the category that a sticky EventBus message selects. getDate fetches the first page and replaces
 * the rows. getmoreDate fetches the page held in page and appends its rows. Both parse the JSON on
 * OkHttp's worker thread and send a finished list to handler, which makes the view and adapter
 * changes for the replies on the main thread. The refresh listeners, the event subscriber and the
 * callbacks share page, page_total and category_id, and each reply sets page_total before the next
 * load-more compares against it.
 */
package com.lordario.aide.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.adapter.BidAdapter;
import com.lordario.aide.bean.BidBean;
import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.bean.Product_list;
import com.lordario.aide.bean.Product_list1;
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
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DoingFragment extends Fragment {
    RecyclerView xRecyclerView;
    SmartRefreshLayout smartRefreshLayout;
    BidAdapter bidAdapter;
    /**
     * The one list every BidAdapter is built over; message 2 clears and refills it and message 3
     * appends to it, both on the main thread.
     */
    List<BidBean> bidBeanList = new ArrayList<>();
    /**
     * bidBean, product_list and product_list1 are scratch slots overwritten for each entry while a
     * reply is parsed on the network thread; only the row lists built from them reach the handler.
     */
    BidBean bidBean;
    /**
     * The last page asked for: it starts at 1, goes back to 1 on refresh or a category message,
     * rises by one per load-more and drops by one when that load-more request fails.
     */
    private int page = 1;
    /**
     * Stays 0 until a reply parses, so a load-more before then fails page < page_total (1 < 0) and
     * only shows the all-loaded toast.
     */
    private int page_total;
    LinearLayout linearLayout;
    /**
     * Cleared by "all_type" and set by "select_type"; every request sends it as a form field
     * together with search_word, code and sortby, which nothing here changes.
     */
    private String category_id = "";
    private String search_word = "";
    private String code = "starting";
    private String sortby = "";
    Product_list product_list;
    Product_list1 product_list1;

    /**
     * Builds the list view, wires refresh and load-more, and starts the first getDate; the replies
     * arrive later through handler, after these views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_doing, container, false);
        try {
            // The subscriber is sticky, so a MessageEventBus posted sticky before this point is
            // delivered here at once and starts its own getDate. EventBus throws when the same
            // object registers twice, and the catch keeps a second onCreateView on this instance
            // from failing.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        xRecyclerView = v.findViewById(R.id.all_XRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayout = v.findViewById(R.id.layout_nodata);
        smartRefreshLayout = v.findViewById(R.id.rec_SmartRefreshLayout);
        if (smartRefreshLayout != null) {
            // Lets the user pull for more even when fewer rows than fill the screen are shown.
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(final RefreshLayout refreshLayout) {
                    // The runnable runs on the main thread 500 ms later, so page is only changed
                    // on that thread.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Reset before the request so that the next load-more asks for page 2.
                            page = 1;
                            getDate(page, category_id, search_word, code, sortby);
                            // Closes the spinner as soon as the request is queued; the rows
                            // replace the old ones later, when message 2 arrives.
                            refreshLayout.finishRefresh();
                        }
                    }, 500);
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(final RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With page_total 3: at page 2, 2 < 3 so page becomes 3 and is
                            // fetched; at page 3 the test fails and only the toast shows.
                            if (page < page_total) {
                                page++;
                                getmoreDate(page, category_id, search_word, code, sortby);
                            } else {
                                ToastUtils.show("已全部加载");
                            }
                            // Called in both branches, so the footer closes even when nothing is
                            // fetched.
                            refreshLayout.finishLoadMore();
                        }
                    }, 500);
                }
            });
        }
        // First load, with page 1 and an empty category.
        getDate(page, category_id, search_word, code, sortby);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; unregistering in onDestroy rather than
        // onDestroyView keeps this instance subscribed while only its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * HomeFragment posts the category choice plainly and keeps every tab created, so this
     * fragment is registered when the choice is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void EventBusListen(MessageEventBus eventBus) {
        // Types other than these two are ignored and leave the filter and rows unchanged.
        switch (eventBus.getMessageType()) {
            case "all_type":
                category_id = "";
                page = 1;
                getDate(page, category_id, search_word, code, sortby);
                break;
            case "select_type":
                page = 1;
                // The category id is the message payload's toString; page is reset first so
                // load-more starts again from page 2.
                category_id = eventBus.getMessage().toString();
                Log.e("123456", category_id + "name");
                getDate(page, category_id, search_word, code, sortby);
                break;
        }
    }

    /**
     * Sends the filters with the given page and a page_size of 10, parses the reply into rows and
     * sends them as message 3 to be appended. It is only called from load-more, after page has
     * been raised.
     */
    private void getmoreDate(int page, String category_id, String search_word, String code, String sortby) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", "" + page)
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby", sortby)
                .build();
        Request request = new Request.Builder()
                .url("https://api.tender.example/api/app/getBidList")
                .post(multipartBody)
                .build();
        Call call = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, which is why rows are built locally here
        // and views are only touched through handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page did not come, so the next load-more asks for it again.
                DoingFragment.this.page = page - 1;
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into one string before parsing.
                String responseText = response.body().string();
                // The page's rows are gathered apart and handed to the main thread whole.
                List<BidBean> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // A missing "data" or "page_info" makes the JSONObject constructor throw,
                    // and the catch below shows an error. No rows change in that case.
                    String data = jsonObject.optString("data", null);
                    JSONObject datastring = new JSONObject(data);
                    String page_info = datastring.optString("page_info", null);
                    JSONObject page_info_string = new JSONObject(page_info);
                    // Read anew from each reply, so a total that changes on the server is seen by
                    // the next load-more check.
                    page_total = page_info_string.optInt("page_total", 0);
                    // getJSONArray and getString throw when a key is missing, so one malformed
                    // entry drops the whole page.
                    JSONArray jsonArray = datastring.getJSONArray("list");
                    // An empty list sends no message here: the rows and the shown view stay as
                    // they were.
                    if (jsonArray.length() > 0) {
                        // RequestThread1 only posts message 0 to show the list; being its own
                        // thread, that message can reach the handler before or after message 3.
                        new RequestThread1().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Shadows the category_id field and parameter with this entry's own
                            // category, which is what goes into its BidBean.
                            String category_id = object.getString("category_id");
                            String bid_number = object.getString("bid_number");
                            String bid_name = object.getString("bid_name");
                            String bid_company = object.getString("bid_company");
                            String bid_place = object.getString("bid_place");
                            String bid_deliverytime = object.getString("bid_deliverytime");
                            String end_time = object.getString("end_time");
                            String start_time = object.getString("start_time");
                            String views = object.getString("views");
                            String joins = object.getString("joins");
                            String create_time = object.getString("create_time");
                            String is_bond = object.getString("is_bond");
                            // Only "hardware" and "wood" build a row; an entry with any other
                            // template code is skipped without a message.
                            String template_code = object.getString("template_code");
                            //分别解析硬件和木材list并封装到BidBean
                            if (template_code.equals("hardware")) {
                                ArrayList<Product_list> list0 = new ArrayList<>();
                                List<Product_list1> list = new ArrayList<>();
                                JSONArray product_list = object.getJSONArray("product_list");
                                for (int j = 0; j < product_list.length(); j++) {
                                    JSONObject o = product_list.getJSONObject(j);
                                    String order_number = o.getString("order_number");
                                    String type = o.getString("type");
                                    String product_name = o.getString("product_name");
                                    String model = o.getString("model");
                                    String unit = o.getString("unit");
                                    String quantity = o.getString("quantity");
                                    String price = o.getString("price");
                                    String remark = o.getString("remark");
                                    // Hardware items carry an order number, type, model and remark
                                    // and become Product_list1 objects.
                                    product_list1 = new Product_list1(product_name, type, order_number, model, unit, quantity, price, remark);
                                    list.add(product_list1);
                                }
                                // BidBean takes the Product_list1 list before the Product_list
                                // list, so a hardware row fills the first and leaves the second
                                // empty.
                                bidBean = new BidBean(category_id, bid_number, bid_name, bid_company, bid_place, bid_deliverytime, end_time, start_time,
                                        views, joins, create_time, is_bond, template_code, list, list0);
                                rows.add(bidBean);
                            } else if (template_code.equals("wood")) {
                                ArrayList<Product_list> list = new ArrayList<>();
                                List<Product_list1> list0 = new ArrayList<>();
                                JSONArray product_list = object.getJSONArray("product_list");
                                for (int j = 0; j < product_list.length(); j++) {
                                    JSONObject o = product_list.getJSONObject(j);

                                    String product_name = o.getString("product_name");
                                    String _long = o.getString("long");
                                    String wide = o.getString("wide");
                                    String thick = o.getString("thick");
                                    String unit = o.getString("unit");
                                    String quantity = o.getString("quantity");
                                    String price = o.getString("price");

                                    // Wood items carry long, wide and thick sizes instead and
                                    // become Product_list objects.
                                    DoingFragment.this.product_list = new Product_list(product_name, _long, wide, thick, unit, quantity, price);
                                    list.add(DoingFragment.this.product_list);
                                }
                                // The argument order is the same as for hardware, so here the
                                // Product_list1 list is the empty one.
                                bidBean = new BidBean(category_id, bid_number, bid_name, bid_company, bid_place, bid_deliverytime, end_time, start_time,
                                        views, joins, create_time, is_bond, template_code, list0, list);
                                rows.add(bidBean);
                            }
                        }
                        handler.obtainMessage(3, rows).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }

    //多线程网络请求
    private void getDate(int page, String category_id, String search_word, String code, String sortby) {
        // A refresh or category change replaces the rows instead of appending to them: message 2
        // puts the reply's rows in place of the old ones.
        OkHttpClient client = new OkHttpClient();
        // The page form field is the literal "1", so this request always asks for the first page
        // whatever page argument it receives.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", "1")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby", sortby)
                .build();
        Request request = new Request.Builder()
                .url("https://api.tender.example/api/app/getBidList")
                .post(multipartBody)
                .build();
        Call call = client.newCall(request);
        // As in getmoreDate, parsing runs off the main thread and only the finished row list
        // crosses to handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed first load leaves the old rows and adapter in place; page needs no
                // undoing here.
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                List<BidBean> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    String data = jsonObject.optString("data", null);
                    JSONObject datastring = new JSONObject(data);
                    String page_info = datastring.optString("page_info", null);
                    JSONObject page_info_string = new JSONObject(page_info);
                    // Sets the bound that load-more tests; with page_total 1, the next pull-up
                    // only shows the all-loaded toast.
                    page_total = page_info_string.optInt("page_total", 0);
                    JSONArray jsonArray = datastring.getJSONArray("list");
                    // An empty list goes to the else branch, where RequestThread sends message 1
                    // to show the empty view and leaves bidBeanList and any adapter as they were;
                    // a non-empty one shows the list and ends in message 2.
                    if (jsonArray.length() > 0) {
                        new RequestThread1().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // This entry's category, used only for its BidBean.
                            String category_id = object.getString("category_id");
                            String bid_number = object.getString("bid_number");
                            String bid_name = object.getString("bid_name");
                            String bid_company = object.getString("bid_company");
                            String bid_place = object.getString("bid_place");
                            String bid_deliverytime = object.getString("bid_deliverytime");
                            String end_time = object.getString("end_time");
                            String start_time = object.getString("start_time");
                            String views = object.getString("views");
                            String joins = object.getString("joins");
                            String create_time = object.getString("create_time");
                            String is_bond = object.getString("is_bond");
                            String template_code = object.getString("template_code");
                            //分别解析硬件和木材list并封装到BidBean
                            if (template_code.equals("hardware")) {
                                ArrayList<Product_list> list0 = new ArrayList<>();
                                List<Product_list1> list = new ArrayList<>();
                                JSONArray product_list = object.getJSONArray("product_list");
                                for (int j = 0; j < product_list.length(); j++) {
                                    JSONObject o = product_list.getJSONObject(j);
                                    String order_number = o.getString("order_number");
                                    String type = o.getString("type");
                                    String product_name = o.getString("product_name");
                                    String model = o.getString("model");
                                    String unit = o.getString("unit");
                                    String quantity = o.getString("quantity");
                                    String price = o.getString("price");
                                    String remark = o.getString("remark");
                                    product_list1 = new Product_list1(product_name, type, order_number, model, unit, quantity, price, remark);
                                    list.add(product_list1);
                                }
                                // The hardware items fill the Product_list1 slot of BidBean, with
                                // an empty Product_list list beside it.
                                bidBean = new BidBean(category_id, bid_number, bid_name, bid_company, bid_place, bid_deliverytime, end_time, start_time,
                                        views, joins, create_time, is_bond, template_code, list, list0);
                                rows.add(bidBean);
                            } else if (template_code.equals("wood")) {
                                ArrayList<Product_list> list = new ArrayList<>();
                                List<Product_list1> list0 = new ArrayList<>();
                                JSONArray product_list = object.getJSONArray("product_list");
                                for (int j = 0; j < product_list.length(); j++) {
                                    JSONObject o = product_list.getJSONObject(j);

                                    String product_name = o.getString("product_name");
                                    String _long = o.getString("long");
                                    String wide = o.getString("wide");
                                    String thick = o.getString("thick");
                                    String unit = o.getString("unit");
                                    String quantity = o.getString("quantity");
                                    String price = o.getString("price");

                                    DoingFragment.this.product_list = new Product_list(product_name, _long, wide, thick, unit, quantity, price);
                                    list.add(DoingFragment.this.product_list);
                                }
                                // The wood items fill the Product_list slot, with an empty
                                // Product_list1 list beside it.
                                bidBean = new BidBean(category_id, bid_number, bid_name, bid_company, bid_place, bid_deliverytime, end_time, start_time,
                                        views, joins, create_time, is_bond, template_code, list0, list);
                                rows.add(bidBean);
                            }
                        }
                        // Sent once the whole page is read, also when no entry had a "hardware" or
                        // "wood" template, so an adapter is always attached.
                        handler.obtainMessage(2, rows).sendToTarget();
                    } else new RequestThread().start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }

    //有数据就显示recycleview
    private class RequestThread1 extends Thread {
        /**
         * Only posts message 0; the view change itself happens in handler.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    //如果没数据就显示提示图片
    private class RequestThread extends Thread {
        /**
         * Posts message 1 so that handler shows the empty view and hides the list.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the main thread, so every view and adapter change from the network callbacks goes
     * through it. what 0 shows the list and hides the empty view, 1 does the reverse, 2 puts a
     * first page's rows in a new bidAdapter, and 3 appends a next page's rows to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing before addAll makes a first page replace every row, including rows appended
            // by earlier load-mores.
            if (msg.what == 2) {
                bidBeanList.clear();
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // A new adapter over the same list on every first page, so the list starts again
                // from the top.
                bidAdapter = new BidAdapter(bidBeanList);
                xRecyclerView.setAdapter(bidAdapter);
            } else if (msg.what == 0) {
                // Message 0 comes from RequestThread1 at the start of each non-empty reply.
                linearLayout.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                // Message 1 comes only from getDate, when a first page has no entries.
                linearLayout.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                // Only reached from getmoreDate, which runs after getDate has already set
                // bidAdapter over bidBeanList, so the appended rows show without a new adapter.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // Rebinds the whole list, since the rows were appended in place to the list the
                // adapter already holds.
                bidAdapter.notifyDataSetChanged();
            }
        }
    };
}
