/*
 * Stand-in for libGame.so's natives of Dump (see LibGame): records the calls and reads the
 * crash-report settings (project_id, app_key, engine_version) from an asset, "" when missing.
 */
package com.netease.messiah;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@Implements(Dump.class)
public class ShadowDump {
    @Implementation
    protected static void NativeRegisterClass() {
        LibGame.record("Dump", "NativeRegisterClass");
    }

    @Implementation
    protected static void NativeSetUploadFileDir(String path) {
        LibGame.record("Dump", "NativeSetUploadFileDir", path);
    }

    @Implementation
    protected static String NativeGetProjectId(AssetManager assets) {
        return setting(assets, "project_id");
    }

    @Implementation
    protected static String NativeGetAppKey(AssetManager assets) {
        return setting(assets, "app_key");
    }

    @Implementation
    protected static String NativeGetEngineVersion(AssetManager assets) {
        return setting(assets, "engine_version");
    }

    private static String setting(AssetManager assets, String key) {
        Properties settings = new Properties();
        try (InputStream in = assets.open(LibGame.crashSettingsAsset)) {
            settings.load(in);
        } catch (IOException e) {
            return "";
        }
        return settings.getProperty(key, "").trim();
    }
}
