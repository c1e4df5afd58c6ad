/*
 * Builds the home screen: an image banner, a four-tab pager of child fragments whose header
 * follows the selected page, a search entry that opens FindActivity, and a bottom popup of goods
 * categories fetched over HTTP. A category choice is posted on the default EventBus as a
 * MessageEventBus, keyed "select_type" with the category id or "all_type" with an empty value. The
 * fragment registers on the bus in onCreateView and unregisters in onDestroy. The category
 * response is parsed on OkHttp's callback thread into myBeanList and myAdapter. A short thread
 * then sends message 3 to handler, which attaches the adapter to the popup's grid on the handler's
 * own thread.
 */
package com.lordario.aide.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lordario.aide.R;
import com.lordario.aide.adapter.GoodTypeAdapter;
import com.lordario.aide.adapter.ImageAdapter;
import com.lordario.aide.bean.DataBean;
import com.lordario.aide.bean.GoodsType;
import com.lordario.aide.bean.MessageEventBus;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tab texts t1..t4, underlines v1..v4 and tap rows l1..l4 pair with pager pages 0..3 in that
 * order.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    Banner banner;
    private LinearLayout l1, l2, l3, l4, find_linear;
    private TextView t1, t2, t3, t4, goods_type;
    private View v1, v2, v3, v4;
    private ImageView xiala;
    ViewPager mViewPager;
    /**
     * Holds the four page fragments, where list index equals page index.
     */
    private ArrayList fragments;
    /**
     * Stays null until the first tap on goods_type, then is kept and shown again on later taps.
     */
    GoodsTypePopupView popupView;
    /**
     * Recolors the tab header whenever the pager settles on a new page.
     */
    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The four blocks differ only in which tab is highlighted. For page 2, t3 gets text
            // #111111 and v3 gets #6669E8, while t1, t2 and t4 get grey #999999 with white
            // underlines. An index outside 0..3 leaves every color as it was.
            if (arg0 == 0) {
                t1.setTextColor(Color.parseColor("#111111"));
                v1.setBackgroundColor(Color.parseColor("#6669E8"));
                t2.setTextColor(Color.parseColor("#999999"));
                v2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t3.setTextColor(Color.parseColor("#999999"));
                v3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t4.setTextColor(Color.parseColor("#999999"));
                v4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            if (arg0 == 1) {
                t2.setTextColor(Color.parseColor("#111111"));
                v2.setBackgroundColor(Color.parseColor("#6669E8"));
                t1.setTextColor(Color.parseColor("#999999"));
                v1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t3.setTextColor(Color.parseColor("#999999"));
                v3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t4.setTextColor(Color.parseColor("#999999"));
                v4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            if (arg0 == 2) {
                t3.setTextColor(Color.parseColor("#111111"));
                v3.setBackgroundColor(Color.parseColor("#6669E8"));
                t1.setTextColor(Color.parseColor("#999999"));
                v1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t2.setTextColor(Color.parseColor("#999999"));
                v2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t4.setTextColor(Color.parseColor("#999999"));
                v4.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
            if (arg0 == 3) {
                t4.setTextColor(Color.parseColor("#111111"));
                v4.setBackgroundColor(Color.parseColor("#6669E8"));
                t1.setTextColor(Color.parseColor("#999999"));
                v1.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t2.setTextColor(Color.parseColor("#999999"));
                v2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                t3.setTextColor(Color.parseColor("#999999"));
                v3.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            }
        }
    }
    /**
     * Serves pages straight from the list it is given, so the page count is that list's size, four
     * here.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;
        public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> arr) {
            super(fm);
            this.list = arr;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Paired with unregister in onDestroy. EventBus rejects a second register of the same
        // object, and the view is made again when the fragment comes back from being detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The banner shows DataBean's test images with a dot indicator.
        banner = view.findViewById(R.id.home_banner);
        banner.setAdapter(new ImageAdapter(DataBean.getTestData()));
        banner.setIndicator(new CircleIndicator(getContext()));

        l1 = view.findViewById(R.id.hone_all_linear);
        l2 = view.findViewById(R.id.hone_doing_linear);
        l3 = view.findViewById(R.id.hone_being_linear);
        l4 = view.findViewById(R.id.hone_over_linear);
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        l4.setOnClickListener(this);
        t1 = view.findViewById(R.id.hone_all);
        t2 = view.findViewById(R.id.hone_doing);
        t3 = view.findViewById(R.id.hone_being);
        t4 = view.findViewById(R.id.hone_over);
        v1 = view.findViewById(R.id.hone_all_view);
        v2 = view.findViewById(R.id.hone_doing_view);
        v3 = view.findViewById(R.id.hone_being_view);
        v4 = view.findViewById(R.id.hone_over_view);
        find_linear = view.findViewById(R.id.find_linear);
        find_linear.setOnClickListener(this);
        goods_type = view.findViewById(R.id.goods_type);
        goods_type.setOnClickListener(this);

        xiala = view.findViewById(R.id.goods_type_image);
        mViewPager = view.findViewById(R.id.home_viewpager);
        // The add order fixes the page indices (All 0, Doing 1, Being 2, Over 3), and onClick and
        // onPageSelected both rely on it.
        fragments = new ArrayList<Fragment>();
        AllFragment one = new AllFragment();
        DoingFragment two = new DoingFragment();
        BeingFragment thr = new BeingFragment();
        OverFragment fou = new OverFragment();
        fragments.add(one);
        fragments.add(two);
        fragments.add(thr);
        fragments.add(fou);
        // The child fragment manager is used because these pages live inside this fragment.
        mViewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments));
        // All four tabs stay created, so each one is registered when a category is posted.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        mViewPager.setCurrentItem(0);
        return view;
    }
    /**
     * These three fields are filled by the category response. The adapter is built over myBeanList
     * itself, which only grows as each response adds its items.
     */
    GoodTypeAdapter myAdapter;
    GoodsType myBean;
    private List<GoodsType> myBeanList = new ArrayList<GoodsType>();
    @Override
    public void onClick(View v) {

        // The four tab rows jump the pager to the same indices the header listener colors.
        // goods_type opens the category popup, and find_linear opens the search screen.
        switch (v.getId()){
            case R.id.goods_type:
                showPartShadow();
                break;
            case R.id.hone_all_linear:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.hone_doing_linear:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.hone_being_linear:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.hone_over_linear:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.find_linear:
                Intent intent=new Intent(getContext(), FindActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }
    /**
     * The rotation callbacks turn the arrow to 180 degrees while the popup is open and to 360 on
     * dismiss, which looks the same as 0.
     */
    private void showPartShadow() {
        if (popupView == null) {
            popupView =
                    (GoodsTypePopupView) new XPopup.Builder(getContext())
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void onShow() {
                                    xiala.setRotation(180);
                                }

                                @Override
                                public void onDismiss() {
                                    xiala.setRotation(360);
                                }
                            })
                            .asCustom(new
                                    GoodsTypePopupView(getContext()));
        }
        popupView.show();
    }

    /**
     * An inner class, so it can reach the fragment's goods_type label, category list, adapter and
     * handler.
     */
    public class GoodsTypePopupView extends BottomPopupView {
        public GoodsTypePopupView(@NonNull Context context) {
            super(context);
        }
        @Override
        protected int getImplLayoutId() {
            // This layout must contain the goods_type_rec grid and the all_type row that onCreate
            // looks up.
            return R.layout.goods_type;
        }
        @Override
        protected void onCreate() {
            super.onCreate();
            recyclerView = findViewById(R.id.goods_type_rec);
            // The categories are laid out three per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Read timeout is 5 seconds. A failed request shows an error and leaves the grid
            // without an adapter.
            OkHttpClient httpClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
            String url = "http://store.example/api/app/category";
            Request request = new Request.Builder().url(url).build();
            Call call = httpClient.newCall(request);
            // The callbacks run on an OkHttp background thread, so the grid is not touched here;
            // it gets its adapter through handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.show("网络出错");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reads the whole body into a string before any parsing.
                    String string = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        // Expects a shape like {"data":{"list":[{"id":5,"category_name":"..."}]}}.
                        // optString gives the nested object's JSON text, which is parsed again. A
                        // missing key gives null, the next parse then throws, and the catch below
                        // swallows it.
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject2 = new JSONObject(data);
                        JSONArray jsonArray = jsonObject2.getJSONArray("list");
                        // With an empty list no adapter is built, yet the handler message is still
                        // sent, so the grid gets whatever myAdapter already holds.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                int id = jsonObject1.getInt("id");
                                String category_name = jsonObject1.getString("category_name");
                                myBean=new GoodsType(id,category_name);
                                myBeanList.add(myBean);
                            }
                            myAdapter = new GoodTypeAdapter(getContext(), myBeanList);
                            myAdapter.setOnItemClickListener(new GoodTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClickListener(int position, int id, String category_name) {
                                    // The id is sent as text, so id 5 becomes "5". The popup then
                                    // closes and the header shows the chosen category name.
                                    EventBus.getDefault().post(new MessageEventBus("select_type",""+id));
                                    dismiss();
                                    goods_type.setText(category_name);
                                }
                            });

                        }
                        // Reached only when parsing succeeds, because any exception above skips
                        // it.
                        new RequestThread3().start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Choosing the all row posts "all_type" with an empty value, closes the popup and
            // resets the header label.
            findViewById(R.id.all_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MessageEventBus("all_type",""));
                    dismiss();
                    goods_type.setText("全  部");
                }
            });
        }
        @Override
        protected void onShow() {
            super.onShow();
        }
        @Override
        protected void onDismiss() {
            super.onDismiss();
        }
    }




    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void EventBusListen(MessageEventBus messageEventBus) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //EventBus解除注册
    }

    RecyclerView recyclerView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Only
     * what == 3 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                recyclerView.setAdapter(myAdapter);
            }
        }
    };
    /**
     * This thread does no work of its own; it only hands message 3 to handler so the adapter is
     * set on the handler's thread.
     */
    private class RequestThread3 extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }
}
