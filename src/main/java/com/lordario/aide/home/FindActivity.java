/*
 * Searches a remote bid list by keyword and shows the results in a paged list with pull-to-refresh
 * and load-more. A button click stores the typed word and calls getDate for page 1, and
 * pull-to-refresh repeats that. Load-more calls getmoreDate for the next page while page is below
 * page_total. Both methods post the same form to the same endpoint through OkHttp and parse the
 * JSON reply into BidBean rows on OkHttp's background thread. They hand the rows to handler, which
 * replaces or appends to bidBeanList on the main thread; message 1, posted through RequestThread,
 * hides the loading dialog that getDate opens.
 */
package com.lordario.aide.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.adapter.BidAdapter;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.BidBean;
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindActivity extends BaseActivity {

    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;

    @BindView(R.id.find_edit)
    EditText find_edit;

    @BindView(R.id.find_button)
    Button find_button;

    @BindView(R.id.find_recyclerView)
    RecyclerView find_recyclerView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * The page last asked for, counted from 1. Search callers reset it to 1, load-more raises it
     * before fetching, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * These fields and search_word are sent as form fields on every request. category_id, code and
     * sortby are never reassigned in this class, so they keep their initial values.
     */
    private String category_id = "";
    private String search_word = "";
    private String code = "";
    private String sortby = "";

    /**
     * Page count from the last reply's page_info. It stays 0 until a reply is read, and a missing
     * page_total also gives 0, so load-more then fetches nothing and shows the all-loaded toast.
     */
    private int page_total;

    /**
     * Scratch fields: each parse loop stores its latest Product_list, Product_list1 or BidBean
     * here before adding it to a local list, so after a reply they hold only the last item built.
     */
    Product_list product_list;
    Product_list1 product_list1;

    BidBean bidBean;
    /**
     * One list shared by both fetches, changed on the main thread only: a getDate reply replaces
     * its rows and a getmoreDate reply appends to it. Each adapter is built over this same
     * instance, so notifyDataSetChanged picks up appended rows.
     */
    List<BidBean> bidBeanList = new ArrayList<>();
    /**
     * A new adapter is created by each message 2; message 3 only notifies the current one.
     */
    BidAdapter bidAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        // Binding must come before any use of the @BindView fields below, and it finds the views
        // in the layout set on the line above.
        ButterKnife.bind(this);

        actionBarView.setTitle("查找");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        find_recyclerView.setLayoutManager(linearLayoutManager);



        if (smartRefreshLayout != null) {
            // Lets load-more fire even when the results do not fill the screen, for example when
            // the first page has only a few rows.
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // The work runs 500 ms later on the layout's view thread, so the spinner stays
                    // visible briefly and the fetch starts from the main thread.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh only reruns a search after a non-empty word has been stored;
                            // otherwise it just ends the spinner. finishRefresh runs at once and
                            // does not wait for the reply.
                            if (search_word.length()>0){
                                page = 1;
                                getDate(page, category_id, search_word, code, sortby);
                            }
                            refreshLayout.finishRefresh();
                        }
                    }, 500);
                }

            });

            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {

                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With page_total 3, load-more fetches page 2, then page 3, and then
                            // shows the all-loaded toast because 3 < 3 is false. With page_total
                            // 1, the first load-more already shows it.
                            if (page < page_total) {
                                page++;
                                getmoreDate(page, category_id, search_word, code, sortby);
                            } else {
                                ToastUtils.show("已全部加载");
                            }
                            //加载完成
                            refreshLayout.finishLoadMore();
                        }
                    }, 500);
                }
            });
        }

        find_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word is captured at click time, and refresh and load-more reuse it. A new
                // search starts again from page 1.
                search_word = find_edit.getText().toString();
                page = 1;
                // An empty word is still searched on click, unlike on refresh, which skips it.
                getDate(page, category_id, search_word, code, sortby);
            }
        });
    }

    /**
     * Fetches one page and appends it to bidBeanList. It shows no loading dialog and does not
     * clear the list; a failed request shows an error and leaves the page to be asked for again.
     */
    private void getmoreDate(int page, String category_id, String search_word, String code, String sortby) {
        // A new client is built for each call. The form below matches the one getDate sends, so
        // both read pages of the same query.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Every value is sent as a multipart form field. page is turned into text, and page_size
        // is fixed at 10 rows.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                    .addFormDataPart("page", page+"")
                    .addFormDataPart("page_size", "10")
                    .addFormDataPart("category_id", category_id)
                    .addFormDataPart("search_word", search_word)
                    .addFormDataPart("code", code)
                    .addFormDataPart("sortby", sortby)
                .build();

        Request request = new Request.Builder()
                .url("http://bids.example/api/app/getBidList")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so rows are
        // passed through handler instead of being added to bidBeanList here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page parameter holds the value this call was made with. A failed request for
                // page 3 sets the field back to 2, so the next load-more asks for page 3 again.
                FindActivity.this.page = page - 1;
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the whole body into memory. Any HTTP status reaches this
                // callback, and a body that is not the expected JSON ends in the catch below.
                String res = response.body().string();
                // The page's rows are gathered apart and handed to the main thread whole.
                List<BidBean> rows = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // "data" and "page_info" are read as strings and parsed again as objects. An
                    // exception anywhere abandons this page.
                    String data = jsonObject.optString("data", null);

                    // A missing data key makes optString return null, and parsing null throws, so
                    // the reply ends in the catch with the error toast.
                    JSONObject dataObject = new JSONObject(data);
                    String page_info = dataObject.optString("page_info", null);

                    JSONObject page_infoObject = new JSONObject(page_info);
                    // page_total is read again from every page's reply, so the server's latest
                    // count decides where load-more stops.
                    page_total = page_infoObject.optInt("page_total", 0);
                    JSONArray jsonArray = dataObject.getJSONArray("list");

                    if (jsonArray.length() > 0) {
                        // The dialog-hiding message is posted before the rows are parsed.
                        // getmoreDate opens no dialog but still posts message 1.
                        new RequestThread().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // getString throws if any of these keys is absent, and that abandons
                            // the whole page, not just this row. A non-string value comes back as
                            // its text form.
                            String category_id_item = jsonObject1.getString("category_id");
                            String bid_number_item = jsonObject1.getString("bid_number");
                            String bid_name_item = jsonObject1.getString("bid_name");
                            String bid_company_item = jsonObject1.getString("bid_company");
                            String bid_place_item = jsonObject1.getString("bid_place");
                            String bid_deliverytime_item = jsonObject1.getString("bid_deliverytime");
                            String end_time_item = jsonObject1.getString("end_time");
                            String start_time_item = jsonObject1.getString("start_time");
                            String views_item = jsonObject1.getString("views");
                            String joins_item = jsonObject1.getString("joins");
                            String create_time_item = jsonObject1.getString("create_time");
                            String is_bond_item = jsonObject1.getString("is_bond");
                            String template_code_item = jsonObject1.getString("template_code");


                            // Only the template codes hardware and wood produce a row. An item
                            // with any other code is read and then left out of rows.
                            if (template_code_item.equals("hardware")) {

                                // A hardware bid carries Product_list1 items and an empty
                                // Product_list list; the wood branch does the reverse. BidBean
                                // receives both lists.
                                ArrayList<Product_list> product_lists = new ArrayList<>();
                                List<Product_list1> product_list1s = new ArrayList<>();
                                JSONArray product_list_Array = jsonObject1.getJSONArray("product_list");
                                for (int j = 0; j < product_list_Array.length(); j++) {
                                    JSONObject jsonObject3 = product_list_Array.getJSONObject(j);
                                    String order_number = jsonObject3.getString("order_number");
                                    String type = jsonObject3.getString("type");
                                    String product_name = jsonObject3.getString("product_name");
                                    String model = jsonObject3.getString("model");
                                    String unit = jsonObject3.getString("unit");
                                    String quantity = jsonObject3.getString("quantity");
                                    String price = jsonObject3.getString("price");
                                    String remark = jsonObject3.getString("remark");

                                    // The constructor takes name, type, order number, model, unit,
                                    // quantity, price and remark in that order, which differs from
                                    // the order the keys are read above.
                                    product_list1 = new Product_list1(product_name, type, order_number, model, unit, quantity, price, remark);
                                    product_list1s.add(product_list1);
                                }
                                bidBean = new BidBean(category_id_item, bid_number_item, bid_name_item, bid_company_item,
                                        bid_place_item, bid_deliverytime_item, end_time_item, start_time_item, views_item,
                                        joins_item, create_time_item, is_bond_item, template_code_item, product_list1s, product_lists);
                                rows.add(bidBean);



                            } else if (template_code_item.equals("wood")) {

                                List<Product_list> product_lists = new ArrayList<>();
                                ArrayList<Product_list1> product_list1s = new ArrayList<>();
                                JSONArray product_list_Array = jsonObject1.getJSONArray("product_list");
                                for (int j = 0; j < product_list_Array.length(); j++) {
                                    JSONObject jsonObject3 = product_list_Array.getJSONObject(j);
                                    String product_name_item = jsonObject3.getString("product_name");
                                    String long_item = jsonObject3.getString("long");
                                    String wide_item = jsonObject3.getString("wide");
                                    String thick_item = jsonObject3.getString("thick");
                                    String unit_item = jsonObject3.getString("unit");
                                    String quantity_item = jsonObject3.getString("quantity");
                                    String price_item = jsonObject3.getString("price");

                                    // Wood items carry the long, wide and thick dimensions along
                                    // with name, unit, quantity and price.
                                    product_list = new Product_list(product_name_item, long_item, wide_item, thick_item, unit_item, quantity_item, price_item);
                                    product_lists.add(product_list);
                                }
                                bidBean = new BidBean(category_id_item, bid_number_item, bid_name_item, bid_company_item, bid_place_item,
                                        bid_deliverytime_item, end_time_item, start_time_item, views_item, joins_item, create_time_item,
                                        is_bond_item, template_code_item, product_list1s, product_lists);
                                rows.add(bidBean);
                            }

                        }
                        // One refresh message is sent once the whole page is read.
                        handler.obtainMessage(3, rows).sendToTarget();
                    } else {
                        // An empty page posts no message 3, so the list shown stays as it was and
                        // only the dialog message is sent.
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
     * Runs a search for the given page. It shows the loading dialog and builds a fresh adapter
     * for the results, so the old rows are gone even if the network fails or the search finds
     * nothing; an answer that cannot be read leaves them.
     */
    private void getDate(int page, String category_id, String search_word, String code, String sortby) {
        // The dialog opened here is closed by message 1, which onFailure and every branch of the
        // try and catch below send through RequestThread.
        showLoadingProgressDialog();
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                    .addFormDataPart("page", page+"")
                    .addFormDataPart("page_size", "10")
                    .addFormDataPart("category_id", category_id)
                    .addFormDataPart("search_word", search_word)
                    .addFormDataPart("code", code)
                    .addFormDataPart("sortby", sortby)
                .build();

        Request request = new Request.Builder()
                .url("http://bids.example/api/app/getBidList")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // The callbacks run off the main thread, so rows reach bidBeanList only through message 2.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog is hidden and the list is left empty.
                ToastUtils.show("网络出错");
                // An empty list sent as message 2 clears the previous search's rows and attaches a
                // new, empty adapter.
                handler.obtainMessage(2, new ArrayList<BidBean>()).sendToTarget();
                new RequestThread().start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();
                List<BidBean> rows = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String data = jsonObject.optString("data", null);

                    JSONObject dataObject = new JSONObject(data);
                    String page_info = dataObject.optString("page_info", null);

                    JSONObject page_infoObject = new JSONObject(page_info);
                    // This value bounds load-more for the new search. With page_total 1, the first
                    // load-more shows the all-loaded toast instead of fetching.
                    page_total = page_infoObject.optInt("page_total", 0);
                    JSONArray jsonArray = dataObject.getJSONArray("list");

                    if (jsonArray.length() > 0) {
                        // When the reply has items, the dialog is told to close at once, while
                        // parsing goes on in parallel.
                        new RequestThread().start();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String category_id_item = jsonObject1.getString("category_id");
                            String bid_number_item = jsonObject1.getString("bid_number");
                            String bid_name_item = jsonObject1.getString("bid_name");
                            String bid_company_item = jsonObject1.getString("bid_company");
                            String bid_place_item = jsonObject1.getString("bid_place");
                            String bid_deliverytime_item = jsonObject1.getString("bid_deliverytime");
                            String end_time_item = jsonObject1.getString("end_time");
                            String start_time_item = jsonObject1.getString("start_time");
                            String views_item = jsonObject1.getString("views");
                            String joins_item = jsonObject1.getString("joins");
                            String create_time_item = jsonObject1.getString("create_time");
                            String is_bond_item = jsonObject1.getString("is_bond");
                            String template_code_item = jsonObject1.getString("template_code");


                            // The per-template rules match getmoreDate: hardware fills
                            // Product_list1 items, wood fills Product_list items, and other codes
                            // are left out.
                            if (template_code_item.equals("hardware")) {

                                List<Product_list1> product_list1s = new ArrayList<>();
                                ArrayList<Product_list> product_lists = new ArrayList<>();
                                JSONArray product_list_Array = jsonObject1.getJSONArray("product_list");
                                for (int j = 0; j < product_list_Array.length(); j++) {
                                    JSONObject jsonObject3 = product_list_Array.getJSONObject(j);
                                    String order_number = jsonObject3.getString("order_number");
                                    String type = jsonObject3.getString("type");
                                    String product_name = jsonObject3.getString("product_name");
                                    String model = jsonObject3.getString("model");
                                    String unit = jsonObject3.getString("unit");
                                    String quantity = jsonObject3.getString("quantity");
                                    String price = jsonObject3.getString("price");
                                    String remark = jsonObject3.getString("remark");

                                    product_list1 = new Product_list1(product_name, type, order_number, model, unit, quantity, price, remark);
                                    product_list1s.add(product_list1);
                                }
                                bidBean = new BidBean(category_id_item, bid_number_item, bid_name_item, bid_company_item,
                                        bid_place_item, bid_deliverytime_item, end_time_item, start_time_item, views_item,
                                        joins_item, create_time_item, is_bond_item, template_code_item, product_list1s, product_lists);
                                rows.add(bidBean);


                            } else if (template_code_item.equals("wood")) {

                                List<Product_list> product_lists = new ArrayList<>();
                                ArrayList<Product_list1> product_list1s = new ArrayList<>();
                                JSONArray product_list_Array = jsonObject1.getJSONArray("product_list");
                                for (int j = 0; j < product_list_Array.length(); j++) {
                                    JSONObject jsonObject3 = product_list_Array.getJSONObject(j);
                                    String product_name_item = jsonObject3.getString("product_name");
                                    String long_item = jsonObject3.getString("long");
                                    String wide_item = jsonObject3.getString("wide");
                                    String thick_item = jsonObject3.getString("thick");
                                    String unit_item = jsonObject3.getString("unit");
                                    String quantity_item = jsonObject3.getString("quantity");
                                    String price_item = jsonObject3.getString("price");

                                    product_list = new Product_list(product_name_item, long_item, wide_item, thick_item, unit_item, quantity_item, price_item);
                                    product_lists.add(product_list);
                                }
                                bidBean = new BidBean(category_id_item, bid_number_item, bid_name_item, bid_company_item, bid_place_item,
                                        bid_deliverytime_item, end_time_item, start_time_item, views_item, joins_item, create_time_item,
                                        is_bond_item, template_code_item, product_list1s, product_lists);
                                rows.add(bidBean);

                            }

                        }
                    } else {
                        // An empty result shows the nothing-found message and hides the dialog.
                        ToastUtils.show("暂无查找内容");
                        new RequestThread().start();

                    }
                    // The rows, none for an empty result, take the place of an earlier search's.
                    handler.obtainMessage(2, rows).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                    // The dialog is hidden here even though no rows are posted.
                    new RequestThread().start();
                }

            }
        });
    }

    /**
     * This thread exists only to post message code 1 to the handler, which hides the dialog.
     */
    private class RequestThread extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            // sendMessage may be called from this thread. The message is handled on the main
            // thread, where handler was created together with the activity.
            handler.sendMessage(message);
        }
    }

    // 1: hide loading dialog, 2: attach a new adapter over a search's rows, 3: append a page's rows
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing before addAll makes a new search replace the rows instead of adding to
            // them. For example, 10 old rows and 4 new ones leave 4.
            if (msg.what == 2) {
                    bidBeanList.clear();
                    bidBeanList.addAll((List<BidBean>) msg.obj);
                    bidAdapter = new BidAdapter(bidBeanList);
                    find_recyclerView.setAdapter(bidAdapter);
            } else if (msg.what == 1) {
                    // dismissProgressDialog runs on the main thread, whichever thread sent message
                    // 1.
                    dismissProgressDialog();
            } else if (msg.what == 3) {
                // A getDate reply has already built bidAdapter, because message 3 only follows
                // getmoreDate.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // notifyDataSetChanged redraws every row, not only the appended ones.
                bidAdapter.notifyDataSetChanged();
            }
        }
    };
}
