/* Stand-in for the River SDK core's chunked-upload listener (outside code). */
package com.lanrato.riversdk.core.net.chunks;

public interface UploadListener {
    void onReady(UploadTask task);

    void onStart(UploadTask task);

    void onStop(UploadTask task);

    void onError(int status, UploadTask task, Exception e);

    void onProgress(long finished, long max);

    void onFinished(UploadTask task);
}
