/*
 * Callback contract for receiving plain log lines and type-tagged errors.
 */
package com.syvotec.wozhuan3.util;

public interface LogListener {
    void log(String log);
    void logError(String type, Throwable throwable);
}
