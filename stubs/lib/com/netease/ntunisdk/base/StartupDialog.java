/*
 * Stand-in for NetEase UniSDK's StartupDialog (outside code): a plain startup notice that tells
 * its listener when it is dismissed.
 */
package com.netease.ntunisdk.base;

import android.app.AlertDialog;
import android.content.Context;

public class StartupDialog {
    public interface StartupFinishListener {
        void finishListener();
    }

    public static void popStartup(Context context, final StartupFinishListener finishListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Game services are ready.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (finishListener != null) {
                finishListener.finishListener();
            }
        });
        dialog.show();
        UniSdkUtils.i("UniSDK startup", "startup dialog shown");
    }
}
