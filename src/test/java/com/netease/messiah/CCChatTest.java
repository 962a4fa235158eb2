/*
 * Tests the CCChat bridge after start() launches the game, checking replies through the native
 * calls that LibGame records.
 */
package com.netease.messiah;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;

public class CCChatTest extends Bridges {
    @Test
    public void voiceStartControlCloseAndVoiceChange() throws Exception {
        File ogg = new File(start().getFilesDir(), "v.ogg"), mp3 = new File(ogg.getParent(), "v.mp3");
        CCChat chat = CCChat.getInstance();
        // After a non-queued start, each control call is answered at once through
        // OnGetJsonDataCallback, echoing the request and its sequence number as JSON and as the
        // second argument.
        assertEquals(0, chat.StartCCMini(false));
        assertEquals(0, chat.ControlMini("join", 7));
        assertEquals("CCChat.OnGetJsonDataCallback({\"type\":\"reply\",\"request\":\"join\",\"sn\":7},7)", last());
        assertEquals(0, chat.SetAudioFormat(1));
        assertEquals(0, chat.CloseCCMini());
        assertTrue(ogg.createNewFile() && mp3.createNewFile());
        assertTrue(chat.InitVoiceChange(ogg.getPath(), mp3.getPath()));
        assertTrue(chat.TermVoiceChange());
    }

    @Test
    public void controlWaitsForStartAndGetJsonDataDrains() {
        start();
        CCChat chat = CCChat.getInstance();
        // ControlMini before StartCCMini returns -1. After StartCCMini(true), GetJsonData delivers
        // each pending request as an "event" callback in call order, one native call per request.
        assertEquals(-1, chat.ControlMini("early", 1));
        chat.StartCCMini(true);
        chat.ControlMini("a", 2);
        chat.ControlMini("b", 3);
        // Clearing the record first leaves only what GetJsonData itself sends.
        LibGame.calls.clear();
        chat.GetJsonData();
        assertEquals(2, LibGame.calls.size());
        assertTrue(LibGame.calls.get(0).endsWith("\"event\",\"request\":\"a\",\"sn\":2},2)"));
        assertTrue(last().endsWith("\"request\":\"b\",\"sn\":3},3)"));
    }
}
