package com.syvotec.wozhuan3.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain dialog; SmsFlowAdapter gives it its content view (the message menu).
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context) {
        super(context);
    }
}
