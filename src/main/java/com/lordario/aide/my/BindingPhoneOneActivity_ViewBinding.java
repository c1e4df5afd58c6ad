/*
 * Looks up five views of BindingPhoneOneActivity under a source view: the action bar, phone label,
 * code label, code input and button. It writes them into the activity's fields, and unbind nulls
 * the same five fields. The first unbind clears target, so a second call throws
 * IllegalStateException.
 */
package com.lordario.aide.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class BindingPhoneOneActivity_ViewBinding implements Unbinder {
  private BindingPhoneOneActivity target;

  public BindingPhoneOneActivity_ViewBinding(BindingPhoneOneActivity target) {
    // Searches the whole window through its decor view, so setContentView must come before
    // binding, as in the activity's onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public BindingPhoneOneActivity_ViewBinding(BindingPhoneOneActivity target, View source) {
    // The target is stored so unbind can later reach and clear the activity's fields.
    this.target = target;

    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.show_phone = Utils.findRequiredViewAsType(source, R.id.show_phone, "field 'show_phone'", TextView.class);
    target.get_code = Utils.findRequiredViewAsType(source, R.id.get_code, "field 'get_code'", TextView.class);
    target.input_code = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'input_code'", EditText.class);
    // Each lookup checks the view's class and throws, naming the quoted field, if the id is
    // missing or the type differs.
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  public void unbind() {
    // 重复解绑时抛出异常
    BindingPhoneOneActivity target = this.target;
    // The local copy lets the fields be cleared after this.target has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;  // 释放

    // 执行解绑的动作
    target.actionBarView = null;
    target.show_phone = null;
    target.get_code = null;
    target.input_code = null;
    target.button = null;
  }
}
