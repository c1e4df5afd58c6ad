/*
 * Loads the profile from getUserInfo on start and again after each successful save. The three
 * values are kept in fields, and a main-thread Handler puts them into the views. An avatar change
 * passes a permission check and BGAPhotoPicker for one photo, then starts PhotoCropActivity with
 * that photo's Uri. An EventBus message of type "avatar" then uploads
 * PhotoCropActivity.getImageFile(), and updateUserInfo saves the returned URL. The nickname popup
 * calls updateUserInfo directly. Each save opens a progress dialog, and each of its end paths
 * sends Handler message 2 to close it.
 */
package com.lordario.aide.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.CircleImageView;
import com.lordario.aide.view.PhotoCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The user's avatar, nickname and mobile. A new avatar is picked, cropped, uploaded and saved; a
 * new nickname is typed in a popup and saved; each change is announced to the my page. Rows lead
 * to the password and phone screens.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private CircleImageView head_imageView;
    private TextView nick_name, mobile;
    /**
     * Written on OkHttp's thread in intView and read on the main thread after message 1;
     * my_nick_name also fills the popup's edit field.
     */
    private String my_nick_name, avatar_url, my_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // Needed so EventBusListen receives the "avatar" message; the registration lasts until
        // onDestroy.
        EventBus.getDefault().register(this);
        ActionBarView actionBarView = findViewById(R.id.actionBarRoot);
        actionBarView.setTitle("个人资料");
        head_imageView = findViewById(R.id.head_imageView);
        nick_name = findViewById(R.id.nick_name);
        mobile = findViewById(R.id.mobile);
        findViewById(R.id.avatar_linear).setOnClickListener(this);
        findViewById(R.id.nickname_linear).setOnClickListener(this);
        findViewById(R.id.mobile_linear).setOnClickListener(this);
        findViewById(R.id.password_linear).setOnClickListener(this);
        intView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops EventBus's reference to this screen so it no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A GET with only the token header; it is called from onCreate and again after each successful
     * save.
     */
    private void intView() {
        Request request = new Request.Builder()
                .url("https://shop.example/api/auth/getUserInfo").addHeader("token", SharePreUtil.getString(this, "token", ""))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (!object.optString("error_code", "").equals("0")) {
                        ToastUtils.show(object.optString("error_msg", null));
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    my_nick_name = data.optString("nick_name");
                    // optString yields "" for a missing key, so the length check in the Handler
                    // sees an empty string rather than null.
                    avatar_url = data.optString("avatar_url");
                    my_mobile = data.optString("mobile");
                    // Sent only after all three fields are set, so message 1 shows a consistent
                    // profile.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves one field of the profile, then announces the change under messageType and reloads.
     */
    private void updateUserInfo(String key, String value, final String messageType) {
        // Sends one field per call; key is the server's field name, here "nick_name" or
        // "avatar_url".
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(key, value)
                .build();
        Request request = new Request.Builder()
                .url("http://shop.example/api/auth/updateUserInfo")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(requestBody)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
                // Closes the dialog opened by the caller even when the request never reaches the
                // server.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    // The server's error_msg is shown whether or not the save succeeded.
                    ToastUtils.show(object.optString("error_msg", null));
                    if (object.optString("error_code", "").equals("0")) {
                        // Posted with an empty message; receivers tell the change apart by type,
                        // and this screen's own subscriber ignores these types.
                        EventBus.getDefault().post(new MessageEventBus(messageType, ""));
                        // Reloads from the server so the views show the stored value; it starts
                        // another request from this callback thread.
                        intView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after both success and failure, so the dialog always closes once the
                // answer is handled.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Opens the progress dialog, which closes through message 2, sent either here or later by
     * updateUserInfo.
     */
    private void uploadAvatar(File file) {
        showLoadingProgressDialog();
        // The file goes in a form part named "file" with its own name and the image/jpeg type,
        // whatever its actual format.
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder()
                .url("https://api.merchant.example/api/upload/image")
                .addHeader("token", SharePreUtil.getString(this, "token", ""))
                .post(requestBody)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("网络出错");
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    if (object.optString("error_code", "").equals("0")) {
                        // The return skips message 2 here because updateUserInfo sends it, so one
                        // dialog stays up across both requests.
                        updateUserInfo("avatar_url", object.getJSONObject("data").optString("url"), "pictailoring");
                        return;
                    }
                    ToastUtils.show(object.optString("error_msg", null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 1 shows the loaded profile; 2 ends a save.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                nick_name.setText(my_nick_name);
                mobile.setText(my_mobile);
                // An empty URL leaves the current image in place.
                if (avatar_url.length() > 0) {
                    Glide.with(PersonalDataActivity.this).load(avatar_url).into(head_imageView);
                }
            } else if (msg.what == 2) {
                // Ends the dialog that the save or upload opened.
                dismissProgressDialog();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_linear:
                choicePhotoWrapper();
                break;
            case R.id.nickname_linear:
                // The popup is an inner class, so it reads my_nick_name and calls updateUserInfo
                // on this activity.
                new XPopup.Builder(this).asCustom(new NickNamePopupView(this)).show();
                break;
            case R.id.mobile_linear:
                startActivity(new Intent(this, BindingPhoneOneActivity.class));
                break;
            case R.id.password_linear:
                startActivity(new Intent(this, MofilyActivity.class));
                break;
        }
    }

    /**
     * After the request is granted, EasyPermissions calls this method again, so the picker opens
     * without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Picking starts only when the permission is held; otherwise the request below runs first.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera shots go to an "aide" folder on external storage, and only one photo can be
            // picked.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(new File(Environment.getExternalStorageDirectory(), "aide"))
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(true)
                    .build();
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            // Shows the rationale text; the answer comes back through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_CHOOSE_PHOTO, perms);
        }
    }

    /**
     * Left empty because the annotated method already resumes picking on a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtils.show("您拒绝了「图片选择」所需要的相关权限!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls the granted or denied callback and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedPhotos(data);
            // Only the first path is used, matching maxChooseCount(1).
            if (photos != null) {
                Intent intent = new Intent(this, PhotoCropActivity.class);
                intent.putExtra("SOURCE_URI", Uri.fromFile(new File(photos.get(0))));
                // Extras for PhotoCropActivity; "ImageSelect" tags this crop as the avatar.
                intent.putExtra("ImageSelect", "avatar");
                // Started without a result request; the cropped file comes back through the
                // EventBus handler below.
                startActivity(intent);
            }
        }
    }

    /**
     * MAIN thread mode runs the upload start, and its dialog, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusListen(MessageEventBus messageEventBus) {
        // Needs both the "avatar" type and a cropped file; any other type, or a null file, does
        // nothing.
        if (messageEventBus.getMessageType().equals("avatar") && PhotoCropActivity.getImageFile() != null) {
            uploadAvatar(PhotoCropActivity.getImageFile());
        }
    }

    /**
     * Edits the nickname; an empty one is refused.
     */
    public class NickNamePopupView extends CenterPopupView {

        public NickNamePopupView(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.dialog_nickname;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Pre-filled with the last loaded nickname, so an unchanged confirm sends the same
            // value again.
            final EditText nick_edit = findViewById(R.id.nick_edit);
            nick_edit.setText(my_nick_name);
            findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed, so spaces alone count as empty and the trimmed value is what gets
                    // sent.
                    String name = nick_edit.getText().toString().trim();
                    if (name.length() == 0) {
                        ToastUtils.show("请输入昵称");
                        return;
                    }
                    // The dialog opened here is closed by message 2, which updateUserInfo sends.
                    showLoadingProgressDialog();
                    updateUserInfo("nick_name", name, "mordName");
                    // The popup closes at once, without waiting for the server's answer.
                    dismiss();
                }
            });
        }
    }
}
