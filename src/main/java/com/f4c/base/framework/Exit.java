package com.f4c.base.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live screens (BaseActivity adds and removes itself). localChange, on a locale or
 * time-zone change, closes them all and puts the app in APP_STATE_LOCAL_CHANGE, so StartActivity
 * routes the user again with the new settings.
 */
public class Exit {

    private static Exit instance;
    private final List<Activity> activities = new ArrayList<>();

    private Exit() {
    }

    /**
     * Synchronized so two threads calling this at once still get the one shared instance.
     */
    public static synchronized Exit getInstance() {
        if (instance == null) {
            instance = new Exit();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void localChange() {
        // The state is set before any screen is closed, so it already holds while they shut down.
        MyApplication.setApplicationState(MyApplication.APP_STATE_LOCAL_CHANGE);
        // Loops over a copy, so removeActivity, which BaseActivity calls from onDestroy, cannot
        // change the list being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Later removeActivity calls for these screens then find nothing and do nothing.
        activities.clear();
    }
}
