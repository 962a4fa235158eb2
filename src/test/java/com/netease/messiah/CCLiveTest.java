/*
 * Tests the CCLive player bridge on an empty local video file. ShadowMediaMetadataRetriever gives
 * the file a 120000 ms duration, so seeking and play percentages resolve to real positions.
 * Results are read from the player in mPlayer, the static `updated` flag, and the native calls
 * LibGame records.
 */
package com.netease.messiah;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import org.junit.*;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class CCLiveTest extends Bridges {
    private CCLive live;
    private String video;

    @Before
    public void play() throws Exception {
        File f = new File(start().getFilesDir(), "intro.mp4");
        f.createNewFile();
        video = f.getPath();
        // With 120000 ms of media, Seek(0.25f) lands at 30000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, "120000");
        live = CCLive.getInstance();
    }

    @Test
    public void localVideoIntoTexture() {
        // The loop count set beforehand is passed to the player when local playback starts.
        live.SetLoopCount(3);
        // A local start returns 1 and tells native a video update is ready; UpdateFrame then
        // leaves `updated` false, and Pause(1) stops playback.
        assertEquals(1, live.StartLiveWithLocalVideo(video, 5, false));
        assertEquals("CCLive.OnVideoUpdate()", last());
        live.UpdateFrame();
        assertFalse(CCLive.updated);
        assertEquals(3, live.mPlayer.getLoopLocalFileNumber());
        live.Pause(1);
        assertFalse(live.mPlayer.isPlaying());
        assertFalse(live.IsSupportHardDec());
    }

    @Test
    public void onePlayerSeekPercentAndStopResetsLoops() {
        // Before anything plays, the percentage is -1.
        assertEquals(-1f, live.GetPlayPercent(), 0f);
        live.SetLoopCount(4);
        live.StartLiveWithLocalVideo(video, 5, true);
        // StartLive after a local start returns 0 and works on the same player, which the seek and
        // percentage checks then read.
        assertEquals(0, live.StartLive("s", "u", "http://gh", "sh", "hd", "app", 1L, 6, 0, false));
        live.Seek(0.25f);
        assertEquals(30000, live.mPlayer.getCurrentPosition());
        assertEquals(0.25f, live.GetPlayPercent(), 0f);
        // StopLive resets the loop count, so a later local start plays with 1 instead of 4.
        live.StopLive();
        live.StartLiveWithLocalVideo(video, 5, true);
        assertEquals(1, live.mPlayer.getLoopLocalFileNumber());
    }

    @Test
    public void vbrListAndNotifyStrings() {
        live.StartLive("s", "u", "http://gh", "sh", "hd,sd,ld", "app", 1L, 3, 0, true);
        // A comma list of rates is reported with semicolons and the first entry as the current
        // one; the last notice is netfree:0.
        assertTrue(LibGame.calls.contains("CCLive.OnVbrsUpdate(hd;sd;ld,hd)"));
        assertEquals("CCLive.OnNotify(android:netfree:0)", last());
        live.StopLive();
        // A path with no file behind it is reported as error:1 with code -1004.
        live.StartLiveWithLocalVideo(video + "x", 5, false);
        assertEquals("CCLive.OnNotify(android:error:1:-1004)", last());
    }

    @Test
    public void liveMessagesAndData() {
        // FetchMessage returns every queued message in order. CCLiveDataGetData(n) returns at most
        // n items, so three items come back as two, then the one left.
        live.ControlLiveMsg("m1", 1);
        live.ControlLiveMsg("m2", 2);
        assertEquals(Arrays.asList("m1", "m2"), Arrays.asList(live.FetchMessage()));
        live.ControlCCLiveData("d1");
        live.ControlCCLiveData("d2");
        live.ControlCCLiveData("d3");
        assertEquals(Arrays.asList("d1", "d2"), Arrays.asList(live.CCLiveDataGetData(2)));
        assertEquals(Arrays.asList("d3"), Arrays.asList(live.CCLiveDataGetData(5)));
    }
}
