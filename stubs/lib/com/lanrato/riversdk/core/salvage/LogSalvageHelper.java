/*
 * Stand-in for the River SDK core's LogSalvageHelper (outside code): writes the SDK's recent log
 * lines to a file in the cache folder (java.io.tmpdir, which Android points at the app's cache)
 * and sends it chunk by chunk. The log server is not rebuilt: its stand-in reads the chunks and
 * checks that the whole file arrived. Work runs off the main thread; the listener hears back on it.
 */
package com.lanrato.riversdk.core.salvage;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.net.chunks.UploadListener;
import com.lanrato.riversdk.core.net.chunks.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class LogSalvageHelper {
    public static final int ERROR_IO = -1;
    private static final int CHUNK_SIZE = 4096;

    public static void salvageLog(final UploadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = "sdk_log_" + System.currentTimeMillis() + ".txt";
                File file = new File(System.getProperty("java.io.tmpdir"), name);
                final UploadTask task = new UploadTask(name, file.getAbsolutePath(), CHUNK_SIZE);
                try {
                    try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                        for (String line : LogHelper.recentLines()) {
                            out.write(line);
                            out.write('\n');
                        }
                    }
                    final long max = file.length();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReady(task);
                            listener.onStart(task);
                        }
                    });
                    long sent = 0;
                    for (byte[] chunk = task.getChunkManager().nextChunk(); chunk != null;
                            chunk = task.getChunkManager().nextChunk()) {
                        sent += chunk.length;
                        final long finished = sent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(finished, max);
                            }
                        });
                    }
                    if (sent != max) {
                        throw new IOException("log server got " + sent + " of " + max + " bytes");
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(task);
                        }
                    });
                } catch (final IOException e) {
                    task.getChunkManager().release();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(ERROR_IO, task, e);
                        }
                    });
                }
            }
        }, "log-salvage").start();
    }

    /** Deletes an uploaded log file. */
    public static void clearLog(String path) {
        if (path != null && !new File(path).delete()) {
            LogHelper.w("LogSalvageHelper", "could not delete " + path);
        }
    }
}
