/*
 * Keeps live activities in the order they were last added, newest at the end, behind one lock.
 * getTopActivity reads from the end, and closeAll empties the list before finishing what it held.
 */
package fanying.client.android.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（BaseActivity 创建时 addActivity、销毁时 removeActivity），
 * 用于取栈顶页面和退出登录时关闭全部页面。
 */
public class ActivitiesHelper {

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private static class SingletonHolder {
        private static final ActivitiesHelper INSTANCE = new ActivitiesHelper();
    }

    public static ActivitiesHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivitiesHelper() {
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first means an activity added twice appears only once and moves to the end.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 最后打开、还没结束的 Activity，没有时返回 null。
     */
    public synchronized Activity getTopActivity() {
        // E.g. [A, B, C] with C finishing returns B.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void closeAll() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        // Finishing runs outside the lock, newest first; the list is already empty, so later
        // removeActivity calls find nothing to remove.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
