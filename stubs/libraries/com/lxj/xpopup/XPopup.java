/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the Builder that the app uses
 * to attach a callback to a custom popup. Written from the app's calls only.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private SimpleCallback callback;

        public Builder(Context context) {
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.callback = callback;
            return popupView;
        }
    }
}
