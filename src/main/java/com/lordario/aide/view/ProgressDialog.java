/*
 * Wraps an Android Dialog inflated from the dialog_progress layout with chainable setters for
 * icon, title, message and progress. The constructor inflates the views right away through
 * builder(), which ends by calling setGone() to reset the visibility flags. The setters fill views
 * and record flags, and show() passes those flags through setLayout() to set visibility just
 * before the dialog appears. Callers therefore configure content between construction and show(),
 * and the flags stay set until setGone() runs again.
 */
package com.lordario.aide.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordario.aide.R;

public class ProgressDialog {
    private TextView btn_pos;
    private Context context;
    private Dialog dialog;
    private Display display;
    private ImageView iv_icon;
    private LinearLayout lLayout_bg;
    private LinearLayout ll_two_btn;
    private ProgressBar progrss;
    private TextView txt_msg;
    private TextView txt_title;
    /**
     * Flags written by the setters; setLayout() reads the icon, title, message and button ones
     * when show() runs.
     */
    private boolean showIcon = false;
    private boolean showTitle = false;
    private boolean showProgrss = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    /**
     * Holds a button's text, color and click listener; the two-argument constructor stores -1 for
     * the color, the same marker the setters treat as use the default.
     */
    public static class AlertButton {
        int color;
        final View.OnClickListener listener;
        String text;

        public AlertButton(String text, int color, View.OnClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }

        public AlertButton(String text, View.OnClickListener listener) {
            this.text = text;
            this.color = -1;
            this.listener = listener;
        }
    }

    public ProgressDialog(Context context) {
        this.context = context;
        // The default display is looked up once here, and builder() reads its width to size the
        // dialog.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        builder();
    }

    /**
     * Calling this again inflates fresh views and creates a new Dialog, replacing the ones held in
     * fields; the previous Dialog is not dismissed here.
     */
    public ProgressDialog builder() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_progress, null);
        this.lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.txt_title = (TextView) view.findViewById(R.id.txt_title);
        this.txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        this.btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        this.progrss = (ProgressBar) view.findViewById(R.id.progressBar);
        this.dialog = new Dialog(this.context, R.style.AlertDialogStyle);
        this.dialog.setContentView(view);
        // Width is 70% of the display width and height wraps content; a 1080 px wide screen
        // gives 756 px.
        this.lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (this.display.getWidth() * 0.7d), FrameLayout.LayoutParams.WRAP_CONTENT));
        setGone();
        return this;
    }

    public ProgressDialog setGone() {
        // The flags are reset even when no views are present yet.
        if (this.lLayout_bg != null) {
            this.iv_icon.setVisibility(View.GONE);
            this.txt_title.setVisibility(View.GONE);
            // The message is emptied rather than hidden, so txt_msg keeps whatever visibility the
            // layout gives it.
            this.txt_msg.setText("");
        }
        this.showIcon = false;
        this.showTitle = false;
        this.showMsg = false;
        this.showPosBtn = false;
        this.showNegBtn = false;
        return this;
    }

    public ProgressDialog setIcon(Drawable icon) {
        this.showIcon = true;
        // A null icon still marks the icon as shown, leaving whatever drawable the ImageView
        // already holds.
        if (icon != null) {
            this.iv_icon.setImageDrawable(icon);
        }
        return this;
    }

    public ProgressDialog setTitle(String title) {
        this.showTitle = true;
        // A null or empty title falls back to a fixed default text, so a requested title row is
        // never blank.
        if (TextUtils.isEmpty(title)) {
            this.txt_title.setText("提示");
        } else {
            this.txt_title.setText(title);
        }
        return this;
    }

    public ProgressDialog setProgrss(int progrss) {
        this.showProgrss = true;
        if (TextUtils.isEmpty(progrss + "")) {
            this.progrss.setProgress(progrss);
        } else {
            this.progrss.setProgress(progrss);
        }
        return this;
    }

    public ProgressDialog setMsg(String msg) {
        return setMsg(msg, -1);
    }

    /**
     * textColor is a color resource id, not a color value; -1 selects R.color.gray and
     * ContextCompat resolves the id against the context, so setMsg("Loading") gives gray text.
     */
    public ProgressDialog setMsg(String msg, int textColor) {
        this.showMsg = true;
        if (TextUtils.isEmpty(msg)) {
            this.txt_msg.setText("提示");
        } else {
            this.txt_msg.setText(msg);
        }
        if (textColor == -1) {
            textColor = R.color.gray;
        }
        this.txt_msg.setTextColor(ContextCompat.getColor(this.context, textColor));
        return this;
    }

    public ProgressDialog setCancelable(boolean cancel) {
        this.dialog.setCancelable(cancel);
        return this;
    }

    private void setLayout() {
        // With neither a title nor a message requested, an empty title row is still made visible.
        if (!this.showTitle && !this.showMsg) {
            this.txt_title.setText("");
            this.txt_title.setVisibility(View.VISIBLE);
        }
        if (this.showIcon) {
            this.iv_icon.setVisibility(View.VISIBLE);
        }
        if (this.showTitle) {
            this.txt_title.setVisibility(View.VISIBLE);
        }
        if (this.showMsg) {
            this.txt_msg.setVisibility(View.VISIBLE);
        }
        // Together these two checks show btn_pos whenever showPosBtn is true, whatever showNegBtn
        // holds.
        if (this.showPosBtn && this.showNegBtn) {
            this.btn_pos.setVisibility(View.VISIBLE);
        }
        if (this.showPosBtn && !this.showNegBtn) {
            this.btn_pos.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // setLayout() runs first, so visibility reflects every setter called so far; a setter
        // called after show() changes text but not visibility until the next show().
        setLayout();
        this.dialog.show();
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
