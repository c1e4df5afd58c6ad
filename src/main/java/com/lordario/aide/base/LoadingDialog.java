/*
 * A borderless dialog with one line of text for loading messages; it starts with the app's loading
 * string, and each showLoadDialog call replaces that text before showing.
 */
package com.lordario.aide.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lordario.aide.R;

public class LoadingDialog extends Dialog {
    private TextView mLoadingTv;
    private final String mLoadingTip;
    Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        mLoadingTip = context.getResources().getString(R.string.loading);
        init();
    }

    private void init() {
        setContentView(R.layout.loading_dialog);
        // A transparent window background leaves only the layout's own drawing visible around the
        // message.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mLoadingTv = (TextView) findViewById(R.id.tipTextView);
        mLoadingTv.setText(mLoadingTip);
    }

    public void showLoadDialog(int resid) {
        // The id must name a string resource, or getString throws Resources.NotFoundException.
        String s = mContext.getString(resid);
        showLoadDialog(s);
    }

    public void showLoadDialog(String s) {
        if (mLoadingTv != null) {
            mLoadingTv.setText(s);
        }
        show();
    }

}
