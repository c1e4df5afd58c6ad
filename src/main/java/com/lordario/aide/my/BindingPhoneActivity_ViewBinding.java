/*
 * Binds two views of a BindingPhoneActivity. The constructor looks up the action bar and the large
 * image by id under a source view and stores them in the activity's fields. unbind nulls both
 * fields and drops the target, so a second unbind throws.
 */
package com.lordario.aide.my;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

// Unbinder是ButterKnife中的解绑接口
public class BindingPhoneActivity_ViewBinding implements Unbinder {
  private BindingPhoneActivity target;

  // 构造方法()重载,调用自己中另外一个构造方法(),:this()
  public BindingPhoneActivity_ViewBinding(BindingPhoneActivity target) {
    // The window's decor view is the search root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BindingPhoneActivity_ViewBinding(BindingPhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType()方法相当于findViewById()
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    // If the id is missing or the view is of another class, the lookup throws, and the quoted
    // field name appears in the message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.big_imageView, "field 'imageView'", ImageView.class);
  }

  // 释放  一般做空值处理,防止内存泄漏
  @Override
  public void unbind() {
    // 重复解绑时抛出异常
    BindingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;  // 释放

    // 执行解绑的动作
    target.actionBarView = null;
    target.imageView = null;
  }
}
