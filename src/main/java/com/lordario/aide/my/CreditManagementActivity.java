/*
 * Shows a credit score from the "mycredit" intent extra on a round progress ring and names its
 * level. onCreate parses the extra and starts a background thread. The thread raises progress by
 * 1% of the ring's max every 50 ms until it reaches the score, posting each value and its level
 * text to the main thread. onCreate also styles the ring and fills a coloured rules text, and
 * onDestroy interrupts the thread.
 */
package com.lordario.aide.my;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.base.BaseActivity;
import com.lordario.aide.view.RxRoundProgress;

public class CreditManagementActivity extends BaseActivity {

    @BindView(R.id.actionBarRoot)
    ActionBarView actionBarView;
    @BindView(R.id.roundProgressBar)
    RxRoundProgress rxRoundProgress;
    @BindView(R.id.show_text)
    TextView show_text;


    /**
     * Written by the background thread and read by the runnables it posts to the main thread.
     */
    private int progress;
    /**
     * The target score; it stays 0 if the extra cannot be parsed.
     */
    private int intcredit;
    @BindView(R.id.cred_fen)
    TextView cred_fen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_management);

        ButterKnife.bind(this);
        actionBarView.setTitle("信用管理");
        try {

            // A missing or non-numeric extra makes parseInt throw; the catch below then skips the
            // animation, leaving the ring unfilled.
            intcredit = Integer.parseInt(getIntent().getStringExtra("mycredit"));
            animateCredit();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // With a max of 100, each step adds 100 * 0.01 = 1. A score of 75 therefore takes 75 steps
        // of 50 ms, about 3.75 s, and ends labelled "信用较好".
        rxRoundProgress.setMax(100);  // 设置圆环的总进度
        rxRoundProgress.setRoundWidth(30);  // 设置圆环的宽度
        rxRoundProgress.setCricleColor(Color.parseColor("#F9E49D")); // 设置背景弧颜色
        rxRoundProgress.setCricleProgressColor(Color.parseColor("#F79110")); // 设置进度条弧颜色
        // Html.fromHtml renders the font tags: grey text with the deduction amounts in red.
        show_text.setText(Html.fromHtml("<font color='#666666'>" +
                "3.到货时间：未按约定日期交货，每逾期一日信用分扣" +
                "</font><font color='#FE3D3D'>" + "1分" +
                "</font><font color='#666666'>" + "、" +
                "超过一周每日扣" +
                "</font><font color='#FE3D3D'>" + "5分" +
                "</font><font color='#666666'>" + "。" +
                "</font>"));
    }

    private void animateCredit() {
        // Reset so the ring animates from zero.
        progress = 0;
        progressThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Interruption from onDestroy wakes the sleep below with InterruptedException,
                    // which ends run through the catch.
                    while (!progressThread.isInterrupted()) {
                        while (progress < intcredit) {

                            // 每次增加最大进度的1%
                            progress += rxRoundProgress.getMax() * 0.01;

                            // 只在未超过最大进度时更新，在主线程上更新进度和等级
                            if (progress <= rxRoundProgress.getMax()) {
                                // Views may only change on the main thread. The posted runnable
                                // reads progress when it runs, so it can show a later value than
                                // the one current at posting.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 更新进度条上的进度
                                        rxRoundProgress.setProgress(progress);
                                        // Levels come in bands of 20: below 20, 20–39, 40–59,
                                        // 60–79 and 80–99, with exactly 100 as the top label. For
                                        // example, 45 shows "信用良好".
                                        if (progress < 20) {
                                            cred_fen.setText("信用较差");

                                        } else if (progress >= 20 && progress < 40) {
                                            cred_fen.setText("信用中等");

                                        } else if (progress >= 40 &&progress < 60) {
                                            cred_fen.setText("信用良好");
                                        } else if (progress >= 60 &&progress < 80) {
                                            cred_fen.setText("信用较好");
                                        } else if (progress >= 80 &&progress < 100) {
                                            cred_fen.setText("信用优秀");
                                        } else if (progress == 100) {
                                            cred_fen.setText("信用极好");
                                        }


                                    }
                                });
                            }
                            // The 50 ms pause per step sets the animation speed.
                            Thread.sleep(50);  // 等待0.05s
                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
        progressThread.start();
    }


    Thread progressThread;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.arg1 == intcredit) {
                rxRoundProgress.setProgress(intcredit);


            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时中断进度线程
        if (progressThread != null) {
            // Interrupting wakes the thread's sleep so the animation loop ends with the screen.
            progressThread.interrupt();
        }

    }


}
