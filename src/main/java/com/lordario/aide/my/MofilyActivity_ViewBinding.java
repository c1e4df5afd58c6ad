/*
 * Looks up five views of MofilyActivity under a source view: three password inputs, the submit
 * button and the back image. It writes them into the activity's fields, and unbind nulls the same
 * five fields. A second unbind throws because the first one clears target.
 */
package com.lordario.aide.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;

public class MofilyActivity_ViewBinding implements Unbinder {
  private MofilyActivity target;

  public MofilyActivity_ViewBinding(MofilyActivity target) {
    // Searches the window's decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MofilyActivity_ViewBinding(MofilyActivity target, View source) {
    this.target = target;

    target.input_passward = Utils.findRequiredViewAsType(source, R.id.input_passward, "field 'input_passward'", EditText.class);
    target.longin_input_passward = Utils.findRequiredViewAsType(source, R.id.longin_input_passward, "field 'longin_input_passward'", EditText.class);
    target.longin_input_agess_passward = Utils.findRequiredViewAsType(source, R.id.longin_input_agess_passward, "field 'longin_input_agess_passward'", EditText.class);
    // The field button is bound from the id login_button; the quoted string names the field for
    // any lookup error.
    target.button = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'button'", Button.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
  }

  @Override
  public void unbind() {
    MofilyActivity target = this.target;
    // Repeated unbind is refused, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input_passward = null;
    target.longin_input_passward = null;
    target.longin_input_agess_passward = null;
    target.button = null;
    target.iv_left = null;
  }
}
