/*
 * Shows a paged list of bids from a remote API in a pull-to-refresh list, and switches to a
 * no-data layout when the first page comes back empty. onCreateView asks for the first page.
 * OkHttp callbacks parse the JSON on a background thread into BidBean rows and pass them to the
 * main-thread handler as messages: 2 replaces the list, 3 appends a page, 0 shows the list and 1
 * shows the no-data view. The fields page and page_total are shared by the listeners and
 * callbacks, and decide whether a load-more pull fetches another page. Sticky EventBus messages
 * change the category filter and restart from page 1.
 */
package com.lordario.aide.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the list, the refresh layout and the no-data view, and keeps the rows in
 * bidBeanList across refreshes and load-mores.
 */
public class AllFragment extends Fragment implements View.OnClickListener {

    /**
     * Scratch slot that the parse loops overwrite for each row; it only holds the last row parsed.
     */
    BidBean bidBean;
    RecyclerView xRecyclerView;
    /**
     * Backing list given to every BidAdapter; message 2 clears and refills it, and message 3
     * appends to it.
     */
    List<BidBean> bidBeanList = new ArrayList<>();

    //没有数据时
    LinearLayout linearLayout;

    /**
     * Last page number requested, starting at 1; refresh and category changes reset it to 1, and
     * load-more raises it.
     */
    private int
            page = 1;
    /**
     * Filter values sent with every request. Only category_id is changed by the shown code, so the
     * other three are always sent as empty strings.
     */
    private String
            category_id = "",
            search_word = "",
            code = "",
            sortby = ""
            ;
    /**
     * Page count from the latest response's page_info, with 0 if the key is absent. The OkHttp
     * callback thread writes it, and the load-more listener reads it.
     */
    private int
            page_total = 0;

    SmartRefreshLayout smartRefreshLayout;
    /**
     * Like bidBean, these two are overwritten for each product row and only hold the last one
     * parsed.
     */
    Product_list1 product_list1;
    Product_list product_list;

    /**
     * Created only by message 2; message 3 calls notifyDataSetChanged on it, so an append needs an
     * earlier full load.
     */
    BidAdapter bidAdapter;

    /**
     * Inflates the layout, wires the list and the refresh callbacks, then starts the first-page
     * request; the view is returned before any data arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        //注册EventBus
        try {
            // Registering the same subscriber twice makes EventBus throw, for example when the
            // view is rebuilt without onDestroy, and the catch absorbs that. Because the
            // subscription is sticky, the last MessageEventBus posted is delivered here at once.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        xRecyclerView = view.findViewById(R.id.all_XRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLayoutManager(manager);

        linearLayout = view.findViewById(R.id.layout_nodata);

        // The null check lets the layout omit the refresh container; the list then still loads its
        // first page but has no pull gestures.
        smartRefreshLayout = view.findViewById(R.id.rec_SmartRefreshLayout);
        if (smartRefreshLayout != null) {
            // Lets a load-more pull start even when fewer rows than a screenful are shown, so a
            // short first page can still be extended.
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // The work runs 500 ms after the pull, posted on the layout so it runs on the
                    // main thread.
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            // Only queues the request; getDate sends page 1 whatever page holds.
                            getDate(page,category_id,search_word,code,sortby);
                            // Closes the refresh indicator as soon as the request is queued, not
                            // when the response comes back.
                            refreshlayout.finishRefresh();
                        }
                    }, 500);
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: with page_total 3, pulls ask for pages 2 and 3; once page
                            // is 3 a further pull shows a toast instead. While page_total is still
                            // 0 before any response, every pull shows the toast.
                            if(page<page_total){
                                page++;
                                getmoreDate(page,category_id,search_word,code,sortby);
                            }else {
                                ToastUtils.show("已全部加载");
                            }
                            refreshlayout.finishLoadMore();
                        }
                    }, 500);
                }
            });
        }
        getDate(page,category_id,search_word,code,sortby);
        return view;

    }

    /**
     * Unregisters the subscriber registered in onCreateView so EventBus stops delivering to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //解注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and, being sticky, also receives the last event posted before
     * registration; message types other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void EventBusListen(MessageEventBus messageEventBus){
        String messageType=messageEventBus.getMessageType();
        switch (messageType){
            // The message payload's toString becomes the category id, and the list reloads from
            // page 1 with that filter.
            case "select_type":
                //选择的类型
                page = 1;
                category_id = messageEventBus.getMessage().toString();
                getDate(page,category_id,search_word,code,sortby);
                break;
            // Clears the category filter, so the request sends an empty category_id, and reloads
            // from page 1.
            case "all_type":
                page = 1;
                category_id = "";
                getDate(page,category_id,search_word,code,sortby);
                break;
        }
    }

    /**
     * Loads one more page and appends its rows through message 3. The page argument shadows the
     * field: it carries the already-raised number, and only the failure path writes the field
     * back.
     */
    private void getmoreDate(int page, String category_id, String search_word, String code, String sortby) {
        OkHttpClient client = new OkHttpClient();
        // Multipart form body; page_size 10 must match getDate, so page numbers line up with the
        // rows already shown.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby", sortby)
                .build();
        Request request = new Request.Builder()
                .url("http://buy.shop.example/api/app/getBidList")
                .post(requestBody)
                .build();
        // enqueue runs both callbacks on an OkHttp worker thread, so every view change is left to
        // the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page did not come, so the next load-more asks for it again.
                AllFragment.this.page = page - 1;
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as a string; body() is not checked for null here.
                String json = response.body().string();
                // The page's rows are gathered apart and handed to the main thread whole.
                List<BidBean> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Expects data.page_info.page_total and data.list. If data or page_info is
                    // missing, optString yields null and the JSONObject constructor throws, which
                    // falls into the catch.
                    String js = jsonObject.optString("data", null);
                    JSONObject jsonObject1 = new JSONObject(js);
                    String jsr = jsonObject1.optString("page_info", null);
                    JSONObject jsonObject2 = new JSONObject(jsr);
                    // page_total is refreshed by every response, so the load-more limit follows
                    // the latest count the server reports.
                    page_total = jsonObject2.optInt("page_total", 0);
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // An empty page posts nothing here: rows stay as they are and page keeps its
                    // raised value.
                    if(jsonArray.length() > 0){
                        // A separate thread only to post message 0, which makes the list visible
                        // and hides the no-data view.
                        new RequestThread1().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3=jsonArray.getJSONObject(i);
                            String category_id = jsonObject3.getString("category_id");
                            String bid_number = jsonObject3.getString("bid_number");
                            String name = jsonObject3.getString("bid_name");
                            String company = jsonObject3.getString("bid_company");
                            String place = jsonObject3.getString("bid_place");
                            String deliverytime = jsonObject3.getString("bid_deliverytime");
                            String endtime = jsonObject3.getString("end_time");
                            String starttime = jsonObject3.getString("start_time");
                            String views = jsonObject3.getString("views");
                            String joins = jsonObject3.getString("joins");
                            String createtime = jsonObject3.getString("create_time");
                            String isbond = jsonObject3.getString("is_bond");
                            String template_code = jsonObject3.getString("template_code");
                            // Rows whose template_code is neither hardware nor wood are skipped,
                            // so a page can add fewer rows than it received.
                            if(template_code.equals("hardware")){
                                ArrayList<Product_list> product_lists = new ArrayList<>();
                                List<Product_list1> product_list1List = new ArrayList<>();
                                JSONArray product_list_array = jsonObject3.getJSONArray("product_list");
                                for (int j = 0; j < product_list_array.length(); j++) {
                                    JSONObject product_list_json = product_list_array.getJSONObject(j);
                                    String order_number = product_list_json.getString("order_number");
                                    String type = product_list_json.getString("type");
                                    String product_name = product_list_json.getString("product_name");
                                    String model = product_list_json.getString("model");
                                    String unit = product_list_json.getString("unit");
                                    String quantity = product_list_json.getString("quantity");
                                    String price = product_list_json.getString("price");
                                    String remark = product_list_json.getString("remark");
                                    // Hardware products carry order number, type, model and
                                    // remark; every key is read with getString, so one missing key
                                    // throws and drops the whole page into the catch.
                                    product_list1 = new Product_list1(product_name, type, order_number, model,
                                            unit, quantity, price, remark);
                                    product_list1List.add(product_list1);
                                }
                                // Hardware rows get their products in the Product_list1 list and
                                // an empty Product_list list; wood rows below get the reverse.
                                bidBean = new BidBean(category_id, bid_number, name, company, place, deliverytime,
                                        endtime, starttime, views, joins, createtime, isbond, template_code, product_list1List, product_lists);
                                rows.add(bidBean);
                            }else if(template_code.equals("wood")){
                                List<Product_list> product_lists = new ArrayList<>();
                                ArrayList<Product_list1> product_list1List = new ArrayList<>();
                                JSONArray product_list_array = jsonObject3.getJSONArray("product_list");
                                for (int j = 0; j < product_list_array.length(); j++) {
                                    JSONObject product_list_json = product_list_array.getJSONObject(j);
                                    String product_name = product_list_json.getString("product_name");
                                    String _long = product_list_json.getString("long");
                                    String wide = product_list_json.getString("wide");
                                    String thick = product_list_json.getString("thick");
                                    String unit = product_list_json.getString("unit");
                                    String quantity = product_list_json.getString("quantity");
                                    String price = product_list_json.getString("price");
                                    product_list = new Product_list(product_name, _long, wide, thick, unit, quantity, price);
                                    product_lists.add(product_list);
                                }
                                bidBean = new BidBean(category_id, bid_number, name, company, place, deliverytime,
                                        endtime, starttime, views, joins, createtime, isbond, template_code, product_list1List, product_lists);
                                rows.add(bidBean);
                            }
                        }
                        // Hands the finished rows to the main thread in one message, so
                        // bidBeanList is only touched by the handler.
                        handler.obtainMessage(3, rows).sendToTarget();
                    }

                } catch (Exception e) {
                    // A malformed or partial response leaves the list unchanged, but page stays
                    // raised, unlike the network-failure path.
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }

    /**
     * Fetches the first page with the current filters and replaces the whole list, or shows the
     * no-data view when the list comes back empty. It is used for the initial load, for
     * pull-to-refresh and for category changes.
     */
    private void getDate(int page, String category_id, String search_word, String code, String sortby) {
        OkHttpClient client = new OkHttpClient();
        // page is sent as the literal "1" rather than from the parameter, so this request always
        // fetches the first page.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", "1")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby", sortby)
                .build();
        Request request = new Request.Builder()
                .url("http://buy.shop.example/api/app/getBidList")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The rows are gathered apart; message 2 puts them in place of the old ones.
                List<BidBean> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String js = jsonObject.optString("data", null);
                    JSONObject jsonObject1 = new JSONObject(js);
                    String jsr = jsonObject1.optString("page_info", null);
                    JSONObject jsonObject2 = new JSONObject(jsr);
                    // Resets the load-more limit for the new filter, so load-more pulls compare
                    // against the new count.
                    page_total = jsonObject2.optInt("page_total", 0);
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    if(jsonArray.length() > 0){
                        // Posts message 0 to show the list; message 2 below does the same, so the
                        // order in which the two arrive does not matter.
                        new RequestThread1().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3=jsonArray.getJSONObject(i);
                            String category_id = jsonObject3.getString("category_id");
                            String bid_number = jsonObject3.getString("bid_number");
                            String name = jsonObject3.getString("bid_name");
                            String company = jsonObject3.getString("bid_company");
                            String place = jsonObject3.getString("bid_place");
                            String deliverytime = jsonObject3.getString("bid_deliverytime");
                            String endtime = jsonObject3.getString("end_time");
                            String starttime = jsonObject3.getString("start_time");
                            String views = jsonObject3.getString("views");
                            String joins = jsonObject3.getString("joins");
                            String createtime = jsonObject3.getString("create_time");
                            String isbond = jsonObject3.getString("is_bond");
                            String template_code = jsonObject3.getString("template_code");
                            if(template_code.equals("hardware")){
                                List<Product_list1> product_list1List = new ArrayList<>();
                                ArrayList<Product_list> product_lists = new ArrayList<>();
                                JSONArray product_list_array = jsonObject3.getJSONArray("product_list");
                                for (int j = 0; j < product_list_array.length(); j++) {
                                    JSONObject product_list_json = product_list_array.getJSONObject(j);
                                    String order_number = product_list_json.getString("order_number");
                                    String type = product_list_json.getString("type");
                                    String product_name = product_list_json.getString("product_name");
                                    String model = product_list_json.getString("model");
                                    String unit = product_list_json.getString("unit");
                                    String quantity = product_list_json.getString("quantity");
                                    String price = product_list_json.getString("price");
                                    String remark = product_list_json.getString("remark");
                                    product_list1 = new Product_list1(product_name, type, order_number, model,
                                            unit, quantity, price, remark);
                                    product_list1List.add(product_list1);
                                }
                                bidBean = new BidBean(category_id, bid_number, name, company, place, deliverytime,
                                        endtime, starttime, views, joins, createtime, isbond,template_code,  product_list1List, product_lists);
                                rows.add(bidBean);
                            }else if(template_code.equals("wood")){
                                List<Product_list> product_lists = new ArrayList<>();
                                ArrayList<Product_list1> product_list1List = new ArrayList<>();
                                JSONArray product_list_array = jsonObject3.getJSONArray("product_list");
                                for (int j = 0; j < product_list_array.length(); j++) {
                                    JSONObject product_list_json = product_list_array.getJSONObject(j);
                                    String product_name = product_list_json.getString("product_name");
                                    String _long = product_list_json.getString("long");
                                    String wide = product_list_json.getString("wide");
                                    String thick = product_list_json.getString("thick");
                                    String unit = product_list_json.getString("unit");
                                    String quantity = product_list_json.getString("quantity");
                                    String price = product_list_json.getString("price");
                                    product_list = new Product_list(product_name, _long, wide, thick, unit, quantity, price);
                                    product_lists.add(product_list);
                                }
                                bidBean = new BidBean(category_id, bid_number, name, company, place, deliverytime,
                                        endtime, starttime, views, joins, createtime, isbond, template_code, product_list1List, product_lists);
                                rows.add(bidBean);
                            }
                        }
                        // Message 2 replaces every row, so results from an earlier filter or from
                        // earlier load-mores are discarded.
                        handler.obtainMessage(2, rows).sendToTarget();
                    }else{
                        // An empty first page posts message 1, which hides the list and shows the
                        // no-data layout; bidBeanList keeps its old rows.
                        new RequestThread().start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }

    /**
     * Reads the clicked view's id without acting on it.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    //显示界面
    Handler handler = new Handler() {
        // The Handler is built with no looper, so it binds to the looper of the thread that
        // constructs the fragment; since it changes views, that must be the main thread.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Full load: shows the list, refills the shared backing list and attaches a fresh
            // adapter, which also resets the scroll position.
            if (msg.what == 2) {
                linearLayout.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
                bidBeanList.clear();
                bidBeanList.addAll((List<BidBean>) msg.obj);
                bidAdapter = new BidAdapter(bidBeanList);
                xRecyclerView.setAdapter(bidAdapter);
            } else if (msg.what == 0){
                linearLayout.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1){
                linearLayout.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            } else if (msg.what == 3){
                // Append: the adapter already points at bidBeanList, so adding to the list and
                // notifying is enough to show the new page.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                bidAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posts message 0 from its own thread; the handler then switches to the list on the main
     * thread.
     */
    private class RequestThread1 extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts message 1 from its own thread; the handler then switches to the no-data layout on the
     * main thread.
     */
    private class RequestThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

}
