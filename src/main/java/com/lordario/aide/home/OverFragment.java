/*
 * Shows a pull-to-refresh, paged list of bids fetched from a remote list endpoint. The first load,
 * a refresh and a category change all post for page 1 through getDate, and load-more posts for the
 * next page through getmoreDate. Both parse the JSON reply on OkHttp's callback thread into
 * BidBean rows, each holding either hardware or wood product items. The rows then go to the
 * Handler, which changes bidBeanList, the adapter and the view visibility on the main thread. The
 * fields page and page_total are shared across those threads and decide whether another page may
 * be requested.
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
import androidx.annotation.Nullable;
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

public class OverFragment extends Fragment {


    /**
     * May be absent from the layout. Then no refresh or load-more listener is set and only the
     * first getDate runs.
     */
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView xRecyclerView;
    /**
     * Backing list of the adapter. A first page replaces its contents and a later page appends to
     * it, and only the handler changes it.
     */
    List<BidBean> bidBeanList = new ArrayList<>();
    /**
     * The last page requested, starting at 1. Refresh and category events reset it, load-more
     * raises it before the request, and getmoreDate's failure handler lowers it again.
     */
    private int page = 1;
    BidBean bidBean;
    Product_list product_list;
    Product_list1 product_list1;
    BidAdapter bidAdapter;
    LinearLayout linearLayout;
    /**
     * Page count from the latest reply of either request, written on the network thread. It is 0
     * until a reply arrives, or when page_info lacks page_total. With 0, load-more never asks for
     * more, because page is at least 1.
     */
    private int  page_total ;

    /**
     * Filter values sent as form fields on every request. In this code only category_id changes,
     * through the event bus, and the other three keep these initial values.
     */
    private String category_id ="";
    private String search_word = "";
    private String code = "end";
    private String sortby ="";

    /**
     * Message codes: 2 puts a first page's rows in a new adapter, 0 shows the list and hides the
     * empty view, 1 shows the empty view and hides the list, 3 appends a next page's rows to the
     * current adapter, which a first-page load has already created.
     */
    Handler handler = new Handler() {
        // The no-argument Handler uses the looper of the thread that builds the fragment, normally
        // the main thread. That lets OkHttp callbacks and the helper threads hand view changes
        // over to be run here.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // 设置Adapter
                bidBeanList.clear();
                // An unchecked cast: msg.obj must be the List<BidBean> built in getDate.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                // A fresh adapter is made for each first page, and message 3 later updates this
                // same instance.
                bidAdapter = new BidAdapter(bidBeanList);
                xRecyclerView.setAdapter(bidAdapter);
            } else if (msg.what == 0) {
                // linearLayout is the layout_nodata view, so here the no-data view is hidden and
                // the list is shown.
                linearLayout.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                linearLayout.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
            } else if (msg.what == 3) {
                // For example, a first page of 10 rows followed by page 2 of 10 rows gives 20
                // rows. notifyDataSetChanged redraws everything because no changed range is
                // passed.
                bidBeanList.addAll((List<BidBean>) msg.obj);
                bidAdapter.notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_over, container, false);
        // With sticky set, registering delivers the last posted MessageEventBus at once, so an
        // earlier category choice starts a getDate here, and the getDate at the end of this method
        // sends another request. A registration exception, such as registering the same fragment
        // again when its view is rebuilt, is only printed.
        try {
            //绑定订阅事件注册
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        xRecyclerView = view.findViewById(R.id.all_XRecyclerView);
        // The vertical manager must be in place before an adapter can lay out rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);




        linearLayout = view.findViewById(R.id.layout_nodata);
        smartRefreshLayout = view.findViewById(R.id.rec_SmartRefreshLayout);
        if (smartRefreshLayout != null) {
            // Lets load-more fire even when the rows do not fill the screen, for example a first
            // page of only 3 rows.
            smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // The 500 ms delay only postpones the request. finishRefresh runs right after
                    // getDate queues its call, so the indicator stops before the reply arrives.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reset so that a later load-more continues from page 2.
                            page = 1;
                            //刷新数据到页面
                            getDate(page, category_id, search_word, code, sortby);

                            refreshLayout.finishRefresh();
                        }
                    }, 500);
                }
            });
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            // Example: if the last reply gave page_total 3, load-more from page 1
                            // or 2 raises page and fetches. At page 3 it only shows a toast. page
                            // is raised before the call so the failure handler can step it back.
                            if (page < page_total) {
                                page++;
                                getmoreDate(page, category_id, search_word, code, sortby);
                            } else {
                                ToastUtils.show("已全部加载");
                            }
                            // Closed immediately, like finishRefresh, not when the reply arrives.
                            refreshLayout.finishLoadMore();
                        }
                    }, 500);
                }
            });
        }
        getDate(page, category_id, search_word, code, sortby);
        return view;

    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView. This runs once for the fragment, not once for
        // each view it creates.
        super.onDestroy();
        //解绑事件注册
        EventBus.getDefault().unregister(this);
    }

    //订阅事件处理信息
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void EventBusListen(MessageEventBus eventBus) {
        // Other message types are ignored. Both cases set page to 1 and reload the first page.
        // "all_type" clears the category to an empty string, which is still sent as a form field.
        switch (eventBus.getMessageType()) {
            case "select_type":
                page = 1;
                // The payload is turned into text, so the event's message object must print as the
                // category id.
                category_id = eventBus.getMessage().toString();
                getDate(page, category_id, search_word, code, sortby);
                break;
            case "all_type":
                page = 1;
                category_id ="";
                getDate(page, category_id, search_word, code, sortby);
                break;
        }
    }




    //获取上拉加载的数据
    private void getmoreDate(int page, String category_id, String search_word, String code, String sortby) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // page goes as text (page 2 becomes "2") with ten rows per page, alongside the current
        // filter values.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page+"")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby",sortby)
                .build();
        Request request = new Request.Builder()

                .url("http://buy.shop.example/api/app/getBidList")
                .post(multipartBody)
                .build();
        //创建 Call 对象
        Call call =okHttpClient.newCall(request);
        //开始异步请求
        call.enqueue(new Callback() {
            // On a network failure the list stays as it was, and page goes back to the last page
            // loaded, so the next load-more asks for this one again.
            @Override
            public void onFailure(Call call, IOException e) {
                // page here is the argument captured when this request was built, not the field's
                // current value.
                OverFragment.this.page = page - 1;
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                //得到服务器返回的具体内容
                String responseData =response.body().string();
                // The page's rows are gathered apart and handed to the main thread whole.
                List<BidBean> rows = new ArrayList<>();
                try {
                    //解析服务器返回的结果
                    JSONObject jsonObject = new JSONObject(responseData);

                    // Expected shape: {"data":{"page_info":{"page_total":n},"list":[...]}}. If
                    // data or page_info is missing, building the JSONObject fails and the whole
                    // page is dropped in the catch, which shows an error.
                    String dataItemJson = jsonObject.optString("data", null);

                    JSONObject itemJson = new JSONObject(dataItemJson);
                    String page_info = itemJson.optString("page_info", null);

                    JSONObject itemJson1 = new JSONObject(page_info);
                    // The page count is stored before the rows are parsed, so it changes even if a
                    // later row fails.
                    page_total = itemJson1.optInt("page_total",0);
                    //服务器返回的 JSONArray
                    JSONArray jsonArray = itemJson.getJSONArray("list");

                    // An empty list on a later page changes nothing: no message is sent and the
                    // shown rows remain. Otherwise a helper thread sends message 0 to show the
                    // list while parsing goes on, and after the loop the rows go out as message 3.
                    // The two messages come from different threads, so their order is not set
                    // here.
                    if (jsonArray.length()>0){
                        //新建一个线程，用于显示 UI
                        new RequestThread1().start();
                        //遍历整个数组
                        for (int i =0;i<jsonArray.length();i++){
                            //每一个子项；
                            JSONObject jsonObject2=jsonArray.getJSONObject(i);
                            //获得子项中 key 的内容，注意大小写
                            String category_id = jsonObject2.getString("category_id");
                            // Every row field is read with getString, so any missing key throws
                            // and the whole reply is dropped in the catch. A numeric value comes
                            // back as its text.
                            String bid_number = jsonObject2.getString("bid_number");
                            String bid_name = jsonObject2.getString("bid_name");
                            String bid_company = jsonObject2.getString("bid_company");
                            String bid_place = jsonObject2.getString("bid_place");
                            String bid_deliverytime = jsonObject2.getString("bid_deliverytime");
                            String end_time = jsonObject2.getString("end_time");

                            String start_time = jsonObject2.getString("start_time");
                            String views = jsonObject2.getString("views");
                            String joins = jsonObject2.getString("joins");
                            String create_time = jsonObject2.getString("create_time");
                            String is_bond = jsonObject2.getString("is_bond");
                            String template_code = jsonObject2.getString("template_code");


                            //根据状态判断是wood还是hardware
                            if (template_code.equals("hardware")){

                                // The hardware branch fills only the Product_list1 list and leaves
                                // the Product_list list empty, so each BidBean carries one filled
                                // list. A template_code other than "hardware" or "wood" skips the
                                // row entirely.
                                ArrayList<Product_list> Product_list1List = new ArrayList<>();
                                List<Product_list1> product_list1List = new ArrayList<>();


                                //为了统一类，这里定义了两个类
                                //创建一个存放子项的数组
                                JSONArray jsonArray1 = jsonObject2.getJSONArray("product_list");
                                // A hardware product must have all eight fields. A missing key
                                // throws, and that discards the whole page.
                                for (int j = 0; j<jsonArray1.length();j++){
                                    JSONObject json = jsonArray1.getJSONObject(j);
                                    //获取hardware中的所有字段
                                    String order_number = json.getString("order_number");
                                    String type = json.getString("type");
                                    String product_name = json.getString("product_name");
                                    String model = json.getString("model");
                                    String unit = json.getString("unit");
                                    String quantity = json.getString("quantity");
                                    String price = json.getString("price");
                                    String remark = json.getString("remark");
                                    //调用构造函数，将字段传入
                                    product_list1 = new Product_list1(product_name,type,order_number,model,unit,quantity,price,remark);
                                    // product_list1 is a field reused for every item, so only the
                                    // list keeps all the items.
                                    product_list1List.add(product_list1);
                                }

                                //wood的对象为空
                                bidBean = new BidBean(category_id,bid_number,bid_name,bid_company,bid_place,bid_deliverytime,
                                        end_time,start_time,views,joins,create_time,is_bond,template_code,product_list1List,Product_list1List);
                                // rows is local to this reply, so nothing reaches bidBeanList
                                // unless the whole page parses.
                                rows.add(bidBean);


                            }else if (template_code.equals("wood")){


                                // The wood branch is the mirror image: it fills only the
                                // Product_list list and passes an empty Product_list1 list.
                                List<Product_list> Product_list1List = new ArrayList<>();
                                ArrayList<Product_list1> product_list1List = new ArrayList<>();


                                //为了统一类，这里定义了两个类
                                //创建一个存放子项的数组
                                JSONArray jsonArray1 = jsonObject2.getJSONArray("product_list");
                                for (int j = 0; j<jsonArray1.length();j++){
                                    JSONObject json = jsonArray1.getJSONObject(j);
                                    //获取wood中的所有字段
                                    String product_name = json.getString("product_name");
                                    // The key "long" is stored in aLong because long is a Java
                                    // keyword.
                                    String aLong = json.getString("long");
                                    String wide = json.getString("wide");
                                    String thick = json.getString("thick");
                                    String unit = json.getString("unit");

                                    String quantity = json.getString("quantity");
                                    String price = json.getString("price");

                                    //调用构造函数，将字段传入
                                    product_list =new Product_list(product_name,aLong,wide,thick,unit,quantity,price);
                                    // product_list is likewise a reused field, and only the list
                                    // keeps every item.
                                    Product_list1List.add(product_list);
                                }

                                //hardware的对象为空
                                bidBean = new BidBean(category_id,bid_number,bid_name,bid_company,bid_place,bid_deliverytime,
                                        end_time,start_time,views,joins,create_time,is_bond,template_code,product_list1List,Product_list1List);
                                // The row is added only after all its products have parsed.
                                rows.add(bidBean);

                            }
                        }
                        /**
                         * 刷新完成后，显示回到UI线程
                         */
                        handler.obtainMessage(3, rows).sendToTarget();
                    }

                } catch (Exception e) {
                    // Any parse failure ends here: the trace is printed, a toast is shown and no
                    // message is sent, so the list keeps its rows.
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }

            }
        });


    }

    //刷新时获取数据
    private void getDate(int page, String category_id, String search_word, String code, String sortby) {

        // The old rows stay until message 2 puts the reply's in their place.
        OkHttpClient okHttpClient = new OkHttpClient();
        // page is always sent as "1", whatever the argument, so every call fetches the first page.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", "1")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("category_id", category_id)
                .addFormDataPart("search_word", search_word)
                .addFormDataPart("code", code)
                .addFormDataPart("sortby",sortby)
                .build();
        Request request = new Request.Builder()

                .url("http://buy.shop.example/api/app/getBidList")
                .post(multipartBody)
                .build();
        //创建 Call 对象
        Call call =okHttpClient.newCall(request);
        //开始异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing else changes on failure: page stays as it was and the old rows stay on
                // screen.
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                //得到服务器返回的具体内容
                String responseData =response.body().string();
                // Collected apart from bidBeanList so that a parse failure leaves the shown rows
                // untouched.
                List<BidBean> rows = new ArrayList<>();
                try {
                    //解析服务器返回的结果
                    JSONObject jsonObject = new JSONObject(responseData);

                    // The same reply shape and the same failure rules as in getmoreDate.
                    String dataItemJson = jsonObject.optString("data", null);

                    JSONObject itemJson = new JSONObject(dataItemJson);
                    String page_info = itemJson.optString("page_info", null);

                    JSONObject itemJson1 = new JSONObject(page_info);
                    // The total from a first page is what later load-more calls compare against.
                    page_total = itemJson1.optInt("page_total",0);
                    //服务器返回的 JSONArray
                    JSONArray jsonArray = itemJson.getJSONArray("list");

                    // When this first page has rows, a helper thread sends message 0 to show the
                    // list, and after the loop the rows go out as message 2, which replaces the
                    // old ones.
                    if (jsonArray.length()>0){
                        //新建一个线程，用于显示 UI
                        new RequestThread1().start();
                        //遍历整个数组
                        for (int i =0;i<jsonArray.length();i++){
                            //每一个子项；
                            JSONObject jsonObject2=jsonArray.getJSONObject(i);
                            //获得子项中 key 的内容，注意大小写
                            String category_id = jsonObject2.getString("category_id");
                            // As in getmoreDate, a missing key throws and the whole reply is
                            // dropped.
                            String bid_number = jsonObject2.getString("bid_number");
                            String bid_name = jsonObject2.getString("bid_name");
                            String bid_company = jsonObject2.getString("bid_company");
                            String bid_place = jsonObject2.getString("bid_place");
                            String bid_deliverytime = jsonObject2.getString("bid_deliverytime");
                            String end_time = jsonObject2.getString("end_time");

                            String start_time = jsonObject2.getString("start_time");
                            String views = jsonObject2.getString("views");
                            String joins = jsonObject2.getString("joins");
                            String create_time = jsonObject2.getString("create_time");
                            String is_bond = jsonObject2.getString("is_bond");
                            // template_code picks the branch below. A row whose value is neither
                            // "hardware" nor "wood" is left out.
                            String template_code = jsonObject2.getString("template_code");


                            //根据状态判断是wood还是hardware
                            if (template_code.equals("hardware")){

                                // Hardware rows carry only Product_list1 items, and their
                                // Product_list list stays empty.
                                ArrayList<Product_list> Product_list1List = new ArrayList<>();
                                List<Product_list1> product_list1List = new ArrayList<>();


                                //为了统一类，这里定义了两个类
                                //创建一个存放子项的数组
                                JSONArray jsonArray1 = jsonObject2.getJSONArray("product_list");
                                for (int j = 0; j<jsonArray1.length();j++){
                                    JSONObject json = jsonArray1.getJSONObject(j);
                                    //获取hardware中的所有字段
                                    String order_number = json.getString("order_number");
                                    String type = json.getString("type");
                                    String product_name = json.getString("product_name");
                                    String model = json.getString("model");
                                    String unit = json.getString("unit");
                                    String quantity = json.getString("quantity");
                                    String price = json.getString("price");
                                    String remark = json.getString("remark");
                                    //调用构造函数，将字段传入
                                    product_list1 = new Product_list1(product_name,type,order_number,model,unit,quantity,price,remark);
                                    // Items are added in the order the product_list array gives
                                    // them.
                                    product_list1List.add(product_list1);
                                }

                                //wood的对象为空
                                bidBean = new BidBean(category_id,bid_number,bid_name,bid_company,bid_place,bid_deliverytime,
                                        end_time,start_time,views,joins,create_time,is_bond,template_code,product_list1List,Product_list1List);
                                // One BidBean is added per hardware row.
                                rows.add(bidBean);

                            }else if (template_code.equals("wood")){


                                // Wood rows carry only Product_list items, and their Product_list1
                                // list stays empty.
                                List<Product_list> Product_list1List = new ArrayList<>();
                                ArrayList<Product_list1> product_list1List = new ArrayList<>();


                                //为了统一类，这里定义了两个类
                                //创建一个存放子项的数组
                                JSONArray jsonArray1 = jsonObject2.getJSONArray("product_list");
                                for (int j = 0; j<jsonArray1.length();j++){
                                    JSONObject json = jsonArray1.getJSONObject(j);
                                    //获取wood中的所有字段
                                    String product_name = json.getString("product_name");
                                    String aLong = json.getString("long");
                                    String wide = json.getString("wide");
                                    String thick = json.getString("thick");
                                    String unit = json.getString("unit");

                                    String quantity = json.getString("quantity");
                                    String price = json.getString("price");

                                    //调用构造函数，将字段传入
                                    product_list =new Product_list(product_name,aLong,wide,thick,unit,quantity,price);
                                    // Items are added in array order, as in the hardware branch.
                                    Product_list1List.add(product_list);
                                }

                                //hardware的对象为空
                                bidBean = new BidBean(category_id,bid_number,bid_name,bid_company,bid_place,bid_deliverytime,
                                        end_time,start_time,views,joins,create_time,is_bond,template_code,product_list1List,Product_list1List);
                                // One BidBean is added per wood row.
                                rows.add(bidBean);

                            }
                        }
                        /**
                         * Ui 绘制完毕后将数据加载到recyclerView中 ；利用handle进行发消息
                         */
                        handler.obtainMessage(2, rows).sendToTarget();
                    }else {
                        // An empty first page sends message 1 through a helper thread, which shows
                        // the no-data view and hides the list. bidBeanList keeps its earlier rows,
                        // now hidden.
                        new RequestThread().start();
                    }

                } catch (Exception e) {
                    // On a parse failure, no visibility message is sent, so whichever view was
                    // showing stays.
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }

            }
        });


    }

    /**
     * Each start makes a new thread whose only job is to send message 0. The Handler passes it to
     * the main thread, where the visibility change is allowed.
     */
    private class RequestThread1 extends Thread{
        @Override
        public void run(){
            /**
             * 定义一个消息，通知主线程更新界面
             */
            Message message = new Message();
            // Code 0 hides the no-data view and shows the list.
            message.what =0;
            /**
             * 发送到主线程处理
             */
            handler.sendMessage(message);
        }
    }


    /**
     * 界面空
     */
    private class RequestThread extends Thread{
        /**
         * Used only when a first page comes back empty. It sends message 1 from a new thread, and
         * the view change happens on the Handler's thread.
         */
        @Override
        public void run(){
            /**
             * 定义一个消息，通知主线程更新界面
             */
            Message message = new Message();
            // Code 1 shows the no-data view and hides the list.
            message.what =1;
            /**
             * 发送到主线程处理
             */
            handler.sendMessage(message);
        }
    }




}
