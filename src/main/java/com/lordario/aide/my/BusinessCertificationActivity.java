/*
 * Runs a merchant certification form that collects company details plus six certificate photos and
 * submits them for review. On creation it fills a province, city and area tree from province.json
 * and fetches the merchant's saved record. The network callback stores the image URLs and review
 * status in fields and posts to the handler, which fills the form and then locks it or reopens it
 * according to that status. Tapping an empty photo slot records its key in ImageSelect and opens
 * the photo picker and then the crop screen. The cropped file arrives through a sticky EventBus
 * message whose type picks the slot; its upload reply stores a URL in that slot's field. Submit
 * checks every text field and slot, then posts the text together with the six URLs.
 */
package com.lordario.aide.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.bean.JsonBean;
import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.util.GetJsonDataUtil;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.PhotoCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * All form views share the single onClick dispatcher below, and EasyPermissions reports permission
 * results through the two PermissionCallbacks methods.
 */
public class BusinessCertificationActivity extends BaseActivity implements View.OnClickListener ,EasyPermissions.PermissionCallbacks{
    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.input_compayname)
    EditText input_compayname;
    @BindView(R.id.cn_dete)
    ImageView cn_dete;
    @BindView(R.id.input_compayphone)
    EditText input_compayphone;
    @BindView(R.id.cp_dete)
    ImageView cp_dete;
    @BindView(R.id.show_address)
    TextView show_address;
    @BindView(R.id.input_faname)
    EditText input_faname;
    @BindView(R.id.fn_dete)
    ImageView fn_dete;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.cp_adress)
    ImageView cp_adress;
    @BindView(R.id.adress)
    EditText adress;
    @BindView(R.id.bc_image1)
    ImageView bc_image1;
    @BindView(R.id.bc_image2)
    ImageView bc_image2;
    @BindView(R.id.bc_image3)
    ImageView bc_image3;
    @BindView(R.id.bc_image5)
    ImageView bc_image5;
    @BindView(R.id.bc_image4)
    ImageView bc_image4;
    @BindView(R.id.bc_image6)
    ImageView bc_image6;
    @BindView(R.id.bc_delete1)
    ImageView bc_delete1;
    @BindView(R.id.bc_delete2)
    ImageView bc_delete2;
    @BindView(R.id.bc_delete3)
    ImageView bc_delete3;
    @BindView(R.id.bc_delete4)
    ImageView bc_delete4;
    @BindView(R.id.bc_delete5)
    ImageView bc_delete5;
    @BindView(R.id.bc_delete6)
    ImageView bc_delete6;
    @BindView(R.id.adress_linear)
    LinearLayout adress_linear;
    /**
     * Slot number, 1 to 6, of the upload in flight. EventBusListen sets it just before calling
     * UpdateImage, and the upload reply reads it to choose which URL field to fill.
     */
    private int imageSlot=1;
    /**
     * Server URLs of the six uploaded images, one per slot, where an empty string means no image
     * yet. getMerchant fills them, upload replies replace them, the delete buttons reset them to
     * "", and submit refuses to proceed while any of them is empty.
     */
    private String business_credit_image="";
    private String tax_credit_image="";
    private String company_warrant="";
    /**
     * Review state from getMerchant. The handler and popup treat "0" as under review, "1" as
     * passed and "2" as failed. The starting value "4" matches none of these, so neither the
     * locked layout nor the failed layout applies before the reply arrives.
     */
    private String status="4";
    private String bank_license="";
    private String tax_prove="";
    /**
     * Unlike the other five slots, id_card is length-checked against 5 rather than 0 when it is
     * shown, opened or submitted.
     */
    private String id_card="";
    /**
     * Key of the slot the user last tapped, passed to the crop screen. The keys "business",
     * "company_warrant", "tax_image", "bank_license", "tax_prove" and "id_card" are also the
     * message types EventBusListen switches on.
     */
    private String ImageSelect="";
    /**
     * Region tree built by initJsonData: provinces, the cities of the province at the same index,
     * and the areas of each city. The picker and the status "2" prefix search both index them as
     * [i], [i][j] and [i][j][k].
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Both codes are 1 but travel on separate channels. The first comes back through
     * onActivityResult and the second through the EasyPermissions callbacks.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Network callbacks run off the main thread, so they post codes here to touch views. Code 1
     * fills the form from getMerchant. Code 2 means the server accepted the submit and the screen
     * closes. Codes 3 to 8 show the delete button of image slot 1 to 6 after its upload.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left the screen has nothing left to fill.
            if (isDestroyed()) {
                return;
            }
            // The image URLs and status were written to fields by the network callback before this
            // message was sent, so they are read from those fields rather than from the bundle.
            if (msg.what == 1) {
                String company = msg.getData().getString("company");
                input_compayname.setText(company);
                String contact_phone = msg.getData().getString("contact_phone");
                input_compayphone.setText(contact_phone);
                String address = msg.getData().getString("address");
                show_address.setText(address);
                String legal_name = msg.getData().getString("legal_name");
                input_faname.setText(legal_name);
                // Glide loads only slots that have a URL, so slots without one keep whatever image
                // the layout gives them.
                if (business_credit_image.length()>0){
                    Glide.with(BusinessCertificationActivity.this).load(business_credit_image).into(bc_image1);
                }
                if (company_warrant.length()>0){
                    Glide.with(BusinessCertificationActivity.this).load(company_warrant).into(bc_image2);

                }
                if (tax_credit_image.length()>0){
                    Glide.with(BusinessCertificationActivity.this).load(tax_credit_image).into(bc_image3);

                }
                if (bank_license.length()>0){
                    Glide.with(BusinessCertificationActivity.this).load(bank_license).into(bc_image4);

                }
                if (tax_prove.length()>0){
                    Glide.with(BusinessCertificationActivity.this).load(tax_prove).into(bc_image5);

                }
                // id_card must be longer than 5 characters, the same threshold onClick uses before
                // opening it for viewing.
                if (id_card.length()>5){
                    Glide.with(BusinessCertificationActivity.this).load(id_card).into(bc_image6);

                }
                // For an application under review or already passed, every input, clear icon and
                // delete button is disabled or hidden, the detail-address row is hidden, and the
                // button is greyed with the state text. The status popup then appears over the
                // form.
                if (status.equals("0")||status.equals("1")){
                    adress_linear.setVisibility(View.GONE);
                    input_compayname.setEnabled(false);
                    input_compayphone.setEnabled(false);
                    show_address.setEnabled(false);
                    adress.setEnabled(false);
                    input_faname.setEnabled(false);
                    bc_delete1.setVisibility(View.GONE);
                    bc_delete2.setVisibility(View.GONE);
                    bc_delete3.setVisibility(View.GONE);
                    bc_delete4.setVisibility(View.GONE);
                    bc_delete5.setVisibility(View.GONE);
                    bc_delete6.setVisibility(View.GONE);
                    cn_dete.setVisibility(View.GONE);
                    cp_dete.setVisibility(View.GONE);
                    fn_dete.setVisibility(View.GONE);
                    cp_adress.setVisibility(View.GONE);
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.shape_textview_gay);
                    if (status.equals("0")){
                        button.setText("认证中");
                    }else if (status.equals("1")){
                        button.setText("认证成功");
                    }
                    showCerStatusShadow();
                }
                // status "2" is a failed review. The saved address, less the region it starts with,
                // goes into the detail field and the region picker is reset to "请选择", so the user
                // must pick a region again before resubmitting.
                if (status.equals("2")){
                    show_address.setText("请选择");
                    String detail = address;
                    // Tries every province+city+area string as a prefix of the saved address. For
                    // example, with a tree holding P, C, A and a saved address "PCARoad 1", the
                    // region "PCA" matches and the detail becomes "Road 1". If nothing matches,
                    // the whole address stays as the detail, and a later match overwrites an
                    // earlier one.
                    for (int i = 0; i < options1Items.size(); i++) {
                        for (int j = 0; j < options2Items.get(i).size(); j++) {
                            for (String area : options3Items.get(i).get(j)) {
                                String region = options1Items.get(i) + options2Items.get(i).get(j) + area;
                                if (address.startsWith(region)) {
                                    detail = address.substring(region.length());
                                }
                            }
                        }
                    }
                    adress.setText(detail);
                    // After a failed review every delete button is shown, so any of the six images
                    // can be replaced before resubmitting.
                    bc_delete1.setVisibility(View.VISIBLE);
                    bc_delete2.setVisibility(View.VISIBLE);
                    bc_delete3.setVisibility(View.VISIBLE);
                    bc_delete4.setVisibility(View.VISIBLE);
                    bc_delete5.setVisibility(View.VISIBLE);
                    bc_delete6.setVisibility(View.VISIBLE);
                    showCerStatusShadow();
                }
                // An address of more than 10 characters gets a 10sp font, since setTextSize with
                // one argument uses sp.
                if (show_address.getText().toString().length()>10){
                    show_address.setTextSize(10);
                }
                dismissProgressDialog();
            }else if (msg.what==2){
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.shape_textview_gay);
                button.setText("认证中");
                dismissProgressDialog();
                finish();
            }else if (msg.what==3){
                bc_delete1.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else if (msg.what == 4) {
                bc_delete2.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else if (msg.what == 5) {
                bc_delete3.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else if (msg.what == 6) {
                bc_delete4.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else if (msg.what == 7) {
                bc_delete5.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            } else if (msg.what == 8) {
                bc_delete6.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        }
    };
    /**
     * The handler is created on the main thread and uses its looper, so the code 1 message cannot
     * run before onCreate returns. As a result, initJsonData has filled the region lists before
     * the status "2" search reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_certification);
        // Views must be bound before anything below touches them, including an EventBus delivery
        // that happens during registration.
        ButterKnife.bind(this);
        // Because EventListen is a sticky subscriber, registering delivers any MessageEventBus
        // already held as sticky straight to EventBusListen.
        EventBus.getDefault().register(this);
        actionBarView.setTitle("商家认证");

        cn_dete.setOnClickListener(this);
        cp_dete.setOnClickListener(this);
        fn_dete.setOnClickListener(this);
        cp_adress.setOnClickListener(this);
        show_address.setOnClickListener(this);

        bc_image1.setOnClickListener(this);
        bc_image2.setOnClickListener(this);
        bc_image3.setOnClickListener(this);
        bc_image5.setOnClickListener(this);
        bc_image4.setOnClickListener(this);
        bc_image6.setOnClickListener(this);

        bc_delete1.setOnClickListener(this);
        bc_delete2.setOnClickListener(this);
        bc_delete3.setOnClickListener(this);
        bc_delete4.setOnClickListener(this);
        bc_delete5.setOnClickListener(this);
        bc_delete6.setOnClickListener(this);

        button.setOnClickListener(this);
        intView();
        initJsonData();



    }

    /**
     * Each text field shows its clear icon only while it holds text, and onClick wires those icons
     * to empty their field. The method then starts the fetch of the saved merchant record.
     */
    private void intView() {
        input_compayname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same new text at this point.
                if (input_compayname.getText().toString().length() > 0) {
                    cn_dete.setVisibility(View.VISIBLE);
                } else {
                    cn_dete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        input_compayphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (input_compayphone.getText().toString().length() > 0) {
                    cp_dete.setVisibility(View.VISIBLE);
                } else {
                    cp_dete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        input_faname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (input_faname.getText().toString().length() > 0) {
                    fn_dete.setVisibility(View.VISIBLE);
                } else {
                    fn_dete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // The detail-address field toggles cp_adress, which onClick uses as its clear icon.
        adress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adress.getText().toString().length() > 0) {
                    cp_adress.setVisibility(View.VISIBLE);
                } else {
                    cp_adress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // The dialog shown here is dismissed by the code 1 handler or by the error branches of the
        // callback below.
        showLoadingProgressDialog();
        // A 5-second read timeout, so a slower reply surfaces as an IOException in onFailure.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
        // The token header comes from shared preferences under "token", or is an empty string when
        // none is saved.
        Request request = new Request.Builder().url("https://api.merchant.example/api/app/getMerchant").addHeader("token", SharePreUtil.getString(BusinessCertificationActivity.this, "token", "")).build();

        client.newCall(request).enqueue(new Callback() {
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on a worker thread, so views are left alone here.
                // Values go into fields and a bundle and reach the UI through the handler.
                final String responseData = response.body().string();
                try {
                    JSONObject jsonObject0 = new JSONObject(responseData);
                    String error_code = jsonObject0.optString("error_code", null);
                    // An error_code of "0" means success; any other code shows the server's
                    // error_msg as a toast.
                    if (error_code.equals("0")) {
                        String data = jsonObject0.optString("data", null);
                        // data and info are read with optString and then parsed again. This works
                        // both when the server nests them as objects, because optString returns
                        // their JSON text, and when it sends them as JSON strings.
                        JSONObject jsonObject1 = new JSONObject(data);
                        String info = jsonObject1.optString("info", null);
                        if (info==null){
                            dismissProgressDialog();
                        }
                        JSONObject jsonObject = new JSONObject(info);
                        String user_id = jsonObject.optString("user_id", null);
                        String is_three = jsonObject.optString("is_three", null);
                        String company = jsonObject.optString("company", null);
                        String legal_name = jsonObject.optString("legal_name", null);
                        String contact_phone = jsonObject.optString("contact_phone", null);
                        String address = jsonObject.optString("address", null);
                        String cover_image = jsonObject.optString("cover_image", null);
                        String social_credit_image = jsonObject.optString("social_credit_image", null);
                        // The six URLs and status are written into the shared fields here instead
                        // of the bundle, and the code 1 handler reads them from there.
                        business_credit_image = jsonObject.optString("business_credit_image", null);
                        tax_credit_image = jsonObject.optString("tax_credit_image", null);
                        company_warrant = jsonObject.optString("company_warrant", null);
                        bank_license = jsonObject.optString("bank_license", null);
                        tax_prove = jsonObject.optString("tax_prove", null);
                        id_card = jsonObject.optString("id_card", null);
                        String bond = jsonObject.optString("bond", null);
                        String is_bond = jsonObject.optString("is_bond", null);
                        String bond_image = jsonObject.optString("bond_image", null);
                        String memo = jsonObject.optString("memo", null);
                        status = jsonObject.optString("status", null);
                        String update_time = jsonObject.optString("update_time", null);
                        String create_time = jsonObject.optString("create_time", null);
                        // Only the four text values travel in the bundle; everything else the
                        // handler needs is already in fields.
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("company", company);
                        bundle.putString("contact_phone", contact_phone);
                        bundle.putString("address", address);
                        bundle.putString("legal_name", legal_name);

                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        dismissProgressDialog();
                        ToastUtils.show(jsonObject0.optString("error_msg", null));

                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            }

            // Called for connection errors and for the read timeout set above.
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                ToastUtils.show("网络出错");

            }
        });
    }

    /**
     * Hides the soft keyboard of the view that has focus. It does nothing when no view is focused.
     */
    public static void hideInputMethod(Activity activity) {
        hideInputMethod(activity, activity.getCurrentFocus());
    }

    /**
     * Returns early when context or view is null, and skips the call if the input service is
     * unavailable.
     */
    public static void hideInputMethod(Context context, View v) {
        if (context == null || v == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * A single dispatcher for every clickable view, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cn_dete:
                input_compayname.setText("");
                break;
            case R.id.cp_dete:
                input_compayphone.setText("");
                break;
            case R.id.fn_dete:
                input_faname.setText("");
                break;
            case R.id.cp_adress:
                adress.setText("");
                break;
            // Closes the keyboard before the region picker opens over the form.
            case R.id.show_address:
                hideInputMethod(this);
                showPickerView();
                break;
            // Each delete button resets its slot's URL to "", so submit will ask for that image
            // again. It also restores the add-image placeholder and hides itself until the next
            // successful upload.
            case R.id.bc_delete1:
                business_credit_image="";
                bc_image1.setImageResource(R.mipmap.add_images_png);
                bc_delete1.setVisibility(View.GONE);
                break;
            case R.id.bc_delete2:
                company_warrant="";
                bc_image2.setImageResource(R.mipmap.add_images_png);
                bc_delete2.setVisibility(View.GONE);
                break;
            case R.id.bc_delete3:
                tax_credit_image="";
                bc_image3.setImageResource(R.mipmap.add_images_png);
                bc_delete3.setVisibility(View.GONE);
                break;
            case R.id.bc_delete4:
                bank_license="";
                bc_image4.setImageResource(R.mipmap.add_images_png);
                bc_delete4.setVisibility(View.GONE);
                break;
            case R.id.bc_delete5:
                tax_prove="";
                bc_image5.setImageResource(R.mipmap.add_images_png);
                bc_delete5.setVisibility(View.GONE);
                break;
            case R.id.bc_delete6:
                id_card="";
                bc_image6.setImageResource(R.mipmap.add_images_png);
                bc_delete6.setVisibility(View.GONE);
                break;
            // Tapping a slot that already has a URL starts BindingPhoneActivity with that URL
            // under "avatar_url" and stops there. Otherwise it records the slot key, asks for
            // camera and storage permission on Android 6 or later, and opens the picker.
            case R.id.bc_image1:
                if (business_credit_image.length()>0){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", business_credit_image);
                    startActivity(intent);
                     return;
                }
                ImageSelect="business";
                // This request uses code 11, which differs from
                // REQUEST_CODE_PERMISSION_PHOTO_PICKER, so onPermissionsDenied shows no toast for
                // it. choicePhotoWrapper is called right away without waiting for this answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();
                break;
            case R.id.bc_image2:
                if (company_warrant.length()>0){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", company_warrant);
                    startActivity(intent);
                    return;
                }
                ImageSelect="company_warrant";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();
                break;
            case R.id.bc_image3:
                if (tax_credit_image.length()>0){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", tax_credit_image);
                    startActivity(intent);
                    return;
                }
                ImageSelect="tax_image";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();
                break;
            case R.id.bc_image4:
                if (bank_license.length()>0){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", bank_license);
                    startActivity(intent);
                    return;
                }
                ImageSelect="bank_license";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();
                break;
            case R.id.bc_image5:
                if (tax_prove.length()>0){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", tax_prove);
                    startActivity(intent);
                    return;
                }
                ImageSelect="tax_prove";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();
                break;
            case R.id.bc_image6:
                // The id card slot counts as filled only above 5 characters, matching the
                // handler's check.
                if (id_card.length()>5){
                    Intent intent = new Intent(this, BindingPhoneActivity.class);
                    intent.putExtra("avatar_url", id_card);
                    startActivity(intent);
                    return;
                }
                ImageSelect="id_card";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PermissionsArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(PermissionsArray, 11);
                }
                choicePhotoWrapper();

                break;
            // Fields are checked in this order, and the first one that fails shows its toast and
            // stops the submit.
            case R.id.button:
                String inputname = input_compayname.getText().toString();
                String inputphone = input_compayphone.getText().toString();
                String inputadress = show_address.getText().toString();
                String inputadress2 = adress.getText().toString();
                String inputfname = input_faname.getText().toString();

                if (inputname.length() == 0) {
                    ToastUtils.show("请输入公司名称");
                    return;
                }
                if (inputphone.length() == 0) {
                    ToastUtils.show("请输入公司联系电话");
                    return;
                }
                // The region counts as missing while the picker label still reads "请选择", the text
                // the status "2" branch puts there.
                if (inputadress.equals("请选择")) {
                    ToastUtils.show("请选择公司地址");
                    return;
                }
                if (inputadress2.length() == 0) {
                    ToastUtils.show("请输入详细地址");
                    return;
                }
                if (inputfname.length() == 0) {
                    ToastUtils.show("请输入公司法人姓名");
                    return;
                }
                if (business_credit_image.length() == 0) {
                    ToastUtils.show("请拍摄公司营业执照");
                    return;
                }
              if (company_warrant.length() == 0) {
                    ToastUtils.show("请拍摄公司授权书");
                    return;
                }
                if (tax_credit_image.length() == 0) {
                    ToastUtils.show("请拍摄公司税务登记证");
                    return;
                }
                if (bank_license.length() == 0) {
                    ToastUtils.show("请拍摄开户行许可证");
                    return;
                }
                if (tax_prove.length() == 0) {
                    ToastUtils.show("请拍摄完税证明");
                    return;
                }
                // The id card URL needs at least 5 characters to pass.
                if (id_card.length() < 5) {
                    ToastUtils.show("请拍摄法人身份证");
                    return;
                }

                // The region and the detail are joined with no separator. For example, region
                // "PCA" with detail "Road 1" sends "PCARoad 1", the shape the status "2" branch
                // later splits again by prefix.
                saveMerchant(inputname, inputphone, inputadress + inputadress2, inputfname);
                break;
        }
    }

    /**
     * Image fields are sent as the URLs returned by earlier uploads, not as files. Only a save the
     * server accepts ends in handler code 2, which closes the screen; any other outcome shows an
     * error and keeps the form as it is.
     */
    private void saveMerchant(String inputname, String inputphone, String adress, String inputfname) {
        // This dialog stays up on success until the code 2 handler dismisses it and closes the
        // screen.
        showLoadingProgressDialog();
        // A client with OkHttp's default timeouts, unlike the 5-second read timeout used for
        // getMerchant.
        OkHttpClient client = new OkHttpClient();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("company", inputname)
                .addFormDataPart("contact_phone", inputphone)
                .addFormDataPart("address", adress)
                .addFormDataPart("legal_name", inputfname)
                .addFormDataPart("business_credit_image", business_credit_image)
                .addFormDataPart("company_warrant", company_warrant)
                .addFormDataPart("tax_credit_image",tax_credit_image)
                .addFormDataPart("bank_license", bank_license)
                .addFormDataPart("tax_prove",tax_prove)
                .addFormDataPart("id_card",id_card)
                .build();
        Request request = new Request.Builder().url("https://api.merchant.example/api/app/saveMerchant").addHeader("token", SharePreUtil.getString(BusinessCertificationActivity.this, "token", "")).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String error_msg = jsonObject.optString("error_msg", null);
                    // The server message is shown whether the save succeeded or failed.
                    ToastUtils.show(error_msg);
                    // Comparing with "0".equals also handles a reply that has no error_code.
                    if ("0".equals(jsonObject.optString("error_code"))) {
                        // Success is passed to the main thread through a thread that posts code 2,
                        // because this callback runs on an OkHttp worker thread.
                        new RequestThread().start();
                    } else {
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ToastUtils.show("网络出错");
                }
            }

            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                ToastUtils.show("网络出错");
            }
        });
    }


    /**
     * Pairs with the register call in onCreate. A network reply that lands afterwards still
     * reaches the handler, which returns early once isDestroyed is true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the three region lists with matching indexes. For example, a province with two cities
     * adds one name to options1Items, a two-name list to options2Items, and a list of two area
     * lists to options3Items, all at the same index i.
     */
    private void initJsonData() {//解析数据

        // The JSON text is loaded through GetJsonDataUtil, then parseData turns it into a list of
        // JsonBean.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        //用Gson 转成实体
        ArrayList<JsonBean> jsonBean = parseData(JsonData);
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(j).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                City_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());

                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options1Items.add(jsonBean.get(i).getName());
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Converts each element of the JSON array to a JsonBean with Gson. On any parse error it
     * returns what it had parsed so far, possibly nothing, and the picker then has fewer options
     * or none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Opens a three-level province, city and area picker and writes the chosen names, joined with
     * no separators, into show_address.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (options1Items.size() > 0 ?
                        options1Items.get(options1) : "") +
                        (options2Items.size() > 0
                                && options2Items.get(options1).size() > 0 ?
                                options2Items.get(options1).get(options2) : "") +
                        (options2Items.size() > 0
                                && options3Items.get(options1).size() > 0
                                && options3Items.get(options1).get(options2).size() > 0 ?
                                options3Items.get(options1).get(options2).get(options3) : "");
                show_address.setText(tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The picker gets the three lists as built, so their indexes must stay aligned level by
        // level.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * The annotation lets EasyPermissions call this method again once the storage permission asked
     * for under REQUEST_CODE_PERMISSION_PHOTO_PICKER is granted. When the permission is already
     * held, it opens the picker straight away.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Photos taken with the camera are stored in an "aide" folder at the root of external
            // storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "aide");

            // Selection is capped at one photo, which is why onActivityResult reads only the first
            // path.
            Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                    .maxChooseCount(1) // 图片选择张数的最大值
                    .selectedPhotos(null) // 当前已选中的图片路径集合
                    .pauseOnScroll(true) // 滚动列表时是否暂停加载图片
                    .build();
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Shows the refusal toast only for the picker request code, not for code 11 from onClick.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Hands the picked photo to PhotoCropActivity together with the slot key. Request code 999 has
     * no branch here; EventBusListen reads the cropped file through
     * PhotoCropActivity.getImageFile() instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("cert", "requestCode :" + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                ArrayList<String> strings = BGAPhotoPickerActivity.getSelectedPhotos(data);
                // Only the first path is used, which is enough since the picker allows one photo.
                if (strings != null) {
                    Uri uri = Uri.fromFile(new File(strings.get(0)));

                    Intent intent = new Intent(mActivity, PhotoCropActivity.class);
                    intent.putExtra("SOURCE_URI", uri);
                    intent.putExtra("ImageSelect", ImageSelect);
                    startActivityForResult(intent, 999);
                }
            }


        }
    }
    /**
     * Runs on the main thread, so views can be set directly. For each slot key it previews the
     * cropped file, sets imageSlot and starts the upload. It does nothing when getImageFile
     * returns null or when the message type matches no slot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void EventBusListen(MessageEventBus messagebus) {
        final String messageType = messagebus.getMessageType();
        switch (messageType) {
            case "business":
                File imageFile = PhotoCropActivity.getImageFile();
                if (imageFile != null) {
                    String path = imageFile.toString();
                    Glide.with(this).load(path).into(bc_image1);
                    imageSlot = 1;
                    // imageSlot is set right before the upload starts, because the upload reply
                    // reads it to decide which URL field to fill.
                    UpdateImage(imageFile);
                }

                break;
            case "company_warrant":
                File imageFile4 = PhotoCropActivity.getImageFile();
                if (imageFile4 != null) {
                    String path = imageFile4.toString();
                    Glide.with(this).load(path).into(bc_image2);
                    imageSlot = 2;
                    UpdateImage(imageFile4);

                }
                break;
            case "tax_image":
                File imageFile2 = PhotoCropActivity.getImageFile();
                if (imageFile2 != null) {
                    String path = imageFile2.toString();
                    Glide.with(this).load(path).into(bc_image3);
                    imageSlot=3;
                    UpdateImage(imageFile2);


                }

                break;
            case "bank_license":
                File imageFile3 = PhotoCropActivity.getImageFile();
                if (imageFile3 != null) {
                    String path = imageFile3.toString();
                    Glide.with(this).load(path).into(bc_image4);
                    imageSlot=4;
                    UpdateImage(imageFile3);

                }
                break;
            case "tax_prove":
                File imageFile5 = PhotoCropActivity.getImageFile();
                if (imageFile5 != null) {
                    String path = imageFile5.toString();
                    Glide.with(this).load(path).into(bc_image5);
                    imageSlot=5;
                    UpdateImage(imageFile5);

                }
                break;
            case "id_card":
                File imageFile6 = PhotoCropActivity.getImageFile();
                if (imageFile6 != null) {
                    String path = imageFile6.toString();
                    Glide.with(this).load(path).into(bc_image6);
                    imageSlot=6;
                    UpdateImage(imageFile6);
                }
                break;
        }

    }
    /**
     * Uploads one cropped image and stores the returned URL in the slot chosen by imageSlot.
     * imageSlot is read only when the response arrives, so it must still name the slot that
     * started this upload; a second pick finished before the first reply would send the first URL
     * to the second slot.
     */
    private void UpdateImage(File file) {
        // This dialog is dismissed when the code 3 to 8 handler runs, or directly on error.
        showLoadingProgressDialog();
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        Request request = new Request.Builder().url("https://api.merchant.example/api/upload/image").addHeader("token", SharePreUtil.getString(BusinessCertificationActivity.this, "token", "")).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String error_code = jsonObject.optString("error_code", null);
                    if (error_code.equals("0")) {
                        String data = jsonObject.optString("data", null);
                        JSONObject jsonObject1 = new JSONObject(data);
                        // imageSlot 1 to 6 maps to business_credit_image, company_warrant,
                        // tax_credit_image, bank_license, tax_prove and id_card. Each slot then
                        // starts the thread that posts handler code 3 to 8, which shows that
                        // slot's delete button.
                        if (imageSlot==1){
                            business_credit_image = jsonObject1.optString("url", null);
                            new RequestThread1().start();
                        }else if (imageSlot==2){
                            company_warrant = jsonObject1.optString("url", null);
                            new RequestThread2().start();
                        }else if (imageSlot==3){
                            tax_credit_image = jsonObject1.optString("url", null);
                            new RequestThread3().start();
                        }else if (imageSlot==4){
                            bank_license = jsonObject1.optString("url", null);
                            new RequestThread4().start();
                        }else if  (imageSlot==5){
                            tax_prove = jsonObject1.optString("url", null);
                            new RequestThread5().start();
                        }else if  (imageSlot==6){
                            id_card = jsonObject1.optString("url", null);
                            new RequestThread6().start();
                        }
                    } else {
                        // The slot keeps no URL, so the submit asks for it again, and the rest of
                        // the form stays as it is.
                        ToastUtils.show(jsonObject.optString("error_msg", null));
                        dismissProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ToastUtils.show("网络出错");
                }
            }

            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                ToastUtils.show("网络出错");
            }
        });
    }


    /**
     * Exists only to post handler code 2 after a successful submit. The handler runs on the main
     * thread whichever thread sends the message.
     */
    private class RequestThread extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
    /**
     * RequestThread1 to RequestThread6 each post a single code, 3 to 8 in turn, to show the delete
     * button of slots 1 to 6 after an upload.
     */
    private class RequestThread1 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }
    private class RequestThread2 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 4;
            handler.sendMessage(message);
        }
    }
    private class RequestThread3 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 5;
            handler.sendMessage(message);
        }
    }
    private class RequestThread4 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 6;
            handler.sendMessage(message);
        }
    }
    private class RequestThread5 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }
    private class RequestThread6 extends Thread {
        public void run() {
            android.os.Message message = new android.os.Message();
            message.what = 8;
            handler.sendMessage(message);
        }
    }

    //认证提示框
    CerStatusPopupView cerStatusPopupView;
    /**
     * The popup is built on the first call and the same instance is shown on later calls; both of
     * its callbacks are empty.
     */
    private void showCerStatusShadow() {
        if (cerStatusPopupView==null){
            XPopup.Builder builder = new XPopup.Builder(this)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
            // asCustom returns the popup passed to it, which is why it can be cast back to
            // CerStatusPopupView.
            cerStatusPopupView = (CerStatusPopupView) builder.asCustom(new CerStatusPopupView(this));
        }
        cerStatusPopupView.show();
    }
    /**
     * A centered dialog from the dailog_cerstatus layout. It reads the activity's status field to
     * set the title and note for "0", "1" and "2", leaves the layout's own text for any other
     * value, and closes when "iknow" is tapped.
     */
    public class CerStatusPopupView extends CenterPopupView {
        public CerStatusPopupView(Context context) {
            super(context);
        }
        @Override
        protected void onCreate() {
            super.onCreate();
            TextView cer_status=findViewById(R.id.cer_status);
            TextView cer_mark=findViewById(R.id.cer_mark);
            // Compares the activity's status field as it stands when this popup runs onCreate.
            if (status.equals("0")){
              cer_status.setText("认证中");
                cer_mark.setText("您提交的商家认证正在审核中请耐心等待~");
            }else if (status.equals("1")){
                cer_status.setText("认证通过");
                cer_mark.setText("您提交的商家认证通过 ~");
            }else if (status.equals("2")){
                cer_status.setText("认证失败");
                cer_mark.setText("您提交的商家认证失败~");
            }

            findViewById(R.id.iknow).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
            return R.layout.dailog_cerstatus;
        }
    }
}
