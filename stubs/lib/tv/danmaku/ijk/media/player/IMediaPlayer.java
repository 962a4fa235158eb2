/*
 * Stand-in for the CC fork of ijkplayer's IMediaPlayer (outside code): the player calls and the
 * listener interfaces that CCLive uses.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long msec);

    long getCurrentPosition();

    long getDuration();

    void setVolume(float left, float right);

    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String extra);
    }

    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int free);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface onReportStatics {
        void reportHttpStatics(String url);
    }
}
