/*
 * Collects device facts into one shared, ordered map and hands them out as a copy or as one joined
 * string. A context given by setCtx adds screen, memory, package and version entries. Without one,
 * only the Build fields are recorded. Every method locks the single instance, so collection never
 * interleaves with reading. getDeviceInfoStr collects lazily, taking its activity as the context
 * only when none was set.
 */
package com.netease.messiah;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device facts that go with crash reports: collected once into a map (collectDeviceInfo) and
 * handed out as that map or as one "key=value;..." string.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private Context ctx;
    private final Map<String, String> info = new LinkedHashMap<String, String>();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public synchronized void setCtx(Context context) {
        // Keeps the application context, not the activity, so the long-lived singleton does not
        // hold a screen. null clears it.
        ctx = context == null ? null : context.getApplicationContext();
    }

    public synchronized void collectDeviceInfo() {
        // Cleared first, so a second collection replaces the earlier facts instead of mixing with
        // them. The LinkedHashMap keeps insertion order, which is also the order of the joined
        // string.
        info.clear();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // The first supported ABI is the preferred one. An empty array gives "".
        info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        // With no context the map stops at these six Build entries.
        if (ctx == null) {
            return;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mem);
            info.put("total_memory", String.valueOf(mem.totalMem));
        }
        info.put("package", ctx.getPackageName());
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            info.put("version_name", String.valueOf(pi.versionName));
            // When the package is not found, only an empty version_name is stored and version_code
            // is left out.
            info.put("version_code", String.valueOf(pi.getLongVersionCode()));
        } catch (PackageManager.NameNotFoundException e) {
            info.put("version_name", "");
        }
    }

    /** A copy of the collected facts (empty before collectDeviceInfo). */
    public synchronized Map<String, String> getDeviceInfo() {
        return new LinkedHashMap<String, String>(info);
    }

    /** The same facts as "key=value" pairs joined with ';', collected first if still empty. */
    public synchronized String getDeviceInfoStr(Activity activity) {
        // Collection happens only while the map is empty. Every collection adds at least the Build
        // entries, so it runs once. The activity is used only when no context was set.
        if (info.isEmpty()) {
            if (ctx == null) {
                setCtx(activity);
            }
            collectDeviceInfo();
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            // Values are written as they stand, so the result looks like "model=X;brand=Y;...". A
            // null versionName appears as "null".
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
