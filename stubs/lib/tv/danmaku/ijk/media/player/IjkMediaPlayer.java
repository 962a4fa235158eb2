/*
 * Stand-in for the CC fork of ijkplayer's IjkMediaPlayer (outside code; no decoding, no stream
 * server): a plain player that keeps its state and answers through the listeners CCLive sets.
 * A local file's duration comes from android.media.MediaMetadataRetriever.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private OnRequestUpdateTexture textureListener;
    private onGetVbrListListener vbrListener;
    private onNotifyIsFreeStreamListener freeStreamListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private onReportStatics staticsListener;
    private final Map<String, String> codecOptions = new HashMap<String, String>();
    private int devMode;
    private int textureId;
    private boolean hardDecode;
    private boolean mediaCodec;
    private int muted;
    private float volume = 1f;
    private int loopCount = 1;
    private int frameDrop;
    private boolean playing;
    private boolean released;
    private long position;
    private long duration;
    private String source;

    public static String getPreferH264Decoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && info.isHardwareAccelerated()
                    && Arrays.asList(info.getSupportedTypes()).contains("video/avc")) {
                return info.getName();
            }
        }
        return "";
    }

    public void setDevMode(int mode) {
        devMode = mode;
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture listener) {
        textureListener = listener;
    }

    public void setOnGetVbrListListener(onGetVbrListListener listener) {
        vbrListener = listener;
    }

    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener listener) {
        freeStreamListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnReportStatics(Context context, onReportStatics listener) {
        staticsListener = listener;
    }

    /** Decode with MediaCodec into this (OES) texture. */
    public void setHardDecodeTexture(int tid) {
        textureId = tid;
        hardDecode = true;
    }

    /** Decode in software into this texture. */
    public void setTextureId(int tid) {
        textureId = tid;
        hardDecode = false;
    }

    public void setMediaCodecEnabled(boolean enabled) {
        mediaCodec = enabled;
    }

    public void setLoopLocalFileNumber(int count) {
        loopCount = count;
    }

    public int getLoopLocalFileNumber() {
        return loopCount;
    }

    public void setMuted(int mute) {
        muted = mute;
    }

    public void setAvCodecOption(String category, String value) {
        codecOptions.put(category, value);
    }

    public void setFrameDrop(int value) {
        frameDrop = value;
    }

    /** Live stream: reports the vbrs given (comma separated) and whether the stream is free. */
    public int StartPlay(String session, String subSid, String ghUrl, long descVmid, String shaderId,
                         String vbr, String descAppId, boolean freeStream) {
        source = ghUrl;
        playing = true;
        List<String> vbrs = new ArrayList<String>();
        for (String name : (vbr == null ? "" : vbr).split(",")) {
            if (name.length() > 0) {
                vbrs.add(name);
            }
        }
        if (vbrListener != null) {
            vbrListener.setVbrList(vbrs, session);
        }
        if (freeStreamListener != null) {
            freeStreamListener.notifyIsFreeStream(freeStream ? 1 : 0);
        }
        return 1;
    }

    /** Local file: 1 and a first texture update when it exists, else the error listener and 0. */
    public int StartPlay(String localFile) {
        if (localFile == null || !new File(localFile).isFile()) {
            if (errorListener != null) {
                errorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
            }
            return 0;
        }
        source = localFile;
        duration = readDuration(localFile);
        position = 0;
        playing = true;
        if (textureListener != null) {
            textureListener.onRequestUpdateTexture();
        }
        return 1;
    }

    public void updateTextureContent() {
        // No decoder: the texture keeps what the engine put in it.
    }

    @Override
    public void start() {
        playing = source != null && !released;
    }

    @Override
    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void stop() {
        playing = false;
        position = 0;
    }

    @Override
    public void release() {
        stop();
        released = true;
        source = null;
    }

    @Override
    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
    }

    @Override
    public long getCurrentPosition() {
        // Position only changes through seekTo and stop here, because no playback clock advances
        // it while playing, unlike ijkplayer, whose getCurrentPosition reports the native player's
        // progress.
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the larger of the two channel volumes is kept, and it is never applied to any audio
        // output, unlike ijkplayer, which sets the left and right volume separately on its player.
        volume = Math.max(left, right);
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
