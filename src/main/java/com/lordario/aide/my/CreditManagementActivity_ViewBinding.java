/*
 * Binds four views of CreditManagementActivity under a source view: the action bar, the round
 * progress ring, the rules text and the level label. unbind nulls those fields. The first unbind
 * clears target, and a second one throws IllegalStateException.
 */
package com.lordario.aide.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;
import com.lordario.aide.view.RxRoundProgress;

public class CreditManagementActivity_ViewBinding implements Unbinder {
  private CreditManagementActivity target;

  public CreditManagementActivity_ViewBinding(CreditManagementActivity target) {
    // The decor view covers the whole window, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CreditManagementActivity_ViewBinding(CreditManagementActivity target, View source) {
    this.target = target;

    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    // The id roundProgressBar feeds the field rxRoundProgress; the quoted string uses the field
    // name, which errors report.
    target.rxRoundProgress = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'rxRoundProgress'", RxRoundProgress.class);
    target.show_text = Utils.findRequiredViewAsType(source, R.id.show_text, "field 'show_text'", TextView.class);
    target.cred_fen = Utils.findRequiredViewAsType(source, R.id.cred_fen, "field 'cred_fen'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target here is what makes a repeated unbind fail on the check above.
    this.target = null;

    target.actionBarView = null;
    target.rxRoundProgress = null;
    target.show_text = null;
    target.cred_fen = null;
  }
}
