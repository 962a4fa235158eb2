/* Stand-in for the River SDK core's ShowViewCallback (outside code): a page shown / dismissed. */
package com.lanrato.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
