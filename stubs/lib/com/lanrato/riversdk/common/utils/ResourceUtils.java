/*
 * Stand-in for the River SDK core's ResourceUtils (outside code): looks resources up by name in
 * the app's own package.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
