/*
 * Stand-in for Xiaomi push SDK's MiPushClient (MiPush_SDK_Client jar), which no Maven registry
 * serves. A plain stand-in: there is no Xiaomi push service here, so registering, unregistering
 * and unsetting an alias do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }
}
