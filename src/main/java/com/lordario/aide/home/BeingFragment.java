/*
 * Shows a paged list of bids fetched from a bid-list HTTP endpoint, with pull-to-refresh for the
 * first page and load-more for later ones. onCreateView wires the views and listeners and starts
 * the first load. Category events and refresh reset page to 1 and call getDate, while load-more
 * raises page and calls getmoreDate. Both loaders post the same multipart form through OkHttp and
 * parse the JSON reply on OkHttp's callback thread into BidBean rows. They then pass every view
 * change to handler as a message code. The page counter, page_total and the filter fields are
 * shared state that each request reads and that the callbacks or listeners write.
 */
package com.lordario.aide.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class BeingFragment extends Fragment {

    RecyclerView xRecyclerView;
    BidAdapter bidAdapter;
    LinearLayout linearLayout;
    /**
     * Page count from the latest reply's page_info, written on the callback thread. Load-more asks
     * only while page is below it, so a reply without page_total leaves 0 and every load-more just
     * shows the all-loaded toast.
     */
    private int page_total;
    /**
     * These three fields are scratch slots reassigned for each parsed entry. Every object built is
     * also added to a local list, so after a parse they only hold the last one.
     */
    Product_list product_list;
    Product_list1 product_list1;
    BidBean bidBean;
    /**
     * Backing list handed to each BidAdapter. After construction only handleMessage changes it, so
     * the callback threads never touch it directly.
     */
    List<BidBean> bidBeanList = new ArrayList<>();
    /**
     * The filters below go into every form. Only category_id changes in this class, set by
     * EventBusListen and reset to the empty string by all_type.
     */
    private String category_id="";
    private String search_word = "";
    private String code = "nostart";
    private String sortby = "";
    /**
     * 1-based number of the page last asked for. Refresh and category events reset it to 1,
     * load-more raises it before its request, and onFailure in getmoreDate lowers it back.
     */
    private int page = 1;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * OkHttp callbacks run on a background thread, so every view change is routed here by message
     * code. 0 shows the list and hides the empty view. 1 shows the empty view. 2 puts a first
     * page's rows in a new adapter. 3 appends a next page's rows to the existing adapter.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 2){
                // A first-page load: its rows take the place of the old ones in a new adapter.
                bidBeanList.clear();
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // The adapter is rebuilt on every first-page load although it wraps the same
                // bidBeanList object each time.
                bidAdapter = new BidAdapter(bidBeanList);
                xRecyclerView.setAdapter(bidAdapter);
            }else if(msg.what == 0){
                linearLayout.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            }else if(msg.what == 1){
                linearLayout.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            }else if(msg.what == 3){
                // A next page's rows. bidAdapter exists once a first page with entries has come.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // The whole list is rebound, not just the appended range.
                bidAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_being, container, false);
        // EventBus throws if the same subscriber is registered twice. onCreateView can run again
        // for this instance while unregister waits until onDestroy, so the exception is caught and
        // only logged.
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The message codes in handler assume these views exist. Every request is started from
        // here or later, so the views are found before any reply can arrive.
        xRecyclerView = inflate.findViewById(R.id.all_XRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayout = inflate.findViewById(R.id.layout_nodata);
        smartRefreshLayout = inflate.findViewById(R.id.rec_SmartRefreshLayout);
        // Without the refresh view, only the initial load and category events fill the list.
        if(smartRefreshLayout != null){
            // Lets load-more trigger even when the rows do not fill the screen, for example a
            // first page of a few short items.
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Runs 500 ms later. finishRefresh is called as soon as the request is queued,
                    // not when its reply comes, so the spinner ends before the rows change.
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getDate(page ,category_id,search_word,code,sortby);
                            refreshlayout.finishRefresh();
                        }
                    }, 500);
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: page_total 3 lets two load-mores ask for pages 2 and 3. A
                            // third finds page 3 not below 3 and shows the all-loaded toast.
                            if(page < page_total){
                                page = page + 1;
                                getmoreDate(page ,category_id,search_word,code,sortby);
                            }else{
                                ToastUtils.show("已全部加载");
                            }

                            // Also called right after queuing, before the next page is read.
                            refreshlayout.finishLoadMore();
                        }
                    }, 500);
                }
            });
        }
        // The first load uses page 1 and an empty category. A sticky event already posted is
        // delivered during register above, so that load can also be in flight, and whichever reply
        // is handled last sets the rows.
        getDate(page ,category_id,search_word,code,sortby);

        return inflate;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription begun in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    /**
     * HomeFragment posts the category choice plainly and keeps every tab created, so this
     * fragment is registered when the choice is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void EventBusListen(MessageEventBus messageEventBus) {
        // Sticky delivery on the main thread means the last posted choice also arrives right at
        // registration. Both handled types reset page to 1 so load-more counts from the new
        // filter's first page. Other message types are ignored.
        switch (messageEventBus.getMessageType()){
            case "select_type":
                page = 1;
                // The category id is taken from the message's toString, so any object type works
                // as long as its text is the id.
                category_id = messageEventBus.getMessage().toString();
                getDate(page ,category_id,search_word,code,sortby);
                break;
            case "all_type":
                category_id = "";
                page = 1;
                getDate(page ,category_id,search_word,code,sortby);
                break;
        }
    }

    //加载更多
    private void getmoreDate(int page,String category_id,String search_word,String code,String sortby) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby", sortby)
                .build();
        Request request = new Request.Builder().url("http://bids.example/api/app/getBidList").post(formBody).build();
        Call call = okHttpClient.newCall(request);
        // Both callbacks run on OkHttp's dispatcher thread, so no view is touched here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page did not come, so the next load-more asks for it again.
                BeingFragment.this.page = page - 1;
                ToastUtils.show("网络出错");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into memory.
                String string = response.body().string();
                // The page's rows are gathered apart and handed to the main thread whole.
                List<BidBean> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // data and page_info are read as strings and parsed again. If either key is
                    // missing, the null makes parsing fail and control drops to the catch with the
                    // error toast.
                    String data = jsonObject.optString("data",null);
                    JSONObject jsonObject1 = new JSONObject(data);
                    String page_info = jsonObject1.optString("page_info", null);
                    JSONObject jsonObject2 = new JSONObject(page_info);
                    // Refreshed on each page, so a total that changes on the server takes effect
                    // at the next load-more.
                    page_total = jsonObject2.optInt("page_total",0);
                    JSONArray jsonArray = jsonObject1.getJSONArray("list");
                    // An empty page sends no message: the list stays as it was and page keeps its
                    // raised value.
                    if(jsonArray.length()>0){
                        // Message 0 only toggles visibility, so it makes no difference whether it
                        // is handled before or after the rows.
                        new RequestThread1().start();
                        for(int i = 0; i<jsonArray.length();i++){
                            JSONObject result_obj = jsonArray.getJSONObject(i);
                            // getString throws on any missing key. The catch sits outside the
                            // loop, so one bad item drops the whole page, not just that item.
                            String category_id_page = result_obj.getString("category_id");
                            String bid_number_page = result_obj.getString("bid_number");
                            String bid_name = result_obj.getString("bid_name");
                            String bid_company = result_obj.getString("bid_company");
                            String bid_place = result_obj.getString("bid_place");
                            String bid_deliverytime = result_obj.getString("bid_deliverytime");
                            String end_time_page = result_obj.getString("end_time");
                            String start_time_page = result_obj.getString("start_time");
                            String views_page = result_obj.getString("views");
                            String joins_page= result_obj.getString("joins");
                            String create_time = result_obj.getString("create_time");
                            String is_bond = result_obj.getString("is_bond");
                            String template_code = result_obj.getString("template_code");
                            // Each BidBean receives both product lists, and only the one for its
                            // template is filled. Example: a wood item with two products gets an
                            // empty Product_list1 list and a Product_list list of two. Items with
                            // any other template_code are not added at all.
                            if(template_code.equals("hardware")){
                                List<Product_list> product_lists = new ArrayList<>();
                                List<Product_list1> product_list1s = new ArrayList<>();
                                JSONArray product_list_array = result_obj.getJSONArray("product_list");
                                for(int j=0;j<product_list_array.length();j++){
                                    JSONObject product_list_obj = product_list_array.getJSONObject(j);
                                    String order_number1 = product_list_obj.getString("order_number");
                                    String type = product_list_obj.getString("type");
                                    String product_name1 = product_list_obj.getString("product_name");
                                    String model = product_list_obj.getString("model");
                                    String unit1 = product_list_obj.getString("unit");
                                    String quantity1 = product_list_obj.getString("quantity");
                                    String price1 = product_list_obj.getString("price");
                                    String remark = product_list_obj.getString("remark");
                                    product_list1 = new Product_list1(product_name1,type,order_number1,model,unit1,quantity1,price1,remark);
                                    product_list1s.add(product_list1);
                                }
                                bidBean = new BidBean(category_id_page,bid_number_page,bid_name,bid_company,
                                        bid_place,bid_deliverytime,end_time_page,start_time_page,views_page,joins_page,
                                        create_time,is_bond,template_code,product_list1s,product_lists);
                                rows.add(bidBean);
                            }else if(template_code.equals("wood")) {
                                List<Product_list> product_lists = new ArrayList<>();
                                List<Product_list1> product_list1s = new ArrayList<>();
                                JSONArray product_list_array = result_obj.getJSONArray("product_list");
                                for(int j=0;j<product_list_array.length();j++){
                                    JSONObject product_list_obj = product_list_array.getJSONObject(j);
                                    String product_name = product_list_obj.getString("product_name");
                                    // The key "long" is read into long1 because long is a Java
                                    // keyword.
                                    String long1 = product_list_obj.getString("long");
                                    String wide = product_list_obj.getString("wide");
                                    String thick = product_list_obj.getString("thick");
                                    String unit = product_list_obj.getString("unit");
                                    String quantity = product_list_obj.getString("quantity");
                                    String price = product_list_obj.getString("price");
                                    product_list = new Product_list(product_name,long1,wide,thick,unit,quantity,price);
                                    product_lists.add(product_list);
                                }
                                bidBean = new BidBean(category_id_page,bid_number_page,bid_name,bid_company,
                                        bid_place,bid_deliverytime,end_time_page,start_time_page,views_page,joins_page,
                                        create_time,is_bond,template_code,product_list1s,product_lists);
                                rows.add(bidBean);
                            }
                        }
                        // The rows travel as the message's obj, and handleMessage casts them back
                        // to List<BidBean>.
                        handler.obtainMessage(3, rows).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }
    /**
     * Reloads page 1. The page argument is ignored because "1" is hard-coded in the form. The old
     * rows stay until message 2 puts the reply's in their place.
     */
    private void getDate(int page,String category_id,String search_word,String code,String sortby) {
            OkHttpClient okHttpClient = new OkHttpClient();
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("page", "1")
                    .addFormDataPart("page_size", "10")
                    .addFormDataPart("category_id", category_id)
                    .addFormDataPart("search_word", search_word)
                    .addFormDataPart("code", code)
                    .addFormDataPart("sortby", sortby)
                    .build();
            Request request = new Request.Builder().url("http://bids.example/api/app/getBidList").post(formBody).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.show("网络出错");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    List<BidBean> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String data = jsonObject.optString("data",null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        String page_info = jsonObject1.optString("page_info", null);
                        JSONObject jsonObject2 = new JSONObject(page_info);
                        // Refreshed so the load-more limit follows the current filter.
                        page_total = jsonObject2.optInt("page_total",0);
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        // Zero items sends message 1 to show the empty view. JSON errors and
                        // network failures show an error and leave the previous rows as they
                        // were.
                        if(jsonArray.length()>0){
                            // Sent before parsing, so the list becomes visible again even when the
                            // previous result had shown the empty view.
                            new RequestThread1().start();
                            for(int i = 0; i<jsonArray.length();i++){
                                JSONObject result_obj = jsonArray.getJSONObject(i);
                                String category_id_page = result_obj.getString("category_id");
                                String bid_number_page = result_obj.getString("bid_number");
                                String bid_name = result_obj.getString("bid_name");
                                String bid_company = result_obj.getString("bid_company");
                                String bid_place = result_obj.getString("bid_place");
                                String bid_deliverytime = result_obj.getString("bid_deliverytime");
                                String end_time_page = result_obj.getString("end_time");
                                String start_time_page = result_obj.getString("start_time");
                                String views_page = result_obj.getString("views");
                                String joins_page= result_obj.getString("joins");
                                String create_time = result_obj.getString("create_time");
                                String is_bond = result_obj.getString("is_bond");
                                String template_code = result_obj.getString("template_code");

                                if(template_code.equals("hardware")){
                                    List<Product_list> product_lists = new ArrayList<>();
                                    List<Product_list1> product_list1s = new ArrayList<>();
                                    JSONArray product_list_array = result_obj.getJSONArray("product_list");
                                    for(int j=0;j<product_list_array.length();j++){
                                        JSONObject product_list_obj = product_list_array.getJSONObject(j);
                                        String order_number1 = product_list_obj.getString("order_number");
                                        String type = product_list_obj.getString("type");
                                        String product_name1 = product_list_obj.getString("product_name");
                                        String model = product_list_obj.getString("model");
                                        String unit1 = product_list_obj.getString("unit");
                                        String quantity1 = product_list_obj.getString("quantity");
                                        String price1 = product_list_obj.getString("price");
                                        String remark = product_list_obj.getString("remark");
                                        product_list1 = new Product_list1(product_name1,type,order_number1,model,unit1,quantity1,price1,remark);
                                        product_list1s.add(product_list1);
                                    }
                                    bidBean = new BidBean(category_id_page,bid_number_page,bid_name,bid_company,
                                            bid_place,bid_deliverytime,end_time_page,start_time_page,views_page,joins_page,
                                            create_time,is_bond,template_code,product_list1s,product_lists);
                                    rows.add(bidBean);
                                }else if(template_code.equals("wood")) {
                                    List<Product_list> product_lists = new ArrayList<>();
                                    List<Product_list1> product_list1s = new ArrayList<>();
                                    JSONArray product_list_array = result_obj.getJSONArray("product_list");
                                    for(int j=0;j<product_list_array.length();j++){
                                        JSONObject product_list_obj = product_list_array.getJSONObject(j);
                                        String product_name = product_list_obj.getString("product_name");
                                        String long1 = product_list_obj.getString("long");
                                        String wide = product_list_obj.getString("wide");
                                        String thick = product_list_obj.getString("thick");
                                        String unit = product_list_obj.getString("unit");
                                        String quantity = product_list_obj.getString("quantity");
                                        String price = product_list_obj.getString("price");
                                        product_list = new Product_list(product_name,long1,wide,thick,unit,quantity,price);
                                        product_lists.add(product_list);
                                    }
                                    bidBean = new BidBean(category_id_page,bid_number_page,bid_name,bid_company,
                                            bid_place,bid_deliverytime,end_time_page,start_time_page,views_page,joins_page,
                                            create_time,is_bond,template_code,product_list1s,product_lists);
                                    rows.add(bidBean);
                                }
                            }
                            // Sent once the whole page is read, also when no item had a hardware
                            // or wood template, so an adapter is always attached.
                            handler.obtainMessage(2, rows).sendToTarget();
                        }else{
                            // Message 1 only swaps visibility. The previous rows stay in
                            // bidBeanList and the adapter, just hidden.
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
     * Each of these threads only posts a single message code to handler. RequestThread1 posts
     * message 0, which shows the list and hides the empty view.
     */
    private class RequestThread1 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }
    /**
     * Posts message 1, the empty-view state, used only when a first page has no items.
     */
    private class RequestThread extends Thread{
        public void run(){
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
