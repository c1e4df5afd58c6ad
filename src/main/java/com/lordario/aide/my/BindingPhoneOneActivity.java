/*
 * Shows the phone number saved in shared preferences and requests an SMS verification code for it.
 * Tapping the code label shows a loading dialog and starts a 60-second countdown that disables the
 * label. It then posts the number as a multipart form on an OkHttp background call. After the
 * reply or failure, a RequestThread sends message 1 to handler, which dismisses the dialog on the
 * main thread. onDestroy cancels the countdown.
 */
package com.lordario.aide.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.util.SharePreUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BindingPhoneOneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.show_phone)
    TextView show_phone;
    @BindView(R.id.get_code)
    TextView get_code;
    @BindView(R.id.input_code)
    EditText input_code;
    @BindView(R.id.button)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_one);

        ButterKnife.bind(this);
        actionBarView.setTitle("个人资料");
        // Falls back to an empty string when no "mobile" was saved, and that empty text is what a
        // code request would then send.
        show_phone.setText(SharePreUtil.getString(this, "mobile", ""));
        get_code.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    /**
     * Counts 60 s in 1 s ticks. It is created while the activity is constructed on the main
     * thread, so its callbacks run there and may touch get_code directly.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {

            get_code.setEnabled(false);
            // Integer division truncates the millis left, so 59500 ms shows "59秒后可重发".
            get_code.setText(l / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Re-enabling the label lets a new code be requested once the minute is over.
            get_code.setEnabled(true);
            get_code.setText("获取验证码");
        }
    };

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.get_code) {
            String phone = show_phone.getText().toString();
            // The dialog stays up until handler receives message 1, which only a RequestThread
            // posts.
            showLoadingProgressDialog();
            // The countdown starts at once, before and regardless of the request's outcome.
            mCountDownTimer.start();
            getRegisterCode(phone);


        }
    }

    private void getRegisterCode(String phone) {


        OkHttpClient client = new OkHttpClient();
        //创建一个MultipartBody，的builder对象
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //拼上其它的参数
        builder.addFormDataPart("mobile", phone);
        // Two form fields are sent: mobile with the shown number, and type with the fixed value
        // "3".
        builder.addFormDataPart("type", "3");

        //创建一个连接Request对象，使用post方法，把MultipartBody作为post的body
        Request request = new Request.Builder()
                .url("https://shop.example/api/auth/sms")
                .post(builder.build())
                .build();
        //然后呼叫，传入Callback即可
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run on a worker thread, so the dialog is closed through handler
                // rather than from here.
                ToastUtils.show("网络出错");

                new RequestThread().start();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // An error_code of "0" counts as sent; any other value shows the server's
                    // error_msg.
                    String error_code = jsonObject.optString("error_code", null);
                    if (error_code.equals("0")) {
                        ToastUtils.show("验证码发送成功");
                    } else {
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                    }

                } catch (Exception e) {
                    // Malformed JSON ends up here and is reported as a network error.
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }

                // Because this runs after the try, the dialog is dismissed on success, on server
                // error and on parse failure alike.
                new RequestThread().start();

            }
        });
    }

    /**
     * The handler is built as the activity is constructed, so handleMessage runs on the main
     * thread; only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            super.handleMessage(msg1);
            if (msg1.what == 1) {


                dismissProgressDialog();


            }

        }
    };

    // 通知主线程关闭加载框的线程
    private class RequestThread extends Thread {
        @Override
        public void run() {
            // This thread exists only to post this one message to the main-thread handler.
            Message msg1 = new Message();
            msg1.what = 1;
            handler.sendMessage(msg1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would go on updating this screen's views after it is gone.
        mCountDownTimer.cancel();
    }
}
