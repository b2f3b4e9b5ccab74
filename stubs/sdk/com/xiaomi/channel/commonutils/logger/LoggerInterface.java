/*
 * Stand-in for Xiaomi push SDK's logger callback interface (MiPush_SDK_Client jar), which no Maven
 * registry serves. Same three methods the app's anonymous logger implements.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
