/* Stand-in for the River SDK core's BaseDialog (outside code): the SDK's plain Dialog. */
package com.lanrato.riversdk.core.view;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
