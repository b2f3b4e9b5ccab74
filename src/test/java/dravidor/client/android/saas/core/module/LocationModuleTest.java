/*
 * Drives LocationModule on a PublicWebViewActivity host, using Robolectric's location manager as
 * the device. GPS is off and network is on. Every callback writes one line of text into mCalls, so
 * the whole order of calls is checked in one comparison at the end. The first request is answered
 * by a simulated network fix. The second request is answered from ClientLocationStore. Turning GPS
 * on and then resuming the activity produces the "gps turned on" callback.
 */
package dravidor.client.android.saas.core.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.location.ClientLatLng;
import dravidor.client.android.library.location.ClientLocationStore;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import fanying.client.android.exception.ClientException;

/**
 * A fix from the device (Robolectric's location manager) reaches the location module's
 * callbacks and the location store; within five minutes the stored fix is reported as cache.
 */
@RunWith(AppTestRunner.class)
public class LocationModuleTest {

    /**
     * Holds one text entry per callback, in the order the callbacks arrive.
     */
    private final List<String> mCalls = new ArrayList<String>();

    /**
     * Latitude and longitude are written as the long values from ClientLatLng, followed by "cache"
     * or "fresh", so the test can tell the two sources apart.
     */
    private final LocationModule.LocationModuleCallback mCallback = new LocationModule.LocationModuleCallback() {
        public void onCheckGpsEnable() { mCalls.add("gps on"); }
        public void onCheckGpsDisEnable() { mCalls.add("gps off"); }
        public void onGPSChangeEnable() { mCalls.add("gps turned on"); }
        public void onGetClientLocation(ClientLatLng l, boolean cache) {
            mCalls.add(l.getLongLat() + "," + l.getLongLng() + (cache ? " cache" : " fresh"));
        }
        public void onGetClientLocationError(ClientException e) { mCalls.add("error " + e.getMessage()); }
    };

    @Test
    public void deviceFixReachesCallbacksAndStore() {
        // Both location permissions are granted on the application, so the module is allowed to
        // ask the location manager for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // Because GPS is disabled, the first callback is "gps off".
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicWebViewActivity.class)
                .putExtra("open_type", 2).putExtra("html", "<p/>");
        PublicWebViewActivity host = Robolectric.buildActivity(PublicWebViewActivity.class, intent).setup().get();
        // The module is built on a ModuleManager for the host activity, and onActivityCreate runs
        // before any request is made.
        LocationModule module = new LocationModule(new ModuleManager(host), mCallback);
        module.onActivityCreate();

        module.getClientLocation(true, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2345678);
        fix.setLongitude(121.4737);
        // The fix is stamped with the current time, so it counts as recent for the cached answer
        // given later.
        fix.setTime(System.currentTimeMillis());
        device.simulateLocation(fix);
        // The simulated fix is delivered through the main looper, so it has to be idled before the
        // callback and the store are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The long latitude is the degrees times one million, with the fraction dropped:
        // 31.2345678 becomes 31234567.8, which is stored as 31234567.
        assertEquals(31234567, ClientLocationStore.getInstance().getLastClientLatLng().getLongLat());

        // a second ask within five minutes gets the stored fix only
        module.getClientLocation(false, false);
        // GPS is turned on while the module is in place, and the resume that follows is what
        // reports the change.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        module.onActivityResume();
        // The longitude 121.4737 becomes 121473700. The same fix appears twice, first as fresh and
        // then as cache.
        assertEquals("[gps off, 31234567,121473700 fresh, 31234567,121473700 cache, gps turned on]",
                mCalls.toString());
    }
}
