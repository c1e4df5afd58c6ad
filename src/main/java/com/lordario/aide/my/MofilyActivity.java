/*
 * Password-change screen: the back image closes it, and the button checks the three password
 * fields before posting. It needs the current, new and repeated new passwords non-empty and the
 * two new ones equal. It posts the old and new passwords as a multipart form with the saved token
 * as a header. When error_code is "0", a SHA-256 hex digest of the new password is stored under
 * "passward" and SuccessActivity opens. Other codes show the server's error_msg, while network or
 * parse failures show a generic message.
 */
package com.lordario.aide.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.lordario.aide.R;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.util.SharePreUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MofilyActivity extends BaseActivity {

    @BindView(R.id.input_passward)
    EditText input_passward;
    @BindView(R.id.longin_input_passward)
    EditText longin_input_passward;
    @BindView(R.id.longin_input_agess_passward)
    EditText longin_input_agess_passward;
    @BindView(R.id.login_button)
    Button button;
    @BindView(R.id.iv_left)
    ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mofily);

        ButterKnife.bind(this);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passward = input_passward.getText().toString();
                String newpass = longin_input_passward.getText().toString();
                String newpass_again = longin_input_agess_passward.getText().toString();
                // Checks run in order and stop at the first failure, so one toast appears. An
                // empty current password is reported even when the new fields are empty too.
                if (passward.length() == 0) {
                    ToastUtils.show("请输入当前密码");
                } else {
                    if (newpass.length() == 0) {
                        ToastUtils.show("请输入新密码");
                    } else {
                        if (newpass_again.length() == 0) {
                            ToastUtils.show("请再次输入新密码");
                        } else {

                            // Plain equals with no trimming, so "abc" and "abc " count as
                            // different.
                            if (newpass.equals(newpass_again)) {

                                modifyPassword(passward, newpass);
                            } else {
                                ToastUtils.show("请输入一样新密码");
                            }


                        }
                    }
                }


            }
        });


    }

    private void modifyPassword(String passward, String newpass) {
        // A new client is built for each request.
        OkHttpClient client = new OkHttpClient();
        //创建一个MultipartBody，的builder对象
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //拼上其它的参数
        builder.addFormDataPart("old_password", passward);
        builder.addFormDataPart("new_password", newpass);

        //创建一个连接Request对象，使用post方法，把MultipartBody作为post的body
        Request request = new Request.Builder()
                .url("https://shop.example/api/auth/updatePassword")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(builder.build())
                .build();
        //然后呼叫，传入Callback即可
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and parsed as JSON below.
                String result = response.body().string();
                JSONObject jsonObject = null;
                Intent intent;
                try {
                    jsonObject = new JSONObject(result);
                    String error_code = jsonObject.optString("error_code", null);

                    // On success the digest is formatted with %064x. The 32-byte hash becomes a
                    // non-negative BigInteger (signum 1), and zero-padding to 64 hex digits keeps
                    // leading zero bytes, so a hash starting 0x0a prints "0a…" rather than "a…".
                    if (error_code.equals("0")) {
                        // Only a digest of the new password is kept, never the password itself.
                        SharePreUtil.putString(MofilyActivity.this, "passward", String.format("%064x",
                                new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(newpass.getBytes("UTF-8")))));
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                        // Opens SuccessActivity without calling finish, so this screen stays on
                        // the back stack.
                        intent = new Intent(MofilyActivity.this, SuccessActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                    }

                } catch (Exception e) {
                    // Parse or hashing exceptions end here and show the same message as a network
                    // failure.
                    e.printStackTrace();
                    ToastUtils.show("网络出错");
                }
            }
        });
    }
}
