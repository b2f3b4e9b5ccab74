/*
 * Gets one position fix for a screen and hands it on as a ClientLatLng. requestLocationAndAddress
 * picks an enabled provider and may answer at once from a fresh last known fix; otherwise it
 * registers for a single update and arms a timeout. Whichever comes first, the fix or the timeout,
 * calls stopRequest to disarm the other and then reports. mRequesting, the timeout and the
 * listener are shared by these callbacks, which all run on the main looper, and release ends the
 * whole exchange.
 */
package dravidor.client.android.library.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import fanying.client.android.exception.ClientException;

/**
 * One location fix at a time from the platform's LocationManager (network first, GPS otherwise),
 * told to the listener on the main thread and kept as the last location (ClientLocationStore).
 */
public class ClientLocationManager {

    /**
     * With quick, a last known fix at most this old is good enough.
     */
    private static final long QUICK_MAX_AGE = 2 * 60 * 1000;
    /**
     * If no fix arrives within 30 s, mTimeoutRunnable ends the request with an error.
     */
    private static final long TIMEOUT = 30 * 1000;

    private final LocationManager mLocationManager;
    /**
     * Bound to the main looper, so the timeout runs on the same thread as the location callbacks
     * registered below.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ClientLocationListener mListener;
    /**
     * True from registering for an update until the fix, the timeout or release. While it is set,
     * a second request is ignored.
     */
    private boolean mRequesting;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stopping first clears mRequesting and the timeout, so the listener may start a new
            // request from inside onSuccess.
            stopRequest();
            notifySuccess(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopRequest();
            notifyError(new ClientException("定位超时，请稍后再试"));
        }
    };

    public ClientLocationManager(Activity activity, ClientLocationListener listener) {
        mLocationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /**
     * Asks for a fix; with quick a recent last known one is taken at once. Nothing new starts
     * while a request is running.
     */
    public void requestLocationAndAddress(boolean quick) {
        if (mRequesting) {
            return;
        }
        if (mLocationManager == null) {
            notifyError(new ClientException("定位失败"));
            return;
        }
        try {
            String provider = null;
            // The network provider is preferred; GPS is used only when network location is off.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            if (provider == null) {
                notifyError(new ClientException("定位失败，请打开定位服务"));
                return;
            }
            if (quick) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                // For example, a fix taken 90 s ago passes (90,000 ms <= 120,000 ms) and is
                // reported at once without starting a request. A fix taken 3 min ago falls through
                // to a fresh request.
                if (last != null && System.currentTimeMillis() - last.getTime() <= QUICK_MAX_AGE) {
                    notifySuccess(last);
                    return;
                }
            }
            // Set before registering, so that if registering throws SecurityException, stopRequest
            // in the catch also tries to remove the listener.
            mRequesting = true;
            mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
            mHandler.postDelayed(mTimeoutRunnable, TIMEOUT);
        } catch (SecurityException e) {
            stopRequest();
            notifyError(new ClientException("定位失败，没有定位权限"));
        }
    }

    /**
     * Stops a running request; the listener hears nothing more.
     */
    public void release() {
        stopRequest();
        mListener = null;
    }

    private void stopRequest() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mRequesting) {
            mRequesting = false;
            try {
                mLocationManager.removeUpdates(mLocationListener);
            } catch (SecurityException e) {
                // nothing registered
            }
        }
    }

    /**
     * The fix is stored before the listener runs, so a listener that reads ClientLocationStore
     * sees the new one. It is stored even when no listener is set.
     */
    private void notifySuccess(Location location) {
        ClientLatLng clientLatLng = new ClientLatLng();
        clientLatLng.time = location.getTime();
        clientLatLng.latitude = location.getLatitude();
        clientLatLng.longitude = location.getLongitude();
        ClientLocationStore.getInstance().saveLastClientLatLng(clientLatLng);
        if (mListener != null) {
            mListener.onSuccess(this, clientLatLng);
        }
    }

    private void notifyError(ClientException e) {
        if (mListener != null) {
            mListener.onError(this, e);
        }
    }

    public interface ClientLocationListener {

        void onSuccess(ClientLocationManager clientLocationManager, ClientLatLng clientLatLng);

        void onError(ClientLocationManager clientLocationManager, ClientException exception);
    }
}
