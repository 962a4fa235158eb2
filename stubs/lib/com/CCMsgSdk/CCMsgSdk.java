/*
 * Stand-in for the CC message SDK (outside code; its message server is not rebuilt): control queues
 * the request, fetchMessage hands the queue out.
 */
package com.CCMsgSdk;

import java.util.ArrayList;
import java.util.List;

public class CCMsgSdk {
    private static final CCMsgSdk shared = new CCMsgSdk();
    private final List<String> messages = new ArrayList<String>();

    public static CCMsgSdk shareInstance() {
        return shared;
    }

    public synchronized int control(String request, int sn) {
        messages.add(request);
        return 0;
    }

    /** Every queued message, oldest first; the queue is left empty. */
    public synchronized List<String> fetchMessage() {
        List<String> out = new ArrayList<String>(messages);
        messages.clear();
        return out;
    }
}
