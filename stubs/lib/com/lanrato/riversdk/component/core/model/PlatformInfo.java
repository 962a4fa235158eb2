/* Stand-in for the River SDK core's PlatformInfo (outside code): the store platforms. */
package com.lanrato.riversdk.component.core.model;

public class PlatformInfo {
    public enum Platform {
        GOOGLEPLAY
    }
}
