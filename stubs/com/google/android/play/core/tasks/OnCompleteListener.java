/*
 * Stand-in for the Play in-app review library (not served by any registry reachable here). No store
 * is reachable: every review request completes unsuccessfully, so no review is ever offered.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
