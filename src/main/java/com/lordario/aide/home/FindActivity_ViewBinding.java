/*
 * Fills FindActivity's five @BindView fields from its layout when ButterKnife.bind runs, and sets
 * them to null again on unbind.
 */
package com.lordario.aide.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  public FindActivity_ViewBinding(FindActivity target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public FindActivity_ViewBinding(FindActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.find_edit = Utils.findRequiredViewAsType(source, R.id.find_edit, "field 'find_edit'", EditText.class);
    target.find_button = Utils.findRequiredViewAsType(source, R.id.find_button, "field 'find_button'", Button.class);
    target.find_recyclerView = Utils.findRequiredViewAsType(source, R.id.find_recyclerView, "field 'find_recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FindActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarView = null;
    target.find_edit = null;
    target.find_button = null;
    target.find_recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
