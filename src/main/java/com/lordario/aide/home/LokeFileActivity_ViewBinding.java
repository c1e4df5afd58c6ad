/*
 * Binds LokeFileActivity's four annotated fields to their views by id, checking each one's type,
 * and sets them back to null on unbind.
 */
package com.lordario.aide.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class LokeFileActivity_ViewBinding implements Unbinder {
  private LokeFileActivity target;

  public LokeFileActivity_ViewBinding(LokeFileActivity target) {
    // Without an explicit source view, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LokeFileActivity_ViewBinding(LokeFileActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails with a message naming the field.
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarView'", ActionBarView.class);
    target.webvieew = Utils.findRequiredViewAsType(source, R.id.webvieew, "field 'webvieew'", WebView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.videoView_linear = Utils.findRequiredViewAsType(source, R.id.videoView_linear, "field 'videoView_linear'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LokeFileActivity target = this.target;
    // target is cleared after the first unbind, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarView = null;
    target.webvieew = null;
    target.videoView = null;
    target.videoView_linear = null;
  }
}
