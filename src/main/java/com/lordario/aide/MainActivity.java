/*
 * Puts two fragments in one container and switches between them by showing one and hiding the
 * other, recolouring the two tab labels to match. On a fresh start both are created and added
 * under the tags "home" and "my", with "my" hidden. After the activity is recreated, the fragment
 * manager already holds them and they are found by tag instead. Until the "agree" preference reads
 * "true", onCreate opens a non-cancelable dialog. Its links open PrivacyActivity, and its buttons
 * either save the agreement or finish this screen.
 */
package com.lordario.aide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.home.HomeFragment;
import com.lordario.aide.my.MyFragment;
import com.lordario.aide.my.PrivacyActivity;
import com.lordario.aide.util.SharePreUtil;
import com.lordario.aide.view.ProtDialog;

/**
 * The start: the home and my tabs. Both fragments register with EventBus when their view is
 * made, so each is added once and the tabs only show and hide them. The first start asks for the
 * user agreement; agreeing is remembered, disagreeing closes the app.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Recoloured together in onClick so the shown fragment's tab is highlighted.
     */
    private TextView tab_home, tab_my;
    /**
     * Set in onCreate, either found by tag or newly made; onClick needs both to be non-null.
     */
    private Fragment homeFragment, myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_home = findViewById(R.id.tab_home);
        tab_my = findViewById(R.id.tab_my);
        tab_home.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        FragmentManager manager = getSupportFragmentManager();
        // After a configuration change the manager restores fragments it already held, so lookup
        // by tag reuses them rather than adding second copies.
        homeFragment = manager.findFragmentByTag("home");
        myFragment = manager.findFragmentByTag("my");
        // Only home is tested because both are added in one transaction, so either both exist or
        // neither does.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            myFragment = new MyFragment();
            manager.beginTransaction()
                    .add(R.id.main_content, homeFragment, "home")
                    .add(R.id.main_content, myFragment, "my")
                    .hide(myFragment)
                    .commit();
        }
        // The literal is on the left, so a missing key (default "") or a null result also opens
        // the dialog.
        if (!"true".equals(SharePreUtil.getString(this, "agree", ""))) {
            showProtDialog();
        }
    }

    private void showProtDialog() {
        // One listener serves both links, so either link opens PrivacyActivity.
        View.OnClickListener toAgreement = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
            }
        };
        new ProtDialog(this)
                .setTitle("用户协议与隐私政策")
                .setMsg("请您仔细阅读《用户协议》与《隐私政策》，同意后开始使用本 APP。")
                .setPrivacy1(toAgreement)
                .setPrivacy2(toAgreement)
                .setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving "true" makes the check in onCreate skip the dialog on later
                        // starts.
                        SharePreUtil.putString(MainActivity.this, "agree", "true");
                    }
                })
                .setNegativeButton("不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining finishes this screen; the choice is not saved, so the dialog
                        // appears again on the next start.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs use this listener, so any id other than tab_home means the my tab.
        boolean home = v.getId() == R.id.tab_home;
        getSupportFragmentManager().beginTransaction()
                .show(home ? homeFragment : myFragment)
                .hide(home ? myFragment : homeFragment)
                .commit();
        // For example, tapping my gives home #999999 and my #6669E8; tapping home reverses them.
        tab_home.setTextColor(Color.parseColor(home ? "#6669E8" : "#999999"));
        tab_my.setTextColor(Color.parseColor(home ? "#999999" : "#6669E8"));
    }
}
