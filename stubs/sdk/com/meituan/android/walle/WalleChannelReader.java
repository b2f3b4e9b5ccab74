/*
 * Stand-in for Meituan Walle's channel reader (com.meituan.android:walle), which no Maven registry
 * serves. The real reader looks for a channel block in the APK signing block; an app run under
 * Robolectric has no APK, so this one answers as for an APK without a channel block: null. The
 * caller (BaseApplication.getPackageChannel) then falls back to the "channel_info" string.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
