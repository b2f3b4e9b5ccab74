/*
 * Runs the static launch helpers of PublicWebViewActivity and PublicWebViewFullScreenActivity from
 * a plain activity, then builds whatever activity they started. It checks what the WebView loaded,
 * which texts are shown, and whether the window is full screen. The helper open takes the started
 * intent, checks where it points, and builds that screen. web and texts then walk the screen's
 * view tree.
 */
package dravidor.client.android.saas.core.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.saas.AppTestRunner;

/** The launch helpers nothing calls open their screen on the given URL or HTML. */
@RunWith(AppTestRunner.class)
public class PublicWebViewLaunchTest {

    /**
     * Each call takes the next started intent from the source activity's queue. That is how
     * several launches from the same activity in one test are handled one after another.
     */
    private static Activity open(Class<? extends Activity> screen, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Searches depth-first and returns the shadow of the first WebView it finds, or null if the
     * tree has no WebView.
     */
    private static ShadowWebView web(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ShadowWebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects only TextViews that are shown and walks into groups, so hidden titles are left out
     * of the list.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void publicWebViewShowsHtmlUnderItsTitle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the HTML and the title. The title must appear as a visible text on the
        // opened screen.
        PublicWebViewActivity.launchHtml(from, "<p>门店公告</p>", "公告");
        Activity screen = open(PublicWebViewActivity.class, from);
        assertFalse(screen.isFinishing());
        // The HTML must arrive through loadDataWithBaseURL, not as a URL load.
        assertEquals("<p>门店公告</p>", web(screen.getWindow().getDecorView()).getLastLoadDataWithBaseURL().data);
        assertTrue(texts(screen.getWindow().getDecorView(), new ArrayList<String>()).contains("公告"));
    }

    @Test
    public void fullScreenWebViewShowsUrlOrHtml() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublicWebViewFullScreenActivity.launch(from, "http://api.example/activity.html");
        Activity screen = open(PublicWebViewFullScreenActivity.class, from);
        // FLAG_FULLSCREEN is a single bit, so it is checked with a mask against the window's
        // flags.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("http://api.example/activity.html", web(screen.getWindow().getDecorView()).getLastLoadedUrl());

        // The same source activity is used again. open picks up this second launch because the
        // first intent has already been taken from the queue.
        PublicWebViewFullScreenActivity.launchHtml(from, "<b>周年庆</b>");
        screen = open(PublicWebViewFullScreenActivity.class, from);
        assertEquals("<b>周年庆</b>", web(screen.getWindow().getDecorView()).getLastLoadDataWithBaseURL().data);

        // without its content the screen closes at once
        PublicWebViewFullScreenActivity.launchHtml(from, "");
        // The check is made right after setup, because the screen finishes while it is being
        // created.
        assertTrue(open(PublicWebViewFullScreenActivity.class, from).isFinishing());
    }
}
