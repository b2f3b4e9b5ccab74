/*
 * Keeps the most recent client coordinate in one process-wide instance, held both in memory and as
 * JSON under key "latlng" in the "LastClientLocation" preferences. saveLastClientLatLng writes
 * both copies. getLastClientLatLng returns the memory copy when present, otherwise parses the
 * stored string, and returns null when nothing was ever saved.
 */
package dravidor.client.android.library.location;

import android.text.TextUtils;

import fanying.client.android.support.GsonUtils;
import fanying.client.android.utils.LocalPreferencesHelper;

import dravidor.client.android.library.BaseApplication;

public class ClientLocationStore {

    public static ClientLocationStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ClientLatLng mLastClientLatLng;

    private ClientLocationStore() {
    }

    public ClientLatLng getLastClientLatLng(){
        if (mLastClientLatLng != null){
            return mLastClientLatLng;
        }else{
            // Reading from storage does not refill mLastClientLatLng, so every call before the
            // first save in this process parses the stored string again.
            String value = new LocalPreferencesHelper(BaseApplication.app, "LastClientLocation").getString("latlng");
            if (!TextUtils.isEmpty(value)) {
                return GsonUtils.getInstance().parseIfNull(ClientLatLng.class, value);
            }
            return null;
        }
    }

    /**
     * Both copies are written, so a later process can restore the value through
     * getLastClientLatLng.
     */
    public void saveLastClientLatLng(ClientLatLng clientLatLng){
        mLastClientLatLng = clientLatLng;
        String value = GsonUtils.getInstance().parseIfNull(clientLatLng);
        new LocalPreferencesHelper(BaseApplication.app, "LastClientLocation").saveOrUpdate("latlng", value);
    }

    private static class SingletonHolder {
        public static final ClientLocationStore INSTANCE = new ClientLocationStore();
    }

}
