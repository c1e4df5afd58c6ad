package com.lordario.aide;

import android.app.Application;

import com.hjq.toast.ToastUtils;

/**
 * Gives the toast helper the application, so screens and worker threads can show toasts.
 */
public class AideApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any toast is shown anywhere in the app.
        ToastUtils.init(this);
    }
}
