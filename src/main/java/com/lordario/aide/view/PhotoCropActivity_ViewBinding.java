/*
 * Binds the actionBarRoot view of a PhotoCropActivity through ButterKnife's Utils lookup,
 * searching either the activity window's decor view or a given root view, and clears that field
 * again on unbind().
 */
package com.lordario.aide.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordario.aide.R;
import com.lordario.aide.base.ActionBarView;

public class PhotoCropActivity_ViewBinding implements Unbinder {
    private PhotoCropActivity target;

    public PhotoCropActivity_ViewBinding(PhotoCropActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set or the required-view lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoCropActivity_ViewBinding(PhotoCropActivity target, View source) {
        this.target = target;
        target.actionBarRoot = Utils.findRequiredViewAsType(source, R.id.actionBarRoot, "field 'actionBarRoot'", ActionBarView.class);
    }

    @Override
    public void unbind() {
        PhotoCropActivity target = this.target;
        // A second unbind() throws, because the first call already nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.actionBarRoot = null;
    }
}
