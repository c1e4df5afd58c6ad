/*
 * Connects 24 views of BusinessCertificationActivity to its fields. The constructor fetches each
 * view by id from a source view and checks it has the expected class. unbind sets those same 24
 * fields to null. The views comprise text inputs, their companion ImageViews, an address row, six
 * image slots each paired with a bc_delete view, and a button. A binding is used once: the first
 * unbind clears target, and any later call throws.
 */
package com.lordario.aide.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class BusinessCertificationActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null marks the binding as already spent.
   */
  private BusinessCertificationActivity target;

  public BusinessCertificationActivity_ViewBinding(BusinessCertificationActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public BusinessCertificationActivity_ViewBinding(BusinessCertificationActivity target,
      View source) {
    // The target is stored first so unbind can later reach the same activity.
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the quoted string names
    // the field in that error.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.input_compayname = Utils.findRequiredViewAsType(source, R.id.input_compayname, "field 'input_compayname'", EditText.class);
    target.cn_dete = Utils.findRequiredViewAsType(source, R.id.cn_dete, "field 'cn_dete'", ImageView.class);
    target.input_compayphone = Utils.findRequiredViewAsType(source, R.id.input_compayphone, "field 'input_compayphone'", EditText.class);
    target.cp_dete = Utils.findRequiredViewAsType(source, R.id.cp_dete, "field 'cp_dete'", ImageView.class);
    target.show_address = Utils.findRequiredViewAsType(source, R.id.show_address, "field 'show_address'", TextView.class);
    target.input_faname = Utils.findRequiredViewAsType(source, R.id.input_faname, "field 'input_faname'", EditText.class);
    // adress is an EditText, while cp_adress and adress_linear below are an ImageView and a
    // LinearLayout; each class must match the layout's view.
    target.adress = Utils.findRequiredViewAsType(source, R.id.adress, "field 'adress'", EditText.class);
    target.fn_dete = Utils.findRequiredViewAsType(source, R.id.fn_dete, "field 'fn_dete'", ImageView.class);
    target.cp_adress = Utils.findRequiredViewAsType(source, R.id.cp_adress, "field 'cp_adress'", ImageView.class);
    target.adress_linear = Utils.findRequiredViewAsType(source, R.id.adress_linear, "field 'adress_linear'", LinearLayout.class);
    // Image slots bc_image1 to bc_image6 each pair with the bc_delete view of the same number.
    // Pairs 4 to 6 come after button, which changes nothing since every lookup is independent.
    target.bc_image1 = Utils.findRequiredViewAsType(source, R.id.bc_image1, "field 'bc_image1'", ImageView.class);
    target.bc_delete1 = Utils.findRequiredViewAsType(source, R.id.bc_delete1, "field 'bc_delete1'", ImageView.class);
    target.bc_image2 = Utils.findRequiredViewAsType(source, R.id.bc_image2, "field 'bc_image2'", ImageView.class);
    target.bc_delete2 = Utils.findRequiredViewAsType(source, R.id.bc_delete2, "field 'bc_delete2'", ImageView.class);
    target.bc_image3 = Utils.findRequiredViewAsType(source, R.id.bc_image3, "field 'bc_image3'", ImageView.class);
    target.bc_delete3 = Utils.findRequiredViewAsType(source, R.id.bc_delete3, "field 'bc_delete3'", ImageView.class);
    // The field button is bound from the id button.
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.bc_image4 = Utils.findRequiredViewAsType(source, R.id.bc_image4, "field 'bc_image4'", ImageView.class);
    target.bc_delete4 = Utils.findRequiredViewAsType(source, R.id.bc_delete4, "field 'bc_delete4'", ImageView.class);
    target.bc_image5 = Utils.findRequiredViewAsType(source, R.id.bc_image5, "field 'bc_image5'", ImageView.class);
    target.bc_delete5 = Utils.findRequiredViewAsType(source, R.id.bc_delete5, "field 'bc_delete5'", ImageView.class);
    target.bc_image6 = Utils.findRequiredViewAsType(source, R.id.bc_image6, "field 'bc_image6'", ImageView.class);
    target.bc_delete6 = Utils.findRequiredViewAsType(source, R.id.bc_delete6, "field 'bc_delete6'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable after this.target is cleared.
    BusinessCertificationActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, so the activity no longer holds views. A field added
    // to the constructor needs a matching line here.
    target.actionBarView = null;
    target.input_compayname = null;
    target.cn_dete = null;
    target.input_compayphone = null;
    target.cp_dete = null;
    target.show_address = null;
    target.input_faname = null;
    target.adress = null;
    target.fn_dete = null;
    target.cp_adress = null;
    target.adress_linear = null;
    target.bc_image1 = null;
    target.bc_delete1 = null;
    target.bc_image2 = null;
    target.bc_delete2 = null;
    target.bc_image3 = null;
    target.bc_delete3 = null;
    target.button = null;
    target.bc_image4 = null;
    target.bc_delete4 = null;
    target.bc_image5 = null;
    target.bc_delete5 = null;
    target.bc_image6 = null;
    target.bc_delete6 = null;
  }
}
