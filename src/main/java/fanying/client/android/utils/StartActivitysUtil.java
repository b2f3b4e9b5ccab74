/*
 * Collects intents in the order they are added and launches them all at once when start is called.
 */
package fanying.client.android.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集若干 Intent，一次启动（最后加入的在最上面）。
 */
public class StartActivitysUtil {

    private final List<Intent> mIntents = new ArrayList<Intent>();

    public StartActivitysUtil() {
    }

    public void addIntent(Intent intent) {
        mIntents.add(intent);
    }

    public void start(Activity activity) {
        // An empty list starts nothing, one intent goes through startActivity and several go
        // through startActivities. The list is never cleared, so a second start launches all of
        // them again.
        if (mIntents.isEmpty()) {
            return;
        }
        if (mIntents.size() == 1) {
            activity.startActivity(mIntents.get(0));
        } else {
            activity.startActivities(mIntents.toArray(new Intent[mIntents.size()]));
        }
    }
}
