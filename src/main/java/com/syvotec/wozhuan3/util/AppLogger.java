/*
 * Routes log messages to Logcat, an event logger, a per-line sink and, when debug mode is on, a
 * debug file. Lines are timestamped with TimeUtils. The line sink discards what it receives, so
 * lines reach a file only through logToFile.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.util.Log;

import com.syvotec.wozhuan3.EventLogger;

import java.io.File;
import java.util.List;

public class AppLogger {
    private static final String TAG = "WoZhuan2";

    // No-op sink for formatted log lines.
    private static void writeLine(String message) {
    }

    /**
     * Prints the full stack trace, causes included, into a string so logError can join it into one
     * line.
     */
    private static String stackTraceOf(Throwable throwable) {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    public static List<String> getPendingLogs() {
        return null;
    }

    public static void logToFile(Context context, String message) {
        try {
            // Writing to the file depends on the stored debug switch, and the path comes from the
            // same settings. The message is passed to log either way.
            if (DebugSettings.isDebugOn(context)) {
                String filename = DebugSettings.getDebugFile(context);
                long timeMs = System.currentTimeMillis();
                String msg = TimeUtils.formatDateTime(timeMs) + ": " + message;
                FileIo.append(context, new File(filename), msg);
            }
            log(message);
        } catch (Exception ignored){
            // Swallow logging errors to avoid impacting primary functionality.
        }
    }

    public static void logError(String msg, Throwable t) {
        // A null throwable drops the whole call, so no Logcat or event entry is made.
        if (t == null) {
            return;
        }
        Log.e(TAG, msg, t);
        EventLogger.logError("error", msg, t);
        writeLine(msg + "," + t.getMessage() + "," + stackTraceOf(t));
    }

    public static int getLogLevel() {
        return 0;
    }

    public static void log(String msg) {
        long timeMs = System.currentTimeMillis();
        writeLine(TimeUtils.formatDateTime(timeMs) + ":" + msg);
    }

    public static void logInfo(String msg) {
        long timeMs = System.currentTimeMillis();
        writeLine(TimeUtils.formatDateTime(timeMs) + ":" + msg);
        Log.i(TAG, msg);
    }
}
