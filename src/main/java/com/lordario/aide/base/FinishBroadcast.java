package com.lordario.aide.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by every BaseActivity: a broadcast of mAction closes the open screens.
 */
public class FinishBroadcast extends BroadcastReceiver {
    public static String mAction = "com.lordario.aide.FINISH";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each registered screen receives the broadcast, so this runs once per screen. Finishing
        // an already finishing screen does no harm.
        APPManager.getInstance().finishAllActivity();
    }
}
