/* Stand-in for NetEase UniSDK's OnFinishInitListener (outside code): init's result to the game. */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    /** 0 for success, anything else for failure. */
    void finishInit(int code);
}
