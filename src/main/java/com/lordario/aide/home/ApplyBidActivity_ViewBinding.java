/*
 * Connects ApplyBidActivity's view fields to their views and releases them again. The constructors
 * find each id under a root view and assign the cast view to the matching field; the one-argument
 * form uses the activity window's decor view as that root. unbind sets every field back to null,
 * and a second unbind throws IllegalStateException.
 */
package com.lordario.aide.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class ApplyBidActivity_ViewBinding implements Unbinder {
    private ApplyBidActivity target;

    public ApplyBidActivity_ViewBinding(ApplyBidActivity target) {
        // Searching the whole window only finds the ids once setContentView has run, which is why
        // onCreate binds after it.
        this(target, target.getWindow().getDecorView());
    }

    public ApplyBidActivity_ViewBinding(ApplyBidActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is missing or the view
        // has another type.
        target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
        target.bid_status = Utils.findRequiredViewAsType(source, R.id.bid_status, "field 'bid_status'", TextView.class);
        target.bid_tonew_time = Utils.findRequiredViewAsType(source, R.id.bid_tonew_time, "field 'bid_tonew_time'", TextView.class);
        target.bid_status_icon = Utils.findRequiredViewAsType(source, R.id.bid_status_icon, "field 'bid_status_icon'", ImageView.class);
        target.bid_name = Utils.findRequiredViewAsType(source, R.id.bid_name, "field 'bid_name'", TextView.class);
        target.bid_number = Utils.findRequiredViewAsType(source, R.id.bid_number, "field 'bid_number'", TextView.class);
        target.bid_start_time = Utils.findRequiredViewAsType(source, R.id.bid_start_time, "field 'bid_start_time'", TextView.class);
        target.bid_joins = Utils.findRequiredViewAsType(source, R.id.bid_joins, "field 'bid_joins'", TextView.class);
        target.bid_info_recyclerView = Utils.findRequiredViewAsType(source, R.id.bid_info_recyclerView, "field 'bid_info_recyclerView'", RecyclerView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    }

    @Override
    public void unbind() {
        ApplyBidActivity target = this.target;
        // target doubles as the bound flag; clearing it before the fields makes any repeat call
        // fail at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBarView = null;
        target.bid_status = null;
        target.bid_tonew_time = null;
        target.bid_status_icon = null;
        target.bid_name = null;
        target.bid_number = null;
        target.bid_start_time = null;
        target.bid_joins = null;
        target.bid_info_recyclerView = null;
        target.button = null;
    }
}
