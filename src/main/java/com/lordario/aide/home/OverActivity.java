/*
 * Shows one tender's details and its bids. On creation it posts the tender number from the
 * launching intent to a detail endpoint, and after parsing that it asks a bid-list endpoint for
 * the first page of bids. Both requests finish on OkHttp's background threads, where the JSON is
 * parsed into fields, lists and adapters. The small thread classes and direct messages then post
 * numeric codes to a main-thread Handler, which is where the views are changed. Code 1 redraws
 * status, countdown and detail text from the stored fields and is posted after each response, so
 * it runs several times. A bottom popup reuses the bid-list endpoint with paging, keeping its rows
 * in a separate list and sharing the page, page_total and counts fields with the preview.
 */
package com.lordario.aide.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lordario.aide.R;
import com.lordario.aide.adapter.BidListAdapter;
import com.lordario.aide.adapter.FileAdapter;
import com.lordario.aide.adapter.HardwareAdapter;
import com.lordario.aide.adapter.WoodAdapter;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.BidItemBean;
import com.lordario.aide.bean.BidListBean;
import com.lordario.aide.bean.HardwareBean;
import com.lordario.aide.bean.WoodBean;
import com.lordario.aide.util.SharePreUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views marked with BindView are filled by ButterKnife.bind in onCreate, so they are null before
 * that call.
 */
public class OverActivity extends BaseActivity {
    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;//标题view
    @BindView(R.id.button)
    Button button;
    private String intentbid_number;//投标项目进行中返回项目编号
    /**
     * Set from userbid in the bid-list responses; list rows carrying this user_id are left out so
     * the user's own bid is not shown twice. It stays empty when no userbid arrives.
     */
    private String user_id = "";//该投标项目同一企业id
    /**
     * Overwritten with each list row's user_id while a page is read, so only the last row's id
     * remains.
     */
    private String other_id = "";//该投标项目进行的企业id
    private String is_bond;//是否已缴纳保证金
    /**
     * Page number sent with every bid-list request: set to 1 by the popup's open and
     * pull-to-refresh, raised by load-more, and lowered again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Set by each bid-list response, defaulting to 0 when page_info lacks it; with 0 or 1,
     * load-more never asks for another page.
     */
    private int page_total;
    /**
     * 1 while the tender is running, 2 once it has ended; set by code 1 and handed to each
     * BidListAdapter that is built. It keeps 1 for a tender that has not started yet.
     */
    private int bidState = 1;
    @BindView(R.id.bid_name)
    TextView bid_name;//标题
    @BindView(R.id.bid_number)
    TextView bid_number;//订单编号
    @BindView(R.id.bid_start_time)
    TextView bid_start_time;//发布时间
    @BindView(R.id.bid_joins)
    TextView bid_joins;//参与数量
    @BindView(R.id.bid_product_memo)
    TextView bid_product_memo;//货物备注
    @BindView(R.id.bid_product_tips)
    TextView bid_product_tips;//提示
    @BindView(R.id.bid_adress)
    TextView bid_adress;//交货地址
    @BindView(R.id.bid_deliverytime)
    TextView bid_deliverytime;//交货时间
    @BindView(R.id.bid_is_bond)
    TextView bid_is_bond;//保证金
    @BindView(R.id.bid_company)
    TextView bid_company;//公司名称
    @BindView(R.id.bid_endtime)
    TextView bid_endtime;//截至时间
    @BindView(R.id.bid_content)
    TextView bid_content;//其他内容
    @BindView(R.id.bid_status)
    TextView bid_status;//投标状态
    @BindView(R.id.bid_tonew_time)
    TextView bid_tonew_time;//距投标开始或截止的时间
    @BindView(R.id.bid_status_icon)
    ImageView bid_status_icon;//投标icon
    private String end_time;//截止时间
    private String start_time;//开始时间
    private String mybid_name;//标题
    private String mybid_number;//编号
    private String create_time;//发布时间
    /**
     * Server count from page_info, plus one when the response has a userbid.
     */
    private int counts;//总数量
    @BindView(R.id.bid_counts)
    TextView bid_counts;//投标数量
    private String joins;//参与人数
    private String mybid_deliverytime;//交货时间
    private String mybid_company;//公司
    private String content;//内容
    private String product_memo;
    private String tips;
    private String bid_place;
    @BindView(R.id.look_more)
    TextView look_more;
    @BindView(R.id.bid_List)
    RecyclerView bid_List;

    @BindView(R.id.bid_info_recyclerView)
    RecyclerView bid_info_recyclerView;//货物列表
    @BindView(R.id.bidList_linear)
    LinearLayout bidList_linear;
    @BindView(R.id.bid_file_recyclerView)
    RecyclerView bid_file_recyclerView;//文件列表
    @BindView(R.id.file_linear)
    LinearLayout file_linear;//文件列表布局
    HardwareBean hardwaraBean;
    HardwareAdapter hardwaraAdapter;
    private List<HardwareBean> hardwaraBeanList = new ArrayList<>();//硬件列表的数组
    WoodBean woodBean;
    WoodAdapter woodAdapter;
    private List<WoodBean> woodBeanList = new ArrayList<>();//木材列表的数组
    FileAdapter fileAdapter;
    /**
     * Each entry is a file URL, passed unchanged to downloadFile when its row is clicked.
     */
    List<String> files = new ArrayList<>(); //文件组
    TextView lm_bid_name;
    /**
     * These popup views are assigned in LookMorePopupView.onCreate and stay null until the popup
     * is first built.
     */
    SmartRefreshLayout smartRefreshLayout;
    RecyclerView look_more_recyclerView;//投标列表
    BidListBean bidListBean;
    BidItemBean bidItemBean;
    /**
     * Preview rows: the user's own bid first, if any, then at most one other bid.
     */
    List<BidListBean> BidListBeanList = new ArrayList<>();
    // The "look more" popup's rows, apart from the preview's, so opening it leaves the preview as it was.
    List<BidListBean> moreBidListBeanList = new ArrayList<>();
    /**
     * Holds the adapter most recently built by code 7 or code 8; code 9 notifies whichever adapter
     * it holds.
     */
    BidListAdapter bidListAdapter;

    /**
     * Built on the first look-more tap and reused after that.
     */
    LookMorePopupView lookMorePopupView;

    /**
     * Layout managers are set before any adapter can arrive, so codes 2, 5 and 7 only need
     * setAdapter; the detail request is started last.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over);
        ButterKnife.bind(this);
        actionBarView.setTitle("采购大厅");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        bid_info_recyclerView.setLayoutManager(layoutManager);
        bid_info_recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        bid_file_recyclerView.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        bid_List.setLayoutManager(layoutManager2);

        // Read once; the same number goes to the detail, bid-list and popup requests and on to
        // ApplyBidActivity.
        intentbid_number = getIntent().getStringExtra("bid_number");
        intView(intentbid_number);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent biddIntent = new Intent(OverActivity.this, ApplyBidActivity.class);
                biddIntent.putExtra("bid_number", intentbid_number);
                // mybid_deliverytime stays null until the detail response has been parsed.
                biddIntent.putExtra("bid_deliverytime", mybid_deliverytime);
                startActivity(biddIntent);
            }
        });
        look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLookMoreShadow();
            }
        });
    }


    /**
     * Posts code 2, which attaches the hardware product adapter.
     */
    private class RequestThread1 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 3, which attaches the wood product adapter.
     */
    private class RequestThread2 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 4, which hides the file section.
     */
    private class RequestThread3 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 5, which attaches the file adapter.
     */
    private class RequestThread4 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 6, which redraws the bid count.
     */
    private class RequestThread5 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 6;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 7, which builds and attaches the preview bid adapter.
     */
    private class RequestThread6 extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 7;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts code 1, the full redraw of status and detail text.
     */
    private class RequestThread extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Made with the no-argument constructor while the activity is constructed, so it is bound to
     * the main thread's looper; the network callbacks reach the views only through its codes 1 to
     * 9.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 is posted after the detail is parsed and again at the end of every response
            // or failure callback, so this block must give the same result when repeated. Before
            // the detail fields arrive, the null values throw and the catch swallows them.
            if (msg.what == 1) {
                try {
                    // The comparison is to the minute, so an end time in the current minute still
                    // counts as running. If end_time cannot be formatted, stampToDate gives an
                    // empty string, isDateOneBigger returns false and the ended branch is taken.
                    boolean isDateOneBigger = isDateOneBigger(stampToDate(end_time), nowTime());
                    if (isDateOneBigger) {
                        bidState = 1;
                        bid_status.setText("进行中");
                        // now comes first and the end second, so the difference is not negative;
                        // the text is hours and minutes, with days added past 24 hours.
                        bid_tonew_time.setText("距投标截止：" + getTimeExpend(OverActivity.nowTime(), OverActivity.stampToDate(end_time)));
                        bid_status_icon.setImageResource(R.mipmap.bid_doing_icon);
                    } else {
                        // bidState is set to 2 only here; the adapters built later by codes 7 and
                        // 8 read it.
                        bidState = 2;
                        bid_status.setText("已结束");
                        bid_tonew_time.setText("距投标截止：00天00时00分00秒");
                        bid_status_icon.setImageResource(R.mipmap.bid_over_icon);
                        button.setText("投标已结束");
                        button.setEnabled(false);
                        button.setBackgroundResource(R.drawable.shape_textview_gay);
                    }
                    // Tested after the end check so that a tender that has not started overrides
                    // the running text; bidState keeps what the end check set.
                    boolean isDateOneBigger1 = isDateOneBigger(stampToDate(start_time), nowTime());
                    if (isDateOneBigger1) {
                        bid_status.setText("待开始");
                        bid_tonew_time.setText("距投标开始：" + getTimeExpend(OverActivity.nowTime(), OverActivity.stampToDate(start_time)));
                        bid_status_icon.setImageResource(R.mipmap.bid_step);
                        // Hides the bid preview block while the tender has not begun.
                        bidList_linear.setVisibility(View.GONE);
                        button.setText("投标未开始");
                        button.setEnabled(false);
                        button.setBackgroundResource(R.drawable.shape_textview_gay);
                    }
                    bid_name.setText(mybid_name);
                    bid_number.setText("订单编号：" + mybid_number);
                    // create_time is in seconds; stampToDate1 keeps only the date part.
                    bid_start_time.setText(OverActivity.stampToDate1(create_time) + "发布");
                    bid_joins.setText(joins + "人参与");
                    bid_product_memo.setText("货物备注：" + product_memo);
                    bid_product_tips.setText("注：" + tips);
                    bid_adress.setText(bid_place);
                    bid_deliverytime.setText(mybid_deliverytime);
                    // Values other than "0" and "1" leave the view's layout text. A null is_bond
                    // throws here, and the catch skips the remaining setText calls.
                    if (is_bond.equals("0")) {
                        bid_is_bond.setText("未缴纳保证金");
                    } else if (is_bond.equals("1")) {
                        bid_is_bond.setText("已缴纳保证金");
                    }
                    bid_company.setText(mybid_company);
                    bid_endtime.setText(OverActivity.stampToDate(end_time));
                    // Only literal <p> and </p> tags are removed; any other markup in content is
                    // shown as text.
                    String replace = content.replace("<p>", "");
                    String replace1 = replace.replace("</p>", "");
                    bid_content.setText(replace1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 2) {
                // Codes 2 and 3 attach the product adapter that was built on the network thread
                // for the hardware or wood template.
                bid_info_recyclerView.setAdapter(hardwaraAdapter);
            } else if (msg.what == 3) {
                bid_info_recyclerView.setAdapter(woodAdapter);
            } else if (msg.what == 4) {
                // Code 4 means the tender has no files, so the whole file section is hidden.
                file_linear.setVisibility(View.GONE);
            } else if (msg.what == 5) {
                // Code 5 attaches the file adapter; its row clicks start downloadFile.
                bid_file_recyclerView.setAdapter(fileAdapter);
            } else if (msg.what == 6) {
                // Code 6 shows counts, which only the preview request sets; look_more also posts
                // this code, which redraws the same number.
                bid_counts.setText("投标（" + counts + "）");
            } else if (msg.what == 7) {
                // Made here, after message 1 has set bidState from the tender's end time.
                bidListAdapter = new BidListAdapter(bidState, BidListBeanList);
                bid_List.setAdapter(bidListAdapter);
            } else if (msg.what == 8) {
                // The popup's first page takes the place of its old rows.
                moreBidListBeanList.clear();
                // msg.obj is the fresh list built by look_more. A new adapter is made so that it
                // also takes the current bidState.
                moreBidListBeanList.addAll((List<BidListBean>) msg.obj);
                bidListAdapter = new BidListAdapter(bidState, moreBidListBeanList);
                look_more_recyclerView.setAdapter(bidListAdapter);
            } else if (msg.what == 9) {
                // Code 9 appends a later page from look_more2 to the list that code 8's adapter
                // reads, then redraws the whole list through bidListAdapter.
                moreBidListBeanList.addAll((List<BidListBean>) msg.obj);
                bidListAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Turns a Unix time in seconds, given as a decimal string, into local yyyy-MM-dd HH:mm text by
     * appending three zeros to make milliseconds: "1700000000" becomes 1700000000000. A null or
     * non-numeric string makes the Long parse throw, and the method returns an empty string.
     */
    public static String stampToDate(String s) {
        String res;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long lt = new Long(s + "000");
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * Same conversion as stampToDate, but only the date part is kept; bad input also gives an
     * empty string.
     */
    public static String stampToDate1(String s) {
        String res;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long lt = new Long(s + "000");
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * Formats the current time to the minute in the same pattern the other helpers parse, so every
     * comparison and countdown in this class drops seconds.
     */
    private static String nowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * Both arguments must be yyyy-MM-dd HH:mm text; a string that does not parse counts as 0
     * milliseconds through getTimeMillis.
     */
    private String getTimeExpend(String startTime, String endTime) {
        //传入字串格式 yyyy-MM-dd HH:mm

        long longStart = getTimeMillis(startTime); //获取开始时间毫秒数
        long longEnd = getTimeMillis(endTime);  //获取结束时间毫秒数
        long longExpend = longEnd - longStart;  //获取时间差

        // Worked example: a difference of 95,400,000 ms gives 26 hours, and (95,400,000 −
        // 93,600,000) / 60,000 gives 30 minutes, so the text is 1天2小时30分钟.
        long longHours = longExpend / (60 * 60 * 1000);  //根据时间差来计算小时数
        long longMinutes = (longExpend - longHours * (60 * 60 * 1000)) / (60 * 1000);   //根据时间差来计算分钟数

        // The test is strictly greater than 24, so exactly 24 hours prints as 24小时0分钟 rather than
        // as one day.
        if (longHours > 24) {
            return longHours / 24 + "天" + longHours % 24 + "小时" + longMinutes + "分钟";
        } else {
            return longHours + "小时" + longMinutes + "分钟";
        }

    }

    /**
     * Parses yyyy-MM-dd HH:mm text into epoch milliseconds in the default time zone, returning 0
     * when parsing fails.
     */
    private long getTimeMillis(String time) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = dateFormat.parse(time);
            long millSeconds = d.getTime();
            return millSeconds;
        } catch (ParseException e) {
        }
        return 0;
    }

    /**
     * Returns true when str1 is at or after str2, both in yyyy-MM-dd HH:mm form. If either string
     * fails to parse, its Date stays null, getTime throws, the outer catch swallows it and the
     * result is false.
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dt1 = null;
            Date dt2 = null;
            try {
                dt1 = sdf.parse(str1);
                dt2 = sdf.parse(str2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dt1.getTime() >= dt2.getTime()) {
                isBigger = true;
            } else if (dt1.getTime() < dt2.getTime()) {
                isBigger = false;
            }
        } catch (Exception exception) {
        }
        return isBigger;
    }


    /**
     * Posts bid_number as a multipart form field and handles the JSON on OkHttp's callback thread,
     * which is why the results reach the views only through handler messages.
     */
    private void intView(String number) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("bid_number", number)
                .build();
        Request request = new Request.Builder()
                .url("http://bidhall.example/api/app/getBidInfo")
                .post(body)
                .build();
        // enqueue returns at once; neither callback runs on the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This failure path posts no handler message, so the detail views keep their
                // layout text.
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into a string. The JSON must carry error_code and, inside
                // data, an info object.
                String ss = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    // optString returns the text of error_code whether the server sends it as a
                    // number or as a string, so both 0 and "0" match.
                    String code = jsonObject.optString("error_code", null);
                    if (code.equals("0")) {
                        String data = jsonObject.optString("data", null);
                        // data and info are read as strings and parsed again; optString on a
                        // nested object returns its JSON text, so this works whether they arrive
                        // as objects or as encoded strings.
                        JSONObject jsonObject1 = new JSONObject(data);
                        String info = jsonObject1.optString("info", null);
                        JSONObject jsonObject2 = new JSONObject(info);
                        end_time = jsonObject2.optString("end_time", null);
                        start_time = jsonObject2.optString("start_time", null);
                        mybid_name = jsonObject2.optString("bid_name", null);
                        mybid_number = jsonObject2.optString("bid_number", null);
                        create_time = jsonObject2.optString("create_time", null);
                        joins = jsonObject2.optString("joins", null);
                        String template_code = jsonObject2.optString("template_code", null);
                        // Only the hardware and wood templates build a product list; any other
                        // template_code leaves bid_info_recyclerView without an adapter. A missing
                        // template_code throws and skips the rest of this try block.
                        if (template_code.equals("hardware")) {
                            JSONArray product_list = jsonObject2.getJSONArray("product_list");
                            // An empty product_list builds no adapter and posts no message, so the
                            // product list stays blank.
                            if (product_list.length() > 0) {
                                for (int g = 0; g < product_list.length(); g++) {
                                    JSONObject jsonObject3 = product_list.getJSONObject(g);
                                    String product_name = jsonObject3.optString("product_name");
                                    String price = jsonObject3.optString("price");
                                    String quantity = jsonObject3.optString("quantity");
                                    String remark = jsonObject3.optString("remark");
                                    String order_number = jsonObject3.optString("order_number");
                                    String type = jsonObject3.optString("type");
                                    String unit = jsonObject3.optString("unit");
                                    String model = jsonObject3.optString("model");

                                    hardwaraBean = new HardwareBean(product_name, type, order_number, model, unit, quantity, price, remark);
                                    hardwaraBeanList.add(hardwaraBean);
                                }
                                // The adapter is built here on the network thread and attached
                                // only by code 2 on the main thread.
                                hardwaraAdapter = new HardwareAdapter(hardwaraBeanList);
                                new RequestThread1().start();
                            }
                        } else if (template_code.equals("wood")) {
                            JSONArray product_list = jsonObject2.getJSONArray("product_list");
                            if (product_list.length() > 0) {
                                for (int g = 0; g < product_list.length(); g++) {
                                    JSONObject jsonObject3 = product_list.getJSONObject(g);
                                    String product_name = jsonObject3.optString("product_name");
                                    String price = jsonObject3.optString("price");
                                    String _long = jsonObject3.optString("long");
                                    String wide = jsonObject3.optString("wide");
                                    String thick = jsonObject3.optString("thick");
                                    String quantity = jsonObject3.optString("quantity");
                                    String unit = jsonObject3.optString("unit");

                                    woodBean = new WoodBean(product_name, price, _long, wide, thick, unit, quantity);
                                    woodBeanList.add(woodBean);
                                }
                                woodAdapter = new WoodAdapter(woodBeanList);
                                new RequestThread2().start();
                            }
                        }
                        product_memo = jsonObject2.optString("product_memo", null);
                        bid_place = jsonObject2.optString("bid_place", null);
                        tips = jsonObject2.optString("tips", null);
                        mybid_deliverytime = jsonObject2.optString("bid_deliverytime", null);
                        is_bond = jsonObject2.optString("is_bond", null);
                        mybid_company = jsonObject2.optString("bid_company", null);

                        // getJSONArray throws when file_list is absent, which jumps to the catch
                        // and skips content, the bid-list request and the first code 1.
                        JSONArray file_lists = jsonObject2.getJSONArray("file_list");
                        if (file_lists.length() > 0) {
                            for (int h = 0; h < file_lists.length(); h++) {
                                // Each entry's string form is kept as a file URL.
                                String file_list = file_lists.get(h).toString();
                                files.add(file_list);
                            }
                            fileAdapter = new FileAdapter(OverActivity.this, files);
                            fileAdapter.setOnItemClickListener(new FileAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClickListener(int p, String s) {
                                    downloadFile(s);//直接执行下载操作
                                }
                            });
                            new RequestThread4().start();
                        } else {
                            new RequestThread3().start();

                        }
                        content = jsonObject2.optString("content", null);
                        // The bid-list request starts only after the detail has been parsed, and
                        // it uses the number from the intent rather than the one in the response.
                        intViewbid_List(intentbid_number);

                        // This code 1 runs with every detail field set; the one posted by
                        // RequestThread below repeats it.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        String error_msg = jsonObject.optString("error_msg", null);
                        ToastUtils.show(error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted after success, error code and parse failure alike, so code 1 runs once
                // the response has arrived.
                new RequestThread().start();
            }
        });
    }

    /*
     * 文件下载
     * **/
    public void downloadFile(String url) {
        // Downloads one file URL into the external storage directory, named after the URL's last
        // path segment: a URL ending in /docs/spec.pdf is saved as spec.pdf, and a URL with no
        // slash is used whole as the name.
        ToastUtils.show("开始下载");
        final long startTime = System.currentTimeMillis();
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        final Call call = okHttpClient.newCall(request);
        // The callbacks run on OkHttp's thread, so the copy below happens there and not on the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("下载失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    // An error page is not the file.
                    if (!response.isSuccessful()) {
                        // This jumps to the catch while fos is still null, so no file is created
                        // or deleted.
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    file = new File(savePath, url.substring(url.lastIndexOf("/") + 1));
                    // FileOutputStream overwrites any existing file of the same name.
                    fos = new FileOutputStream(file);

                    // Copies the body in chunks of up to 2048 bytes until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    ToastUtils.show("下载完成" + file.getName());

                } catch (Exception e) {
                    e.printStackTrace();
                    // A file cut off mid-stream is not kept as the document.
                    if (fos != null) {
                        // Checked through fos because the file exists on disk only once the output
                        // stream has opened.
                        file.delete();
                    }
                    ToastUtils.show("下载失败");
                } finally {
                    // Each close has its own try, so a failing input close still lets the output
                    // stream close.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Fetches the first page of bids for the preview under the details. The request carries the
     * current page, ten rows per page, the tender number, an empty sortby and the saved token
     * header, which is an empty string when no token is stored.
     */
    private void intViewbid_List(String number) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("number", number)
                .addFormDataPart("sortby", "")
                .build();
        Request request = new Request.Builder()
                .url("https://bidhall.example/api/app/getUserBidList")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Even a failed request posts code 1, so the details are redrawn but no preview
                // adapter or count is set.
                new RequestThread().start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.optString("error_code", null);
                    if (code.equals("0")) {
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        String page_info = jsonObject1.optString("page_info", null);
                        JSONObject jsonObject2 = new JSONObject(page_info);
                        // page_total and counts default to 0 when page_info lacks them; page_total
                        // later bounds the popup's load-more.
                        page_total = jsonObject2.optInt("page_total", 0);
                        counts = jsonObject2.optInt("counts", 0);

                        String userbid = jsonObject1.optString("userbid", null);
                        // optString gives an empty string for a missing userbid and "null" for a
                        // JSON null, so both count as having no own bid.
                        if (userbid.length() > 0 && !userbid.equals("null")) {
                            // The user's own bid is counted on top of the server count: counts 4
                            // with a userbid shows 投标（5）.
                            counts = counts + 1;
                            List<BidItemBean> bidItemBeanList = new ArrayList<>();
                            JSONObject object = new JSONObject(userbid);
                            user_id = object.optString("user_id", null);
                            String create_time = object.optString("create_time", null);
                            String nick_name = object.optString("nick_name", null);
                            String avatar_url = object.optString("avatar_url", null);
                            String credit = object.optString("credit", null);
                            String status = object.optString("status", null);
                            JSONArray product_list = object.getJSONArray("product_list");
                            if (product_list.length() > 0) {
                                for (int g = 0; g < product_list.length(); g++) {
                                    JSONObject jsonObject3 = product_list.getJSONObject(g);
                                    String product_name = jsonObject3.optString("product_name");
                                    String quantity = jsonObject3.optString("quantity");
                                    String price = jsonObject3.optString("price");
                                    String offer = jsonObject3.optString("offer");
                                    bidItemBean = new BidItemBean(product_name, quantity, price, offer);
                                    bidItemBeanList.add(bidItemBean);
                                }
                            }
                            bidListBean = new BidListBean(user_id, create_time, nick_name, avatar_url, credit, status, bidItemBeanList);
                            // The own bid is added first, so it leads the preview list.
                            BidListBeanList.add(bidListBean);
                        }
                        // Posted before list is read, so the count appears even when parsing list
                        // throws below.
                        new RequestThread5().start();

                        JSONArray list = jsonObject1.getJSONArray("list");
                        if (list.length() > 0) {
                            // Only index 0 is read, so the preview shows at most one bid besides
                            // the user's own.
                            for (int i = 0; i < 1; i++) {
                                JSONObject jsonObject3 = list.getJSONObject(i);
                                other_id = jsonObject3.optString("user_id", null);
                                // The other bid is skipped when it comes from the same user as
                                // userbid; with no userbid, user_id is still empty and the row is
                                // kept.
                                if (!user_id.equals(other_id)) {
                                    List<BidItemBean> bidItemBeanList = new ArrayList<>();
                                    String create_time = jsonObject3.optString("create_time", null);
                                    String nick_name = jsonObject3.optString("nick_name", null);
                                    String avatar_url = jsonObject3.optString("avatar_url", null);
                                    String credit = jsonObject3.optString("credit", null);
                                    String status = jsonObject3.optString("status", null);
                                    JSONArray product_list = jsonObject3.getJSONArray("product_list");
                                    for (int g = 0; g < product_list.length(); g++) {
                                        JSONObject jsonObject4 = product_list.getJSONObject(g);
                                        String product_name = jsonObject4.optString("product_name");
                                        String quantity = jsonObject4.optString("quantity");
                                        String price = jsonObject4.optString("price");
                                        String offer = jsonObject4.optString("offer");
                                        bidItemBean = new BidItemBean(product_name, quantity, price, offer);
                                        bidItemBeanList.add(bidItemBean);
                                    }
                                    Log.e("123456", "product_list.length()");

                                    bidListBean = new BidListBean(other_id, create_time, nick_name, avatar_url, credit, status, bidItemBeanList);
                                    BidListBeanList.add(bidListBean);
                                }
                            }
                        }
                        // Code 7 builds the preview adapter on the main thread once the list is
                        // complete.
                        new RequestThread6().start();
                    } else {
                        String error_msg = jsonObject.optString("error_msg", null);
                        ToastUtils.show(error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws the details through code 1 after every bid-list response.
                new RequestThread().start();
            }
        });
    }

    /*
     *查看更多投标弹出框
     * **/
    private void showLookMoreShadow() {
        // The popup is built once; later taps show the same instance again.
        if (lookMorePopupView == null) {
            lookMorePopupView = (LookMorePopupView) new XPopup.Builder(OverActivity.this)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    })
                    .asCustom(new LookMorePopupView(OverActivity.this));
        }
        lookMorePopupView.show();
    }

    /**
     * An inner, not static, class, so its listeners can read and write the activity's page,
     * page_total, counts, intentbid_number and popup view fields.
     */
    public class LookMorePopupView extends BottomPopupView {

        public LookMorePopupView(@NonNull Context context) {
            super(context);
        }


        @Override
        protected void onCreate() {
            super.onCreate();
            // Kept in activity fields because code 8 in the handler attaches its adapter through
            // look_more_recyclerView.
            smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
            lm_bid_name = findViewById(R.id.lm_bid_name);
            look_more_recyclerView = findViewById(R.id.look_more_recyclerView);//投标列表
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
            look_more_recyclerView.setLayoutManager(layoutManager2);
            look_more_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

            if (smartRefreshLayout != null) {
                //内容不满一屏时也允许上拉加载
                smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
                //下拉刷新
                smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                        // The work is posted 500 ms later on the layout's own view; finishRefresh
                        // is then called at once, before look_more's response comes back.
                        refreshLayout.getLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Back to page 1 so that a later load-more continues from page 2.
                                page = 1;
                                look_more(intentbid_number);
                                refreshLayout.finishRefresh();
                            }
                        }, 500);
                    }
                });
                //上拉加载更多
                smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                        refreshLayout.getLayout().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // With page_total 3, loads ask for pages 2 and 3, and the next
                                // pull shows the all-loaded toast.
                                if (page < page_total) {
                                    // page is raised before the request; look_more2 lowers it
                                    // again if the request fails.
                                    page++;
                                    look_more2(page, intentbid_number);
                                } else {
                                    ToastUtils.show("已全部加载");
                                }
                                // The load animation ends as soon as the request is queued,
                                // without waiting for rows.
                                refreshLayout.finishLoadMore();
                            }
                        }, 500);
                    }
                });
            }
            // A popup opened again starts from the first page, not the last one loaded before.
            page = 1;
            look_more(intentbid_number);
            findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        @Override
        protected void onShow() {
            super.onShow();
            // counts comes from the preview request and includes the user's own bid; the popup's
            // requests leave it unchanged.
            lm_bid_name.setText("共" + counts + "投标数");
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

        /**
         * BottomPopupView inflates this layout as the popup body; it must contain the
         * smartRefreshLayout, lm_bid_name, look_more_recyclerView and close ids used in onCreate.
         */
        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_lookmore;
        }

    }

    /**
     * Loads the popup's first page using the activity's page field, which its callers set to 1
     * first. Unlike the preview it keeps every row of list, and the rows replace the popup's list
     * through code 8.
     */
    private void look_more(String number) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("number", number)
                .addFormDataPart("sortby", "")
                .build();
        Request request = new Request.Builder()
                .url("https://bidhall.example/api/app/getUserBidList")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the popup keeps its earlier rows; only the details are redrawn.
                new RequestThread().start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss = response.body().string();
                // The popup's rows are gathered apart and handed to the main thread whole.
                List<BidListBean> rows = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.optString("error_code", null);
                    if (code.equals("0")) {
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        String page_info = jsonObject1.optString("page_info", null);
                        JSONObject jsonObject2 = new JSONObject(page_info);
                        // Refreshes page_total so that load-more is bounded by the latest
                        // response.
                        page_total = jsonObject2.optInt("page_total", 0);
                        // Posts code 6 again; counts is not read here, so the same number is
                        // redrawn.
                        new RequestThread5().start();

                        String userbid = jsonObject1.optString("userbid", null);
                        // Same empty or "null" test as the preview; the own bid leads the first
                        // page.
                        if (userbid.length() > 0 && !userbid.equals("null")) {
                            List<BidItemBean> bidItemBeanList = new ArrayList<>();
                            JSONObject object = new JSONObject(userbid);
                            user_id = object.optString("user_id", null);
                            String create_time = object.optString("create_time", null);
                            String nick_name = object.optString("nick_name", null);
                            String avatar_url = object.optString("avatar_url", null);
                            String credit = object.optString("credit", null);
                            String status = object.optString("status", null);
                            JSONArray product_list = object.getJSONArray("product_list");
                            if (product_list.length() > 0) {
                                for (int g = 0; g < product_list.length(); g++) {
                                    JSONObject jsonObject3 = product_list.getJSONObject(g);
                                    String product_name = jsonObject3.optString("product_name");
                                    String quantity = jsonObject3.optString("quantity");
                                    String price = jsonObject3.optString("price");
                                    String offer = jsonObject3.optString("offer");
                                    bidItemBean = new BidItemBean(product_name, quantity, price, offer);
                                    bidItemBeanList.add(bidItemBean);
                                }
                            }
                            bidListBean = new BidListBean(user_id, create_time, nick_name, avatar_url, credit, status, bidItemBeanList);
                            rows.add(bidListBean);
                        }
                        JSONArray list = jsonObject1.getJSONArray("list");
                        if (list.length() > 0) {
                            // Every row of the page is read, skipping only the rows from the
                            // userbid's user.
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject3 = list.getJSONObject(i);
                                other_id = jsonObject3.optString("user_id", null);
                                if (!user_id.equals(other_id)) {
                                    List<BidItemBean> bidItemBeanList = new ArrayList<>();
                                    String create_time = jsonObject3.optString("create_time", null);
                                    String nick_name = jsonObject3.optString("nick_name", null);
                                    String avatar_url = jsonObject3.optString("avatar_url", null);
                                    String credit = jsonObject3.optString("credit", null);
                                    String status = jsonObject3.optString("status", null);
                                    JSONArray product_list = jsonObject3.getJSONArray("product_list");
                                    for (int g = 0; g < product_list.length(); g++) {
                                        JSONObject jsonObject4 = product_list.getJSONObject(g);
                                        String product_name = jsonObject4.optString("product_name");
                                        String quantity = jsonObject4.optString("quantity");
                                        String price = jsonObject4.optString("price");
                                        String offer = jsonObject4.optString("offer");
                                        bidItemBean = new BidItemBean(product_name, quantity, price, offer);
                                        bidItemBeanList.add(bidItemBean);
                                    }
                                    bidListBean = new BidListBean(other_id, create_time, nick_name, avatar_url, credit, status, bidItemBeanList);
                                    rows.add(bidListBean);
                                }
                            }
                        }
                        // obtainMessage carries rows as msg.obj, and this thread does not touch
                        // the list again after sending it.
                        handler.obtainMessage(8, rows).sendToTarget();
                    } else {
                        String error_msg = jsonObject.optString("error_msg", null);
                        ToastUtils.show(error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RequestThread().start();
            }
        });
    }

    /**
     * Loads a later popup page. The page parameter hides the field of the same name, so the
     * failure callback writes the field through OverActivity.this.
     */
    private void look_more2(int page, String number) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", page + "")
                .addFormDataPart("page_size", "10")
                .addFormDataPart("number", number)
                .addFormDataPart("sortby", "")
                .build();
        Request request = new Request.Builder()
                .url("https://bidhall.example/api/app/getUserBidList")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page did not come, so the next load-more asks for it again.
                OverActivity.this.page = page - 1;
                new RequestThread().start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss = response.body().string();
                List<BidListBean> rows = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.optString("error_code", null);
                    if (code.equals("0")) {
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        String page_info = jsonObject1.optString("page_info", null);
                        JSONObject jsonObject2 = new JSONObject(page_info);
                        // page_total is updated from each later page as well.
                        page_total = jsonObject2.optInt("page_total", 0);


                        // Later pages have no own-bid row; user_id still holds the id from the
                        // last userbid seen, so that user's rows are left out.
                        JSONArray list = jsonObject1.getJSONArray("list");
                        if (list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject3 = list.getJSONObject(i);
                                other_id = jsonObject3.optString("user_id", null);
                                if (!user_id.equals(other_id)) {
                                    List<BidItemBean> bidItemBeanList = new ArrayList<>();
                                    String create_time = jsonObject3.optString("create_time", null);
                                    String nick_name = jsonObject3.optString("nick_name", null);
                                    String avatar_url = jsonObject3.optString("avatar_url", null);
                                    String credit = jsonObject3.optString("credit", null);
                                    String status = jsonObject3.optString("status", null);
                                    JSONArray product_list = jsonObject3.getJSONArray("product_list");
                                    for (int g = 0; g < product_list.length(); g++) {
                                        JSONObject jsonObject4 = product_list.getJSONObject(g);
                                        String product_name = jsonObject4.optString("product_name");
                                        String quantity = jsonObject4.optString("quantity");
                                        String price = jsonObject4.optString("price");
                                        String offer = jsonObject4.optString("offer");
                                        bidItemBean = new BidItemBean(product_name, quantity, price, offer);
                                        bidItemBeanList.add(bidItemBean);
                                    }
                                    bidListBean = new BidListBean(other_id, create_time, nick_name, avatar_url, credit, status, bidItemBeanList);
                                    rows.add(bidListBean);
                                }
                            }
                        }
                        // Code 9 appends these rows after the ones already shown.
                        handler.obtainMessage(9, rows).sendToTarget();
                    } else {
                        String error_msg = jsonObject.optString("error_msg", null);
                        ToastUtils.show(error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new RequestThread().start();
            }
        });
    }
}
