/*
 * Runs background work either on a fresh thread through BackgroundTask or on a shared
 * single-thread executor, which is recreated if it has been shut down.
 */
package com.syvotec.wozhuan3.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {
    private static TaskExecutor instance;
    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * Not final, so ensureExecutor can replace it after a shutdown.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final ConcurrentHashMap<String, Future<?>> futures = new ConcurrentHashMap<>();
    
    private TaskExecutor() {
        
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
    
    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * Starts the task and always returns null, so callers get no Future to wait on or cancel.
     */
    public Future<?> runInNewThread(Runnable task) {
        BackgroundTask bt = new BackgroundTask(task);
        bt.start();
        return null;
    }

    /**
     * Tasks submitted here run one at a time, in submission order, on the single executor thread.
     */
    public Future<?> submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }
}
