/*
 * Stand-in for the River SDK core's NetClient (outside code): a form-encoded HTTP POST off the main
 * thread, its JSON answer handed back on the main thread. The system property riversdk.store.origin
 * (e.g. http://127.0.0.1:8080), when set, replaces the store origin https://mstore.platform.example.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.Entity2Callback;
import com.lanrato.riversdk.core.model.RequestEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NetClient {
    public static final String STORE_ORIGIN = "https://mstore.platform.example";
    public static final String STORE_ORIGIN_PROPERTY = "riversdk.store.origin";
    private static final String TAG = "NetClient";
    private static final NetClient INSTANCE = new NetClient();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "NetClient");
        thread.setDaemon(true);
        return thread;
    });

    public static NetClient getInstance() {
        return INSTANCE;
    }

    /** Posts the entity to url; flag is part of the core's signature and changes nothing here. */
    public void sendRequest(Activity activity, String url, RequestEntity entity, boolean flag, Entity2Callback<JSONObject> callback) {
        String origin = System.getProperty(STORE_ORIGIN_PROPERTY);
        String target = origin != null && url.startsWith(STORE_ORIGIN) ? origin + url.substring(STORE_ORIGIN.length()) : url;
        Handler main = new Handler(Looper.getMainLooper());
        io.execute(() -> {
            try {
                JSONObject answer = new JSONObject(post(target, entity));
                main.post(() -> callback.callbackSuccess(answer));
            } catch (Exception e) {
                LogHelper.e(TAG, "request to " + target + " failed: " + e);
                main.post(() -> callback.callbackError(String.valueOf(e)));
            }
        });
    }

    private static String post(String url, RequestEntity entity) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : entity.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = field.getValue() == null ? "" : field.getValue();
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new java.io.IOException("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
