/*
 * Wraps location lookup for a screen. getClientLocation first reports GPS state if asked, then
 * immediately delivers any cached position from ClientLocationStore. It starts a fresh request
 * through a lazily built ClientLocationManager when forced, when there is no cache, or when five
 * minutes have passed since the last request by any instance. Results and errors go to a
 * LocationModuleCallback, which ModuleManager takes from the host. onActivityCreate records the
 * GPS state, onActivityResume reports a switch from off to on, and onActivityRelease drops the
 * callback and releases the manager.
 */
package dravidor.client.android.saas.core.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.DeviceUtils;

import dravidor.client.android.library.location.ClientLatLng;
import dravidor.client.android.library.location.ClientLocationManager;
import dravidor.client.android.library.location.ClientLocationStore;

/**
 * 统一定位功能
 */
public class LocationModule extends BaseModule {

    /**
     * Set to null on release; every use checks for null, so location answers that arrive
     * afterwards are dropped.
     */
    private LocationModuleCallback mLocationModuleCallback;

    private ModuleManager mModuleManager;

    /**
     * Static, so the five-minute throttle is shared by every LocationModule in the process rather
     * than kept per screen. It starts at 0, so the first call always requests.
     */
    private static long sLastRequestLocationTime;

    private ClientLocationManager mClientLocationManager;

    /**
     * Holds the GPS state seen at create or at the last resume, so a change made while the screen
     * is away is noticed at the next resume.
     */
    private boolean mLastGpsStatus;

    public LocationModule(ModuleManager moduleManager, LocationModuleCallback locationModuleCallback) {
        mModuleManager = moduleManager;
        mLocationModuleCallback = locationModuleCallback;
    }

    @Override
    public void onActivityCreateView(View contentView) {

    }

    @Override
    public void onActivityCreate() {
        mLastGpsStatus = DeviceUtils.isOpenGPS(mModuleManager.getActivity());
    }

    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResume() {
        boolean currentGpsStatus = DeviceUtils.isOpenGPS(mModuleManager.getActivity());
        // Only off-to-on fires: last false and current true calls onGPSChangeEnable, while true to
        // false is recorded but not reported.
        if (mLastGpsStatus != currentGpsStatus && currentGpsStatus && mLocationModuleCallback != null) {
            mLocationModuleCallback.onGPSChangeEnable();
        }
        mLastGpsStatus = currentGpsStatus;
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityFinish() {

    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityRelease() {
        // Cleared first, so an answer arriving during or after the manager's release finds no
        // callback.
        mLocationModuleCallback = null;
        if (mClientLocationManager != null) {
            mClientLocationManager.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getModuleName() {
        return "LocationModule";
    }

    public void getClientLocation(boolean checkOpenGps, boolean immediately) {
        getClientLocation(checkOpenGps, immediately, false);
    }

    public void getClientLocation(boolean checkOpenGps, boolean immediately, boolean quick) {
        // The GPS check needs a callback, but the request below runs without one; its result then
        // goes nowhere.
        if (checkOpenGps && mLocationModuleCallback != null) {
            if (!DeviceUtils.isOpenGPS(mModuleManager.getActivity())) {
                mLocationModuleCallback.onCheckGpsDisEnable();
            } else {
                mLocationModuleCallback.onCheckGpsEnable();
            }
        }
        // A cached hit is delivered with cache=true before any fresh request, so one call can
        // produce two onGetClientLocation callbacks: the cached one, then a fresh one with
        // cache=false.
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        if (clientLatLng != null) {
            if (mLocationModuleCallback != null) {
                mLocationModuleCallback.onGetClientLocation(clientLatLng, true);
            }
        }
        // Example: a cache exists, immediately is false and the last request was at time t. At t+4
        // min the gap is 240000 < 300000, so no request is made; at t+5 min the gap is 300000 >=
        // 300000, so a request starts.
        if (immediately || clientLatLng == null || (System.currentTimeMillis() - sLastRequestLocationTime >= 5 * 60 * 1000)) {
            // Stamped before the request is made, so a request that fails still holds off the next
            // unforced request for five minutes.
            sLastRequestLocationTime = System.currentTimeMillis();
            // Built once and reused. Its listener reads mLocationModuleCallback at delivery time,
            // so the nulling in onActivityRelease takes effect.
            if (mClientLocationManager == null) {
                mClientLocationManager = new ClientLocationManager(mModuleManager.getActivity(), new ClientLocationManager.ClientLocationListener() {
                    @Override
                    public void onSuccess(ClientLocationManager clientLocationManager, ClientLatLng clientLatLng) {
                        if (mLocationModuleCallback != null) {
                            mLocationModuleCallback.onGetClientLocation(clientLatLng, false);
                        }
                    }

                    @Override
                    public void onError(ClientLocationManager clientLocationManager, ClientException exception) {
                        if (mLocationModuleCallback != null) {
                            mLocationModuleCallback.onGetClientLocationError(exception);
                        }
                    }
                });
            }
            mClientLocationManager.requestLocationAndAddress(quick);
        }
    }


    /**
     * Implemented by the host itself: ModuleManager casts the activity, or the fragment when there
     * is no activity, to this type when it first builds the module.
     */
    public interface LocationModuleCallback {
        void onCheckGpsEnable();

        void onCheckGpsDisEnable();

        void onGPSChangeEnable();

        void onGetClientLocation(ClientLatLng clientLatLng, boolean cache);

        void onGetClientLocationError(ClientException exception);
    }

}
