package com.lordario.aide.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every BaseActivity: a broadcast of mAction closes the screen that registered it.
 */
public class FinishBroadcast extends BroadcastReceiver {
    public static String mAction = "com.lordario.aide.FINISH";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
