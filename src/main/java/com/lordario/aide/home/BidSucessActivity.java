/*
 * Shows a confirmation screen after a bid, filling three text views from the launching Intent's
 * extras bid_name, bid_deliverytime and pice. It offers two links, one opening BidRedodActivity
 * and one opening MainActivity.
 */
package com.lordario.aide.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordario.aide.MainActivity;
import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.my.BidRedodActivity;

public class BidSucessActivity extends BaseActivity {

    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.bid_name)
    TextView bid_name;
    @BindView(R.id.bid_time)
    TextView bid_time;
    @BindView(R.id.bid_pice)
    TextView bid_pice;
    @BindView(R.id.bid_recd)
    TextView bid_recd;
    @BindView(R.id.bid_main)
    TextView bid_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_sucess);
        // Must follow setContentView so the views exist. It fills the @BindView fields through
        // BidSucessActivity_ViewBinding.
        ButterKnife.bind(this);
        actionBarView.setTitle("采购大厅");
        Intent intent = getIntent();
        // A missing extra yields null, and setText(null) leaves the view empty rather than
        // failing.
        String bid_name1 = intent.getStringExtra("bid_name");
        bid_name.setText(bid_name1);
        String bid_deliverytime = intent.getStringExtra("bid_deliverytime");
        bid_time.setText(bid_deliverytime);
        String pice = intent.getStringExtra("pice");
        bid_pice.setText(pice);
        bid_recd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the record screen with no extras, so it loads its own data.
                Intent intent = new Intent(BidSucessActivity.this, BidRedodActivity.class);
                startActivity(intent);
            }
        });
        bid_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No Intent flags are set and this screen is not finished, so it stays on the back
                // stack under MainActivity unless the manifest says otherwise.
                Intent intent = new Intent(BidSucessActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

}
