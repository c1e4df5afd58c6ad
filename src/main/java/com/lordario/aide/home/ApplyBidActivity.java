/*
 * Shows one purchase bid and lets a supplier submit a price for each item in it. onCreate reads
 * the bid number from the intent and calls intView, which posts it to getBidInfo. The reply fills
 * the header fields and one bean list, hardware or wood by template_code, and view updates reach
 * the main-thread handler as message codes 1, 2 and 3. The button checks every item's offer and
 * opens CustomPopup with the joined offers. The popup's submit calls applyBid with the chosen list
 * serialized by Gson, and a zero error_code then opens BidSucessActivity.
 */
package com.lordario.aide.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lordario.aide.R;
import com.lordario.aide.adapter.Hardware1Adapter;
import com.lordario.aide.adapter.Wood1Adapter;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.HardwareBean1;
import com.lordario.aide.bean.WoodBean1;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.util.SoftHideKeyBoardUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyBidActivity extends BaseActivity {
    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.bid_status)
    TextView bid_status;
    @BindView(R.id.bid_tonew_time)
    TextView bid_tonew_time;
    @BindView(R.id.bid_status_icon)
    ImageView bid_status_icon;

    @BindView(R.id.bid_name)
    TextView bid_name;
    @BindView(R.id.bid_number)
    TextView bid_number;
    @BindView(R.id.bid_start_time)
    TextView bid_start_time;
    @BindView(R.id.bid_joins)
    TextView bid_joins;

    @BindView(R.id.bid_info_recyclerView)
    RecyclerView bid_info_recyclerView;
    @BindView(R.id.button)
    Button button;

    /**
     * Adapters are built in intView's network callback but attached to the RecyclerView only
     * through the handler, so the view is changed on the main thread.
     */
    Hardware1Adapter hardwaraAdapter;
    Wood1Adapter woodAdapter;
    HardwareBean1 hardwaraBean;
    WoodBean1 woodBean;
    /**
     * Raw strings from getBidInfo's info object. They are written on the network thread and later
     * read by the handler, the popup and applyBid; the three time fields hold second-based
     * timestamps that stampToDate turns into text.
     */
    private String end_time;
    private String start_time;
    private String mybid_name;
    private String mybid_number;
    private String create_time;
    private String joins;
    /**
     * Bid number taken from the intent, used as the key for both getBidInfo and applyBid, while
     * mybid_number is the server's copy and is only displayed.
     */
    private String intbid_number;
    private String bid_deliverytime;

    /**
     * intView appends to these lists and nothing clears them. The adapters are built from them,
     * and the button reads getOffer from the same beans before they are serialized on submit.
     */
    private List<HardwareBean1> hardwaraBeanList = new ArrayList<HardwareBean1>();
    private List<WoodBean1> woodBeanList = new ArrayList<WoodBean1>();

    private int offerCount = 0;//定义计数值
    /**
     * 1 makes the popup submit woodBeanList and 2 makes it submit hardwaraBeanList; the button
     * sets it before the popup opens.
     */
    private int template = 1;//判断是硬件还是木材
    /**
     * One Gson instance is reused to turn the active bean list into the product_list JSON text.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bid);
        ButterKnife.bind(this);
        actionBarView.setTitle("采购大厅");
        // The RecyclerView shows nothing without a layout manager, so it is set here before an
        // adapter arrives from the handler.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        bid_info_recyclerView.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        //获取传递过来的信息
        intbid_number = intent.getStringExtra("bid_number");
        // Shown in the popup and forwarded to BidSucessActivity, but never sent to the server by
        // the shown requests.
        bid_deliverytime = intent.getStringExtra("bid_deliverytime");

        // Starts an asynchronous fetch; the bid fields stay null and both lists stay empty until
        // its reply is parsed.
        intView(intbid_number);
        SoftHideKeyBoardUtil.assistActivity(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wood check runs before the hardware check, and template ends as whichever
                // list was filled last. It picks which list the popup submits. Only one list is
                // filled per bid, because template_code is either hardware or wood.
                if (woodBeanList.size() > 0) {
                    template = 1;
                    for (int i = 0; i < woodBeanList.size(); i++) {
                        try {
                            // An offer of "000" marks an item with no price entered yet.
                            String offer = woodBeanList.get(i).getOffer();
                            if ("000".equals(offer)) {
                                ToastUtils.show("请输入报价");
                            } else {
                                Log.e("Exception", offer);
                                // The string is rebuilt in full for each valid item by prepending,
                                // so offers 10, 20, 30 read "30  20  10  " with a trailing double
                                // space; the copy built on the last item is the one passed to the
                                // popup.
                                String offers = "";
                                for (int i1 = 0; i1 < woodBeanList.size(); i1++) {
                                    String offer1 = woodBeanList.get(i1).getOffer();
                                    offers = offer1 + "  " + offers;
                                }
                                offerCount = offerCount + 1;
                                // offerCount counts items that have a valid offer. The popup
                                // opens only when every item passed, on the last one. With 3
                                // items and one "000", offerCount reaches 2 and no popup appears.
                                if (offerCount == woodBeanList.size()) {
                                    dialog_show(offers);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.show("请输入报价");
                        }
                    }
                }

                if (hardwaraBeanList.size() > 0) {
                    template = 2;
                    // Same check as the wood loop. Here offerCount rises before the string is
                    // built, which does not change the outcome.
                    for (int t = 0; t < hardwaraBeanList.size(); t++) {
                        try {
                            String offer = hardwaraBeanList.get(t).getOffer();
                            if ("000".equals(offer)) {
                                ToastUtils.show("请输入报价");
                            } else {
                                Log.e("123456", offer);
                                offerCount = offerCount + 1;
                                String offers = "";
                                for (int t1 = 0; t1 < hardwaraBeanList.size(); t1++) {
                                    String offer1 = hardwaraBeanList.get(t1).getOffer();
                                    offers = offer1 + "  " + offers;
                                }

                                if (offerCount == hardwaraBeanList.size()) {
                                    dialog_show(offers);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.show("请输入报价");
                        }
                    }
                }
                // Reset after every click so counts from earlier clicks don't add up. offerCount
                // isn't reset between the wood and hardware loops, which only works because just
                // one list is ever non-empty.
                offerCount = 0;
            }
        });

    }

    /**
     * offers is the display string of all offers. It is shown in the popup and later forwarded as
     * the price extra.
     */
    private void dialog_show(String offers) {
        // Each qualifying click builds a new popup that captures the offers string as it is at
        // that moment.
        CustomPopup customPopup = new CustomPopup(ApplyBidActivity.this, offers);
        new XPopup.Builder(ApplyBidActivity.this).asCustom(customPopup).show();
    }

    /**
     * Inner class, so it reads the activity's fields at creation time: mybid_name,
     * bid_deliverytime, template and the bean lists.
     */
    public class CustomPopup extends CenterPopupView {
        /**
         * Views inside the popup's own layout, filled once in onCreate.
         */
        TextView name, time, price;
        private String offer;

        public CustomPopup(Context context, String s) {
            super(context);
            offer = s;
        }

        // 执行初始化操作，比如：findView，设置点击，或者任何你弹窗内的业务逻辑
        @Override
        protected void onCreate() {
            super.onCreate();
            // The lookup searches the popup's layout, dialog_applybid, not the activity's, even
            // though an activity view shares the id bid_name.
            name = findViewById(R.id.bid_name);
            name.setText("项目名称：" + mybid_name);
            time = findViewById(R.id.bid_time);
            time.setText("到货时间：" + bid_deliverytime);
            price = findViewById(R.id.bid_offer);
            price.setText("报价金额：" + offer);
            findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.apply_bid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //按木材或硬件提交报价
                    if (template == 1) {
                        String productList = gson.toJson(woodBeanList);
                        applyBid(intbid_number, productList,offer);
                    } else {
                        if (template == 2) {
                            String productList = gson.toJson(hardwaraBeanList);
                            applyBid(intbid_number, productList,offer);
                        }
                    }
                    // The popup closes right after the request is queued; the outcome arrives
                    // later as a toast or a new screen.
                    dismiss();
                }

            });

        }

        @Override
        protected void onShow() {
            // No extra work on show; all content is set in onCreate.
            super.onShow();


        }

        //返回自定义弹窗的布局
        @Override
        protected int getImplLayoutId() {
            // XPopup inflates this layout as the popup body before onCreate runs.
            return R.layout.dialog_applybid;
        }
    }

    /**
     * Sends the offer for one bid. price is not part of the form; it only travels to
     * BidSucessActivity as the "pice" extra for display.
     */
    private void applyBid(String intbid_number, String productList,String price) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // 创建表单请求体

        MultipartBody requestBody =
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("bid_number", intbid_number)
                        .addFormDataPart("product_list", productList)
                        .build();
        // 创建一个请求对象
        Request request = new Request.Builder()
                .url("https://buy.shop.example/api/app/applyBid")
                .addHeader("token", SharePreUtil.getString(ApplyBidActivity.this, "token", ""))
                .post(requestBody).build();

        // 发送请求获取响应
        try {
            // enqueue returns at once, so the surrounding catch sees only errors raised while
            // setting up the call, not network failures.
            Call call = okHttpClient.newCall(request);
            // Asynchronous call. A network failure is shown, so the user knows the offer was not sent.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.show("网络出错");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once as text. A reply that is not JSON or has no error_code
                    // ends in the catch, which only prints the trace.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String error_code = jsonObject.optString("error_code", null);
                        // "0" means accepted; any other code shows the server's error_msg and
                        // stays on this screen.
                        if (error_code.equals("0")) {
                            ToastUtils.show(jsonObject.optString("error_msg", null));

                            // Started from the callback, passing name, delivery time and the
                            // joined offers string.
                            Intent intent = new Intent(ApplyBidActivity.this, BidSucessActivity.class);
                            intent.putExtra("bid_name", mybid_name);
                            intent.putExtra("bid_deliverytime", bid_deliverytime);
                            intent.putExtra("pice", price);
                            startActivity(intent);
                        } else {
                            ToastUtils.show(jsonObject.optString("error_msg", null));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the bid, parses it into the fields and one bean list, then posts the view updates.
     * It must finish before the button can find any items.
     */
    private void intView(String intbid_number1) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // 创建表单请求体

        MultipartBody requestBody =
                new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("bid_number", intbid_number1)
                        .build();
        // 创建一个请求对象
        Request request = new Request.Builder().url("https://buy.shop.example/api/app/getBidInfo").post(requestBody).build();
        // Runs on an OkHttp worker thread, which is why views are never touched here directly.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error_code = jsonObject.optString("error_code", null);
                    if (error_code.equals("0")) {
                        // optString returns data and info as JSON text whether they arrive as
                        // objects or strings, and each is parsed again.
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        String info = jsonObject1.optString("info", null);
                        JSONObject infoObject = new JSONObject(info);
                        end_time = infoObject.optString("end_time", null);
                        start_time = infoObject.optString("start_time", null);
                        mybid_name = infoObject.optString("bid_name", null);
                        mybid_number = infoObject.optString("bid_number", null);
                        create_time = infoObject.optString("create_time", null);
                        joins = infoObject.optString("joins", null);
                        // Only "hardware" and "wood" fill a list. Any other code leaves both
                        // empty, so the button does nothing and only the header shows.
                        String template_code = infoObject.optString("template_code", null);
                        if (template_code.equals("hardware")) {
                            //硬件
                            JSONArray product_list = infoObject.getJSONArray("product_list");
                            if (product_list.length() > 0) {
                                for (int i = 0; i < product_list.length(); i++) {
                                    JSONObject jsonObject2 = product_list.getJSONObject(i);
                                    String product_name = jsonObject2.optString("product_name");
                                    String price = jsonObject2.optString("price");
                                    String quantity = jsonObject2.optString("quantity");
                                    String remark = jsonObject2.optString("remark");
                                    String order_number = jsonObject2.optString("order_number");
                                    String type = jsonObject2.optString("type");
                                    String unit = jsonObject2.optString("unit");
                                    String model = jsonObject2.optString("model");
                                    // The argument order differs from the JSON field order above;
                                    // it follows HardwareBean1's constructor.
                                    hardwaraBean = new HardwareBean1(product_name, type, order_number, model, unit, quantity, price, remark);
                                    hardwaraBeanList.add(hardwaraBean);
                                }

                                hardwaraAdapter = new Hardware1Adapter(hardwaraBeanList);


                                // The thread's only job is to post message 2, so setAdapter runs
                                // on the main thread in the handler.
                                new RequestThread1().start();

                            }
                        } else if (template_code.equals("wood")) {

                            JSONArray product_list = infoObject.getJSONArray("product_list");
                            if (product_list.length() > 0) {
                                for (int i = 0; i < product_list.length(); i++) {
                                    JSONObject jsonObject2 = product_list.getJSONObject(i);
                                    String product_name = jsonObject2.optString("product_name");
                                    String price = jsonObject2.optString("price");
                                    String long1 = jsonObject2.optString("long");
                                    String wide = jsonObject2.optString("wide");
                                    String thick = jsonObject2.optString("thick");
                                    String quantity = jsonObject2.optString("quantity");
                                    String unit = jsonObject2.optString("unit");
                                    woodBean = new WoodBean1(product_name, price, long1, wide, thick, unit, quantity);
                                    woodBeanList.add(woodBean);
                                }

                                woodAdapter = new Wood1Adapter(woodBeanList);

                                // Posts message 3 so the handler attaches the wood adapter.
                                new RequestThread2().start();

                            }

                        }
                        // Sent for every successful reply, after the fields are assigned, so the
                        // handler reads filled values.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private class RequestThread1 extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);

        }
    }

    private class RequestThread2 extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);

        }
    }


    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and handleMessage may change views. Code 1 fills the header, 2
     * attaches the hardware adapter, 3 attaches the wood adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    // An end time at or after the current minute counts as open. A missing or
                    // unparsable end_time makes stampToDate return "" and the comparison false, so
                    // the ended state shows.
                    if (isDateOneBigger(stampToDate(end_time), nowTime())) {
                        bid_status.setText("进行中");
                        bid_tonew_time.setText("距投标截止：" + getTimeExpend(nowTime(), stampToDate(end_time)));
                        bid_status_icon.setImageResource(R.mipmap.bid_doing_icon);
                    } else {
                        bid_status.setText("已结束");
                        bid_tonew_time.setText("距投标截止：00天00时00分00秒");
                        bid_status_icon.setImageResource(R.mipmap.bid_over_icon);
                    }
                    // Checked second, so a bid whose start is still ahead overrides either state
                    // with pending; the countdown still measures to end_time, not to the start.
                    if (isDateOneBigger(stampToDate(start_time), nowTime())) {
                        bid_status.setText("待开始");
                        bid_tonew_time.setText("距投标截止：" + getTimeExpend(nowTime(), stampToDate(end_time)));
                        bid_status_icon.setImageResource(R.mipmap.bid_step);
                    }
                    bid_name.setText(mybid_name);
                    bid_number.setText("订单编号：" + mybid_number);
                    // create_time is shown as a date only, followed by the word for published.
                    bid_start_time.setText(stampToDate1(create_time) + "发布");
                    bid_joins.setText(joins + "人参与");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 2) {
                bid_info_recyclerView.setAdapter(hardwaraAdapter);
            } else if (msg.what == 3) {
                bid_info_recyclerView.setAdapter(woodAdapter);
            }

        }
    };

    /**
     * Appends "000" to turn a seconds string into milliseconds, e.g. "1234" becomes 1234000 ms,
     * then formats it to the minute in the device's time zone. Null or non-numeric input
     * ("null000" for null) fails to parse and returns "".
     */
    public static String stampToDate(String s) {
        try {
            String res;
            String newString = s + "000";
            Long timestamp = Long.parseLong(newString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date(timestamp);
            res = simpleDateFormat.format(date);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same conversion as stampToDate, formatted as a date with no time of day.
     */
    public static String stampToDate1(String s) {
        try {
            String res;
            String newString = s + "000";
            Long timestamp = Long.parseLong(newString);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(timestamp);
            res = simpleDateFormat.format(date);
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Minute precision matches stampToDate, so both strings compare on equal terms in
     * isDateOneBigger.
     */
    private static String nowTime() {
        //      当前时间
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }


    /**
     * Returns the span from strTime to end, both in "yyyy-MM-dd HH:mm". Example: 50 h 30 min is
     * 181800000 ms, giving hours 50 and minutes 30; since 50 > 24 the result is "2天2小时30分钟".
     * Exactly 24 h stays "24小时0分钟" because the test is strictly greater.
     */
    private String getTimeExpend(String strTime, String end) {
        //传入字符串类型的时间
        long from = getTimeMillis(strTime);
        // 结束时间
        long to = getTimeMillis(end);
        long millis = to - from;
        // 毫秒转化为小时和分钟
        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis - hours * 1000 * 60 * 60) / (1000 * 60);
        if (hours > 24) {
            //天
            long days = hours / 24;
            long restHours = hours % 24;
            return days + "天" + restHours + "小时" + minutes + "分钟";
        } else {
            //返回字符串拼接
            return hours + "小时" + minutes + "分钟";
        }
    }

    /**
     * A string that does not parse yields 0 ms with no log, and the span in getTimeExpend is then
     * measured from or to that 0.
     */
    private long getTimeMillis(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = df.parse(time);
            return d.getTime();
        } catch (ParseException e) {
        }
        return 0l;
    }

    /**
     * True when str1 is at or after str2, so an end time equal to the current minute still counts
     * as open. If either string fails to parse, its Date stays null, the comparison throws, and
     * the outer catch leaves the result false.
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
}
