/*
 * Checks that the mobile and password fields are not empty, then posts both as a multipart form to
 * the login endpoint with OkHttp. The answer is handled on OkHttp's background thread. An
 * error_code other than "0" shows the server's error_msg. Code "0" stores token, user_id, mobile
 * and is_login in SharePreUtil, where later requests and screens read them. It then broadcasts
 * FinishBroadcast.mAction, whose receiver finishes every screen APPManager lists, and starts
 * MainActivity.
 */
package com.lordario.aide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.base.FinishBroadcast;
import com.lordario.aide.util.SharePreUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Mobile and password log in. On success it stores what the other screens read, closes the
 * screens opened before and starts the main screen again.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Bound in onCreate and read again on each click, so every tap uses the current text.
     */
    private EditText login_mobile, login_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBarView actionBarView = findViewById(R.id.actionBarRoot);
        actionBarView.setTitle("登录");
        login_mobile = findViewById(R.id.login_mobile);
        login_password = findViewById(R.id.login_password);
        Button button = findViewById(R.id.login_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = login_mobile.getText().toString();
                String password = login_password.getText().toString();
                // Lengths are checked without trimming, so a value of only spaces passes and is
                // sent.
                if (mobile.length() == 0) {
                    ToastUtils.show("请输入手机号");
                } else if (password.length() == 0) {
                    ToastUtils.show("请输入密码");
                } else {
                    login(mobile, password);
                }
            }
        });
    }

    /**
     * A new client is made for each attempt; enqueue returns at once and the result arrives in the
     * callback below.
     */
    private void login(String mobile, String password) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("mobile", mobile);
        builder.addFormDataPart("password", password);
        Request request = new Request.Builder()
                .url("http://shop.example/api/auth/login")
                .post(builder.build())
                .build();
        // Both callbacks run on an OkHttp worker thread, not the main thread, so this code only
        // shows toasts, writes preferences and sends intents, and touches no views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for parsing.
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing error_code counts as failure, because the "" default never equals
                    // "0".
                    if (!jsonObject.optString("error_code", "").equals("0")) {
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                        return;
                    }
                    // getJSONObject throws if "data" is absent; the catch below then prints the
                    // trace, nothing is stored and no message is shown.
                    JSONObject data = jsonObject.getJSONObject("data");
                    SharePreUtil.putString(LoginActivity.this, "token", data.optString("token"));
                    SharePreUtil.putString(LoginActivity.this, "user_id", data.optString("id"));
                    SharePreUtil.putString(LoginActivity.this, "mobile", data.optString("mobile"));
                    // Stored as the string "true", the same form MainActivity compares for its
                    // agreement flag.
                    SharePreUtil.putString(LoginActivity.this, "is_login", "true");
                    // Delivered to each registered FinishBroadcast, which asks APPManager to
                    // finish all listed screens.
                    sendBroadcast(new Intent(FinishBroadcast.mAction));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
