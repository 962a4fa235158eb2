/*
 * Stand-in for the River SDK core's SDKInformation (outside code): the SDK config asset
 * (river_sdk_config.properties) and the signed-in user's id.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKInformation {
    public static final String CONFIG_ASSET = "river_sdk_config.properties";
    private static final SDKInformation INSTANCE = new SDKInformation();
    private final ConfigInfo configInfo = new ConfigInfo();
    private String sdkUid = "";

    public static SDKInformation getInstance() {
        return INSTANCE;
    }

    /** Reads the config asset; RiverSDKApi.sqSDKInit calls it. */
    public synchronized void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            configInfo.values.clear();
            configInfo.values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing asset " + CONFIG_ASSET, e);
        }
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public String getChannelId() {
        return configInfo.getStringData("CHANNELID");
    }

    public String getSDKUid() {
        return sdkUid;
    }

    public void setSDKUid(String uid) {
        sdkUid = uid == null ? "" : uid;
    }

    public static class ConfigInfo {
        private final Properties values = new Properties();

        /** The config value, "" when the key is missing. */
        public String getStringData(String key) {
            return values.getProperty(key, "");
        }
    }
}
