/*
 * Stand-in for hjq ToastUtils (com.hjq.toast), which no registry serves: once given the
 * application, it shows a short toast of any text, from any thread, on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static Handler handler;

    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(final Object text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, String.valueOf(text), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
