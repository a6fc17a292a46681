/** Stand-in for HMS's task library: starting tasks. */
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public final class Tasks {
    /** Runs the callable on a new background (daemon) thread. */
    public static <T> Task<T> callInBackground(Callable<T> callable) {
        Task<T> task = new Task<>();
        Thread t = new Thread(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        }, "Tasks");
        t.setDaemon(true);
        t.start();
        return task;
    }
}
