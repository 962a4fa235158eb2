/* Stand-in for the River SDK core's TimeUtils (outside code). */
package com.lanrato.riversdk.common.utils;

public class TimeUtils {
    /** Unix time in seconds, as a string. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
