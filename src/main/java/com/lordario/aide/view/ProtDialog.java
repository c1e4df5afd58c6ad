/*
 * Builds a dialog from the dialog_prot layout at 85% of the display width, with an optional icon,
 * title, message, positive and negative buttons, and two clickable privacy text views.
 * Construction inflates the views through builder(), which resets all flags with setGone().
 * Chainable setters fill the views and raise flags, and show() calls setLayout() to turn those
 * flags into visibility before showing the Dialog. A button click runs the caller's listener and
 * then dismisses the dialog, while a privacy-view click only forwards to its listener and leaves
 * the dialog open.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lordario.aide.R;

public class ProtDialog {
    private TextView btn_neg;
    private TextView btn_pos;
    private Context context;
    private Dialog dialog;
    private Display display;
    private ImageView iv_icon;
    private LinearLayout lLayout_bg;
    private LinearLayout ll_two_btn;
    private TextView txt_msg;
    private TextView txt_title;
    private TextView tv_privacy_1;
    private TextView tv_privacy_2;
    /**
     * Flags written by the setters; setLayout() reads the icon, title, message and button flags
     * when show() runs.
     */
    private boolean showIcon = false;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showPrivacy1 = false;
    private boolean showPrivacy2 = false;

    /**
     * Holds a button's text, color and listener; the two-argument constructor stores -1 as the
     * color, the marker the setters read as use the default.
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

    public ProtDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        builder();
    }

    public ProtDialog builder() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_prot, null);
        this.lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        this.ll_two_btn = (LinearLayout) view.findViewById(R.id.ll_two_btn);
        this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.txt_title = (TextView) view.findViewById(R.id.txt_title);
        this.txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        this.btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        this.btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        this.tv_privacy_1 = (TextView) view.findViewById(R.id.tv_privacy_1);
        this.tv_privacy_2 = (TextView) view.findViewById(R.id.tv_privacy_2);
        this.dialog = new Dialog(this.context, R.style.AlertDialogStyle);
        this.dialog.setContentView(view);
        // Width is 85% of the display width and height wraps the content; a 1080 px wide screen
        // gives 918 px.
        this.lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (this.display.getWidth() * 0.85d), FrameLayout.LayoutParams.WRAP_CONTENT));
        setGone();
        return this;
    }

    /**
     * Hides the icon, title, message and positive button and clears every flag; btn_neg and
     * ll_two_btn keep their layout visibility until setLayout() changes them.
     */
    public ProtDialog setGone() {
        if (this.lLayout_bg != null) {
            this.iv_icon.setVisibility(View.GONE);
            this.txt_title.setVisibility(View.GONE);
            this.txt_msg.setVisibility(View.GONE);
            this.btn_pos.setVisibility(View.GONE);
        }
        this.showIcon = false;
        this.showTitle = false;
        this.showMsg = false;
        this.showPosBtn = false;
        this.showNegBtn = false;
        this.showPrivacy1 = false;
        this.showPrivacy2 = false;
        return this;
    }

    public ProtDialog setIcon(Drawable icon) {
        this.showIcon = true;
        // A null icon still marks the icon as shown and leaves the current drawable in place.
        if (icon != null) {
            this.iv_icon.setImageDrawable(icon);
        }
        return this;
    }

    public ProtDialog setTitle(String title) {
        this.showTitle = true;
        // A null or empty title falls back to a fixed default text.
        if (TextUtils.isEmpty(title)) {
            this.txt_title.setText("提示");
        } else {
            this.txt_title.setText(title);
        }
        return this;
    }

    public ProtDialog setMsg(String msg) {
        return setMsg(msg, -1);
    }

    public ProtDialog setMsg(String msg, int textColor) {
        this.showMsg = true;
        // A null or empty message becomes an empty string, unlike the title, which falls back to
        // default text.
        if (TextUtils.isEmpty(msg)) {
            this.txt_msg.setText("");
        } else {
            this.txt_msg.setText(msg);
        }
        // textColor is a color resource id; -1 selects R.color.gray.
        if (textColor == -1) {
            textColor = R.color.gray;
        }
        this.txt_msg.setTextColor(ContextCompat.getColor(this.context, textColor));
        return this;
    }

    public ProtDialog setCancelable(boolean cancel) {
        this.dialog.setCancelable(cancel);
        return this;
    }

    public ProtDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, -1, listener);
    }

    /**
     * Null text becomes empty and color -1 selects R.color.black. The wrapper calls the caller's
     * listener first and then dismiss(), so the dialog closes after every click, even with a null
     * listener.
     */
    public ProtDialog setPositiveButton(String text, int textColor, final View.OnClickListener listener) {
        this.showPosBtn = true;
        if (text == null) {
            this.btn_pos.setText("");
        } else {
            this.btn_pos.setText(text);
        }
        if (textColor == -1) {
            textColor = R.color.black;
        }
        this.btn_pos.setTextColor(ContextCompat.getColor(this.context, textColor));
        this.btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                ProtDialog.this.dismiss();
            }
        });
        return this;
    }

    public ProtDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, -1, listener);
    }

    /**
     * Mirrors setPositiveButton for btn_neg, with the same listener-then-dismiss order and the
     * same defaults.
     */
    public ProtDialog setNegativeButton(String text, int textColor, final View.OnClickListener listener) {
        this.showNegBtn = true;
        if (text == null) {
            this.btn_neg.setText("");
        } else {
            this.btn_neg.setText(text);
        }
        if (textColor == -1) {
            textColor = R.color.black;
        }
        this.btn_neg.setTextColor(ContextCompat.getColor(this.context, textColor));
        this.btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                ProtDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Delegates to setPrivacys1, which forwards the tap without dismissing, so the dialog stays
     * open after tv_privacy_1 is tapped.
     */
    public ProtDialog setPrivacy1(View.OnClickListener listener) {
        return setPrivacys1(listener);
    }

    public ProtDialog setPrivacys1(final View.OnClickListener listener) {
        this.showPrivacy1 = true;
        this.tv_privacy_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public ProtDialog setPrivacy2(View.OnClickListener listener) {
        return setPrivacys2(listener);
    }

    /**
     * Works the same way as setPrivacys1 for tv_privacy_2; with a null listener the tap does
     * nothing.
     */
    public ProtDialog setPrivacys2(final View.OnClickListener listener) {
        this.showPrivacy2 = true;
        this.tv_privacy_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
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
        // With no buttons the whole row is hidden. A negative button alone matches none of the
        // branches below, so btn_pos stays hidden from setGone() and btn_neg keeps the visibility
        // the layout gave it.
        if (!this.showPosBtn && !this.showNegBtn) {
            this.ll_two_btn.setVisibility(View.GONE);
        }
        // Each button shows only when it was set.
        if (this.showPosBtn && this.showNegBtn) {
            this.btn_pos.setVisibility(View.VISIBLE);
            this.btn_neg.setVisibility(View.VISIBLE);
        }
        if (this.showPosBtn && !this.showNegBtn) {
            this.btn_pos.setVisibility(View.VISIBLE);
            this.btn_neg.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Visibility is applied here, so setters called after show() change content but not
        // visibility until show() runs again.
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
