/*
 * Binds and clears the view fields of BidSucessActivity. The constructors look up each view by id
 * in the given root, or in the window's decor view when none is passed, and assign it to the
 * matching field. unbind sets those fields back to null.
 */
package com.lordario.aide.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class BidSucessActivity_ViewBinding implements Unbinder {
  private BidSucessActivity target;

  public BidSucessActivity_ViewBinding(BidSucessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BidSucessActivity_ViewBinding(BidSucessActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.bid_name = Utils.findRequiredViewAsType(source, R.id.bid_name, "field 'bid_name'", TextView.class);
    target.bid_time = Utils.findRequiredViewAsType(source, R.id.bid_time, "field 'bid_time'", TextView.class);
    target.bid_pice = Utils.findRequiredViewAsType(source, R.id.bid_pice, "field 'bid_pice'", TextView.class);
    target.bid_recd = Utils.findRequiredViewAsType(source, R.id.bid_recd, "field 'bid_recd'", TextView.class);
    target.bid_main = Utils.findRequiredViewAsType(source, R.id.bid_main, "field 'bid_main'", TextView.class);
  }

  @Override
  public void unbind() {
    BidSucessActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarView = null;
    target.bid_name = null;
    target.bid_time = null;
    target.bid_pice = null;
    target.bid_recd = null;
    target.bid_main = null;
  }
}
