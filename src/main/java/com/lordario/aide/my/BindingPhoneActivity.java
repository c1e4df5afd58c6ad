/*
 * Binds the action bar and image view with ButterKnife after setting the layout, then has Glide
 * load the URL from the launching intent into the image.
 */
package com.lordario.aide.my;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;

/**
 * Shows the picture at the "avatar_url" extra full size.
 */
public class BindingPhoneActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind; these fields stay null until that call.
     */
    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.big_imageView)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        // Must follow setContentView, because binding looks the views up in the content just set.
        ButterKnife.bind(this);
        actionBarView.setTitle("查看图片");
        // Glide ties the load to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("avatar_url")).into(imageView);
    }
}
