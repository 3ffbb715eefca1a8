package com.example.funimpact_base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, oldest first; SdkBaseActivity adds each one it creates and removes
 * it when destroyed.
 */
public class FunImpactAppManager {
    private static final FunImpactAppManager INSTANCE = new FunImpactAppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static FunImpactAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest open activity, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity of that class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
