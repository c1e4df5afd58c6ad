/*
 * Keeps one process-wide list of activities that callers add to and remove from, and finishes all
 * of them on request.
 */
package com.lordario.aide.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, in the order they were created.
 */
public class APPManager {
    private static final APPManager instance = new APPManager();
    /**
     * Holds strong references until removeActivity; duplicates are allowed, and remove drops only
     * the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static APPManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so a removeActivity call made while looping cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
