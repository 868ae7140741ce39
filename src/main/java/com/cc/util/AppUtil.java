/*
 * Holds two pieces of process-wide static state: the application object, set once, and an ordered
 * registry of live Activities. Activities join with addActivity and leave with removeActivity. The
 * finish helpers walk that list in insertion order and call finish() on chosen entries without
 * removing them. startActivity launches from the application context and so needs setApp to have
 * been called first.
 */
package com.cc.util;

import android.app.Activity;
import android.content.Intent;

import com.cc.app.BaseApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: App工具类
 */
@SuppressWarnings({"WeakerAccess", "ConstantConditions", "unused"})
public final class AppUtil {
    private AppUtil() {
    }

    private static BaseApp APP = null;

    public static void setApp(BaseApp app) {
        // First call wins; later calls are ignored, so the stored app never changes once set.
        if (APP == null) APP = app;
    }

    public static BaseApp getApp() {
        return APP;
    }

    // Insertion-ordered, and addActivity checks contains so no Activity appears twice.
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllExcept(Activity activity) {
        for (Activity ac : activities) {
            if (ac != activity) ac.finish();
        }
    }

    public static void finishAllExcept(Class<? extends Activity> activityClass) {
        for (Activity ac : activities) {
            // Exact class match, so subclasses of activityClass are finished too.
            if (ac.getClass() != activityClass) ac.finish();
        }
    }

    public static void finishAllExcept(List<Class<? extends Activity>> activityClasses) {
        for (Activity ac : activities) {
            if (!activityClasses.contains(ac.getClass())) ac.finish();
        }
    }

    public static void finishAllExcept(Class<? extends Activity>... activityClasses) {
        finishAllExcept(Arrays.asList(activityClasses));
    }

    public static Activity getActivity(Class<? extends Activity> activityClass) {
        for (Activity ac : activities) {
            if (ac.getClass() == activityClass) return ac;
        }
        return null;
    }

    public static List<Activity> getActivities() {
        // Returns the live list itself, so changes made by callers change the registry.
        return activities;
    }

    public static void finishAll() {
        for (Activity ac : activities) {
            ac.finish();
        }
    }

    // Keeps the first instance of activityClass and everything before it: with [A, B, C, D] and
    // class B, C and D are finished. If the class is absent nothing is finished.
    public static void finishUntilClass(Class<? extends Activity> activityClass) {
        boolean open = false;
        for (Activity ac : activities) {
            if (open) {
                ac.finish();
            }
            if (ac.getClass() == activityClass) {
                open = true;
            }
        }

    }

    // Like finishUntilClass but also finishes the first match: [A, B, C, D] with B finishes B, C
    // and D.
    public static void finishUntilContainClass(Class<? extends Activity> activityClass){
        boolean open=false;
        for (Activity ac:activities){
            if(open||ac.getClass()==activityClass){
                open=true;
                ac.finish();
            }
        }
    }

    public static boolean containsActivity(Class<? extends Activity> activityClass) {
        for (Activity ac : activities) {
            if (ac.getClass() == activityClass) return true;
        }
        return false;
    }

    public static boolean backToActivity(Class<? extends Activity> activityClass) {
        // Finds the first instance, then finishes everything after it from the newest back. [A, B,
        // C, D] with B finishes D then C and returns true; an absent class returns false with
        // nothing finished.
        int index = -1;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass() == activityClass) {
                index = i;
                break;
            }
        }
        boolean has = false;
        if (index != -1) {
            int limit = activities.size() - 1;
            for (int i = limit; i > index; i--) {
                activities.get(i).finish();
            }
            has = true;
        }
        return has;
    }

    public static void startActivity(Class<? extends Activity> T) {
        AppUtil.startActivity(T, null);
    }

    public static void startActivity(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value) {
        Intent intent = new Intent(AppUtil.getApp().getBaseContext(), T);
        if (paramsKey_Value != null) {
            Set<String> keySet = paramsKey_Value.keySet();
            for (String key : keySet) {
                intent.putExtra(key, paramsKey_Value.get(key));
            }
        }
        // The application context is not an Activity, so the new-task flag is required to start an
        // Activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtil.getApp().startActivity(intent);
    }


}
