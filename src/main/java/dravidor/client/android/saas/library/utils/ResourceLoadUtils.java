/*
 * Resolves a string resource id from a name built at run time, using Resources.getIdentifier
 * within the app's own package.
 */
package dravidor.client.android.saas.library.utils;

import android.content.Context;

/**
 * Looks resources up by name at run time.
 */
public class ResourceLoadUtils {

    /**
     * @return the id of the string resource with this name in the app's package, 0 if none
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
