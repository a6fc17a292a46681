/** Stand-in for HMS's task library: a result that comes later. */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Listeners run on the main looper, also when added after completion. */
public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception error;

    synchronized void complete(T result, Exception error) {
        this.result = result;
        this.error = error;
        done = true;
        for (Runnable r : waiting) main.post(r);
        waiting.clear();
    }

    /**
     * Unlike HMS's Task, this stub has no executor or activity-bound listener overloads, so every
     * listener runs on the main looper.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return whenDone(() -> {
            if (error == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (error != null) listener.onFailure(error);
        });
    }

    private synchronized Task<T> whenDone(Runnable r) {
        if (done) main.post(r);
        else waiting.add(r);
        return this;
    }
}
