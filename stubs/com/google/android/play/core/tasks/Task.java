/*
 * Stand-in for the Play in-app review library (not served by any registry reachable here). No store
 * is reachable: every review request completes unsuccessfully, so no review is ever offered.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has already failed; listeners hear of it on the main thread. */
public class Task<ResultT> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return false;
    }

    public ResultT getResult() {
        throw new IllegalStateException(exception);
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
