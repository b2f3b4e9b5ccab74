package dravidor.client.android.saas.library.webview;

/**
 * Engine-neutral copy of the geolocation callback. This lets WebViewChromeClient avoid both
 * android.webkit types and X5 SDK types.
 */
public class GeolocationPermissions {
    /**
     * Callback interface for Web Views.
     */
    public interface Callback {
        /**
         * Sets the Geolocation permission state for the supplied origin.
         *
         * @param origin The origin for which Geolocation permissions are
         *               defined.
         * @param allow  Whether or not Geolocation permissions will be
         *               granted.
         * @param retain Whether the permission state should be retained
         *               beyond the
         *               lifetime of a {@link android.app.Activity Activity} if
         *               <code>allow</code> is <code>true</code> or
         *               permanently if <code>allow</code> is
         *               <code>false</code>.
         */
        void invoke(String origin, boolean allow, boolean retain);
    }
}
