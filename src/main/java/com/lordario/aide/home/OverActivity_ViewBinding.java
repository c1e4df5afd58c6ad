/*
 * Binds the OverActivity view fields to views found by id, and later clears them. The one-argument
 * constructor searches the activity window's decor view, while the two-argument one searches any
 * given root. Each lookup assigns straight into a field of the activity, so those fields cannot be
 * private. After unbind, every bound field is null and this object no longer refers to the
 * activity. unbind may be called only once.
 */
package com.lordario.aide.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class OverActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null afterwards is what marks the bindings as cleared.
   */
  private OverActivity target;

  @UiThread
  public OverActivity_ViewBinding(OverActivity target) {
    // The decor view is the root of the whole window, so every id below must be in the content set
    // by setContentView before this runs. Otherwise the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OverActivity_ViewBinding(OverActivity target, View source) {
    this.target = target;

    // Each lookup needs its id under source and a view of the given class. If either is missing,
    // ButterKnife throws an IllegalStateException that names the quoted field, and fields assigned
    // before it stay set. Here the id actionBarRoot fills the field actionBarView.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.bid_status = Utils.findRequiredViewAsType(source, R.id.bid_status, "field 'bid_status'", TextView.class);
    target.bid_tonew_time = Utils.findRequiredViewAsType(source, R.id.bid_tonew_time, "field 'bid_tonew_time'", TextView.class);
    target.bid_status_icon = Utils.findRequiredViewAsType(source, R.id.bid_status_icon, "field 'bid_status_icon'", ImageView.class);
    target.bid_name = Utils.findRequiredViewAsType(source, R.id.bid_name, "field 'bid_name'", TextView.class);
    target.bid_number = Utils.findRequiredViewAsType(source, R.id.bid_number, "field 'bid_number'", TextView.class);
    target.bid_start_time = Utils.findRequiredViewAsType(source, R.id.bid_start_time, "field 'bid_start_time'", TextView.class);
    target.bid_joins = Utils.findRequiredViewAsType(source, R.id.bid_joins, "field 'bid_joins'", TextView.class);
    target.bid_info_recyclerView = Utils.findRequiredViewAsType(source, R.id.bid_info_recyclerView, "field 'bid_info_recyclerView'", RecyclerView.class);
    target.bid_product_memo = Utils.findRequiredViewAsType(source, R.id.bid_product_memo, "field 'bid_product_memo'", TextView.class);
    target.bid_product_tips = Utils.findRequiredViewAsType(source, R.id.bid_product_tips, "field 'bid_product_tips'", TextView.class);
    target.bid_adress = Utils.findRequiredViewAsType(source, R.id.bid_adress, "field 'bid_adress'", TextView.class);
    target.bid_deliverytime = Utils.findRequiredViewAsType(source, R.id.bid_deliverytime, "field 'bid_deliverytime'", TextView.class);
    target.bid_is_bond = Utils.findRequiredViewAsType(source, R.id.bid_is_bond, "field 'bid_is_bond'", TextView.class);
    target.bid_company = Utils.findRequiredViewAsType(source, R.id.bid_company, "field 'bid_company'", TextView.class);
    target.bid_endtime = Utils.findRequiredViewAsType(source, R.id.bid_endtime, "field 'bid_endtime'", TextView.class);
    target.bid_file_recyclerView = Utils.findRequiredViewAsType(source, R.id.bid_file_recyclerView, "field 'bid_file_recyclerView'", RecyclerView.class);
    target.bid_content = Utils.findRequiredViewAsType(source, R.id.bid_content, "field 'bid_content'", TextView.class);
    target.bid_counts = Utils.findRequiredViewAsType(source, R.id.bid_counts, "field 'bid_counts'", TextView.class);
    target.bid_List = Utils.findRequiredViewAsType(source, R.id.bid_List, "field 'bid_List'", RecyclerView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.file_linear = Utils.findRequiredViewAsType(source, R.id.file_linear, "field 'file_linear'", LinearLayout.class);
    target.bidList_linear = Utils.findRequiredViewAsType(source, R.id.bidList_linear, "field 'bidList_linear'", LinearLayout.class);
    target.look_more = Utils.findRequiredViewAsType(source, R.id.look_more, "field 'look_more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied so the field can be nulled first. A second call then finds null and
    // throws.
    OverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views. This list must match the
    // assignments in the constructor whenever a view is added or removed.
    target.actionBarView = null;
    target.bid_status = null;
    target.bid_tonew_time = null;
    target.bid_status_icon = null;
    target.bid_name = null;
    target.bid_number = null;
    target.bid_start_time = null;
    target.bid_joins = null;
    target.bid_info_recyclerView = null;
    target.bid_product_memo = null;
    target.bid_product_tips = null;
    target.bid_adress = null;
    target.bid_deliverytime = null;
    target.bid_is_bond = null;
    target.bid_company = null;
    target.bid_endtime = null;
    target.bid_file_recyclerView = null;
    target.bid_content = null;
    target.bid_counts = null;
    target.bid_List = null;
    target.button = null;
    target.file_linear = null;
    target.bidList_linear = null;
    target.look_more = null;
  }
}
