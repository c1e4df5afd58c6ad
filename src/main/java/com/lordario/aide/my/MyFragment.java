/*
 * Shows the signed-in user's profile and routes taps to other screens. On view creation, and on
 * each "pictailoring" or "mordName" EventBus message, intView sends a token-authenticated HTTP
 * request. The background reply fills the String fields, then a RequestThread posts message 1 to
 * handler, which copies those fields into the TextViews and the avatar. Fields are written off the
 * main thread before the thread starts and read only inside handler. An error reply or the exit
 * dialog's confirm button sets "is_login" to "false" and opens LoginActivity.
 */
package com.lordario.aide.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lordario.aide.LoginActivity;
import com.lordario.aide.R;
import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.CircleImageView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One onClick serves the avatar, the exit text, the settings row and the six menu rows, all
 * registered in onCreateView.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private TextView name;
    private TextView bond;
    private TextView credit;
    private TextView user_is_certified;
    private TextView apply_count;
    private TextView bid_count;

    private TextView exit_text;
    /**
     * Filled by each successful user-info reply and read by handler and onClick; null until the
     * first reply arrives.
     */
    private String nick_name;
    private String is_certified;
    private String is_bond;
    private String mycredit;
    private String myapply_count;
    private String mybid_count;
    private String bond_money;
    CircleImageView circleImageView;
    private LinearLayout linearLayout;
    private LinearLayout l1,l2,l3,l4,l5,l6;


    /**
     * Starts empty so handler skips the Glide load when no URL has arrived.
     */
    private String avatar_url="";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        // Registered here and unregistered in onDestroy. A view recreated without the fragment
        // being destroyed finds it registered already, and EventBus rejects a duplicate
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        name = root.findViewById(R.id.user_name);
        bond = root.findViewById(R.id.user_is_bond);
        credit = root.findViewById(R.id.user_credit);
        user_is_certified=root.findViewById(R.id.user_is_certified);
        apply_count=root.findViewById(R.id.user_apply_count);
        bid_count=root.findViewById(R.id.user_bid_count);

        circleImageView = root.findViewById(R.id.head_imageView);
        circleImageView.setOnClickListener(this);

        exit_text=root.findViewById(R.id.exit_text);
        exit_text.setOnClickListener(this);
        linearLayout = root.findViewById(R.id.to_setting);
        linearLayout.setOnClickListener(this);
        l1= root.findViewById(R.id.myf_linear1);
        l1.setOnClickListener(this);
        l2= root.findViewById(R.id.myf_linear2);
        l2.setOnClickListener(this);
        l3= root.findViewById(R.id.myf_linear3);
        l3.setOnClickListener(this);
        l4= root.findViewById(R.id.myf_linear4);
        l4.setOnClickListener(this);
        l5= root.findViewById(R.id.myf_linear5);
        l5.setOnClickListener(this);
        l6= root.findViewById(R.id.myf_linear6);
        l6.setOnClickListener(this);


        // Runs after every view is bound, because handler writes into those views when the reply
        // comes back.
        intView();
        return root;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the isRegistered check in onCreateView so the subscriber leaves EventBus with
        // the fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusListen(MessageEventBus mEventModle) {
        String messageType=mEventModle.getMessageType();

        switch (messageType){
            case "pictailoring":
                intView();
                break;
            case "mordName":
                intView();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new client with a 5-second read timeout on each call and sends the stored token, or
     * an empty string if none is saved.
     */
    private void intView() {
        //加载数据
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url("https://shop.example/api/auth/getUserInfo").addHeader("token", SharePreUtil.getString(getContext(),"token",""))
                .build();

        Call call = client.newCall(request);
        // enqueue returns at once and OkHttp runs the callbacks on its own worker thread, so views
        // are not touched here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body can be read only once, so the whole reply is kept as a string before
                // parsing.
                String resData = response.body().string();
                try {
                    //转成json数据
                    JSONObject object = new JSONObject(resData);
                    String error_code = object.optString("error_code", null);
                    //判断登录状态
                    if (!error_code.equals("0")) {
                        String msg = object.optString("error_msg", null);
                        ToastUtils.show(msg);
                        SharePreUtil.putString(getContext(), "is_login", "false");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // org.json's optString returns a nested object as its JSON text, which is
                    // parsed again on the next line.
                    String data = object.optString("data", null);

                    JSONObject jsonObject=new JSONObject(data);
                    String id = jsonObject.optString("id", null);
                    String user_name = jsonObject.optString("user_name", null);
                    nick_name = jsonObject.optString("nick_name", null);
                    avatar_url = jsonObject.optString("avatar_url", null);
                    Log.e("123456",avatar_url);
                    String mobile = jsonObject.optString("mobile", null);
                    String account_type = jsonObject.optString("account_type", null);
                    is_certified = jsonObject.optString("is_certified", null);
                    is_bond = jsonObject.optString("is_bond", null);
                    mycredit = jsonObject.optString("credit", null);
                    bond_money = jsonObject.optString("bond_money", null);
                    myapply_count = jsonObject.optString("apply_count", null);
                    mybid_count = jsonObject.optString("bid_count", null);
                    String create_time = jsonObject.optString("create_time", null);
                    // Values are all stored before the thread starts, so handler reads a complete
                    // set; the thread's only job is posting message 1 to handler.
                    new RequestThread().start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The avatar and the settings row open the same screen, and rows 5 and 6 both open
        // PrivacyActivity.
        switch (view.getId()){
            case R.id.head_imageView:
                startActivity(new Intent(getActivity(),PersonalDataActivity.class));
                break;
            case R.id.exit_text:
                showPartShadow();
                break;

            case R.id.to_setting:
                startActivity(new Intent(getActivity(),PersonalDataActivity.class));
                break;
            case R.id.myf_linear1:
                startActivity(new Intent(getActivity(),BidWinningActivity.class));
                break;
            case R.id.myf_linear2:
                startActivity(new Intent(getActivity(),BidRedodActivity.class));
                break;
            case R.id.myf_linear3:
                Intent intent1=new Intent(getActivity(),CreditManagementActivity.class);
                // Passes the credit from the last reply, or null if none has arrived yet.
                intent1.putExtra("mycredit",mycredit);
                startActivity(intent1);
                break;
            case R.id.myf_linear4:
                startActivity(new Intent(getActivity(),BusinessCertificationActivity.class));
                break;
            case R.id.myf_linear5:
                startActivity(new Intent(getActivity(),PrivacyActivity.class));
                break;
            case R.id.myf_linear6:
                startActivity(new Intent(getActivity(),PrivacyActivity.class));
                break;

        }
    }
    ExitPopupView popupView;

    /**
     * The dialog is built once and reused on later taps; its show and dismiss callbacks do
     * nothing.
     */
    private void showPartShadow() {
        if (popupView == null) {
            popupView = (ExitPopupView) new XPopup.Builder(getContext()).setPopupCallback(new SimpleCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                }
            }).asCustom(new ExitPopupView(getContext()));
        }
        popupView.show();
    }

    /**
     * An inner class, so its buttons can call the fragment's getActivity and startActivity.
     */
    public class ExitPopupView extends CenterPopupView {

        public ExitPopupView(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.no_exit).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            findViewById(R.id.yes_exit).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Same local logout as the error branch in intView, and the dialog is
                    // dismissed after the login screen starts.
                    SharePreUtil.putString(getContext(), "is_login", "false");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    dismiss();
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

        @Override
        protected int getImplLayoutId() {
            // The layout must contain views with ids no_exit and yes_exit, or findViewById in
            // onCreate finds nothing to attach to.
            return R.layout.dailog_exit;
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there; views may be updated only if that is the main thread.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left finds the fragment detached; it shows nothing.
            if(msg.what==1 && isAdded()){
                name.setText(nick_name);
                credit.setText("信用分"+mycredit);
                apply_count.setText(myapply_count);
                bid_count.setText(mybid_count);

                // "0" and "1" are the only bond states shown; any other value leaves the previous
                // text in place.
                if(is_bond.equals("0")){
                    bond.setText("还未缴纳保证金");
                }else if(is_bond.equals("1")){
                    bond.setText("已缴纳保证金:"+bond_money);
                }
                // An empty URL keeps the current image; for example, a reply with avatar_url ""
                // leaves whatever Glide loaded last.
                if(avatar_url.length()>0){
                    Glide.with(getContext()).load(avatar_url).into(circleImageView);
                }

                // Maps codes 0 to 3 to uncertified, certified, in review and failed; other codes
                // leave the text unchanged.
                if(is_certified.equals("0")){
                    user_is_certified.setText("未认证");
                }else if(is_certified.equals("1")){
                    user_is_certified.setText("已认证");
                }else if(is_certified.equals("2")){
                    user_is_certified.setText("认证中");
                }else if(is_certified.equals("3")){
                    user_is_certified.setText("认证失败");
                }


            }

        }

    };



    /**
     * Must equal the value handler checks in msg.what, or the update is dropped.
     */
    private int eventCode=1;
    private class RequestThread extends Thread {
        @Override
        public void run() {
            // A new Message each time, so two quick reloads post two separate updates, each
            // reading the fields as they stand when it runs.
            Message msg = new Message();
            msg.what=eventCode;
            handler.sendMessage(msg);
        }
    }

}
