/*
 * Stand-in for the River SDK core's RiverDataMonitor (outside code): the data tracker. No tracking
 * server exists here, so each record is logged and kept, oldest first, where tests can read it.
 */
package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RiverDataMonitor {
    private static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();
    private final List<String> records = new ArrayList<String>();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    /** Records the page's class and the clicked view's id name. */
    public void trackViewClick(Object page, View view) {
        String id = "no_id";
        if (view != null && view.getId() != View.NO_ID) {
            id = view.getResources().getResourceEntryName(view.getId());
        }
        record("click " + (page == null ? "null" : page.getClass().getSimpleName()) + " " + id);
    }

    public void trackWebLoadTime(Map data) {
        record("webLoadTime " + data);
    }

    public void trackEvent(String eventName, String eventKey, Map eventValue) {
        record("event " + eventName + " " + eventKey + " " + eventValue);
    }

    /** Everything tracked so far, oldest first. */
    public synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    private synchronized void record(String line) {
        LogHelper.i(TAG, line);
        records.add(line);
    }
}
