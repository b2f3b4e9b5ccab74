/*
 * Stand-in for Xiaomi push SDK's Logger (MiPush_SDK_Client jar), which no Maven registry serves.
 * Keeps the logger handed in; nothing else in this plain stand-in logs.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {

    private static volatile LoggerInterface sLogger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }
}
