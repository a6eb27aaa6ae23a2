package com.syvotec.wozhuan3.util;

/**
 * Runs a task on its own thread.
 */
public class BackgroundTask extends Thread {

    public BackgroundTask(Runnable task) {
        super(task);
    }
}
