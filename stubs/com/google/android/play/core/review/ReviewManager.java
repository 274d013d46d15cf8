/*
 * Stand-in for the Play in-app review library (not served by any registry reachable here). No store
 * is reachable: every review request completes unsuccessfully, so no review is ever offered.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
