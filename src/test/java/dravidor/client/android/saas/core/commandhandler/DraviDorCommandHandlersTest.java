/*
 * Checks how DraviDorCommandHandlers sends app links to commands registered with CommandRouter,
 * and when it shows the "not supported" toast. setUp registers two routes. The deviceindex route
 * writes what it received into mRouted. The detail route returns true only if petId parses as a
 * Long. tearDown removes both routes, because they are registered through static CommandRouter
 * calls and would otherwise still be there in later tests.
 */
package dravidor.client.android.saas.core.commandhandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.R;
import fanying.client.android.commandrouter.CommandParams;
import fanying.client.android.commandrouter.CommandRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraviDorCommandHandlersTest {
    /**
     * Holds one entry per deviceindex run, as "deviceindex <petId> <bind>", so the tests can check
     * the calls and their order with a single toString comparison.
     */
    private final List<String> mRouted = new ArrayList<String>();
    private DraviDorCommandHandlers mHandlers;

    @Before
    public void setUp() {
        BaseApplication.app = RuntimeEnvironment.getApplication();
        CommandRouter.registerCommand("youchong://pet/deviceindex", new CommandRouter.Command() {
            @Override
            public boolean execute(Context context, CommandParams params) {
                // The parameters are read by type. When a parameter is missing, its value prints
                // as "null", as the second entry in the routesRegisteredLinks test shows.
                mRouted.add("deviceindex " + params.get("petId", Long.class) + " " + params.get("bind", boolean.class));
                return true;
            }
        });
        CommandRouter.registerCommand("youchong://pet/detail", new CommandRouter.Command() {
            @Override
            public boolean execute(Context context, CommandParams params) {
                // A registered command may still decline the link.
                return params.get("petId", Long.class) != null;
            }
        });
        // The handlers need a real activity as their context, so a plain Activity is built and
        // taken through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mHandlers = new DraviDorCommandHandlers(activity);
    }

    @After
    public void tearDown() {
        CommandRouter.unregisterCommand("youchong://pet/deviceindex");
        CommandRouter.unregisterCommand("youchong://pet/detail");
    }

    @Test
    public void routesRegisteredLinksWithTypedParamsAndTheOneRewrite() {
        assertTrue(mHandlers.executeCommand("youchong://pet/deviceindex?petId=12&bind=true"));
        // The old device link is rewritten to the registered route.
        assertTrue(mHandlers.executeCommand("youchong://pet/device/index"));
        // Tracing the two calls: the first link gives petId 12 and bind true. The rewritten link
        // has no query, so both values are null.
        assertEquals("[deviceindex 12 true, deviceindex null null]", mRouted.toString());
        assertTrue(mHandlers.executeCommand("youchong://pet/detail?petId=3"));
        // A link that a command accepts never raises a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unhandledLinksToastUnlessAskedNotTo() {
        String unsupported = RuntimeEnvironment.getApplication().getString(R.string.no_support_petlink);
        // Only the exact old link is rewritten; with a query it stays unregistered.
        assertFalse(mHandlers.executeCommand("youchong://pet/device/index?petId=12", false));
        assertNull(ShadowToast.getLatestToast());
        // "abc" is not a Long, so the detail command returns false. That counts as unhandled, and
        // the toast is shown.
        assertFalse(mHandlers.executeCommand("youchong://pet/detail?petId=abc"));
        assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
        // The toast is reset here, so the next assertion can only pass on a new toast.
        ShadowToast.reset();
        assertFalse(mHandlers.executeCommand("youchong://shop/index"));
        assertEquals(unsupported, ShadowToast.getTextOfLatestToast());
        // None of the failed links reached the deviceindex command.
        assertTrue(mRouted.isEmpty());
    }
}
