package com.brirodor.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a positive and a negative button; the listener gets 0 for the positive button and
 * 1 for the negative one.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onResult(int which);
    }

    public static void show(Context context, int titleRes, int messageRes, ConfirmListener listener) {
        show(context, context.getString(titleRes), context.getString(messageRes), listener);
    }

    public static void show(Context context, String title, String message, final ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(1);
                    }
                })
                .show();
    }
}
