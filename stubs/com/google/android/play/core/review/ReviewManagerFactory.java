/*
 * Stand-in for the Play in-app review library (not served by any registry reachable here). No store
 * is reachable: every review request completes unsuccessfully, so no review is ever offered.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new IllegalStateException("no store reachable"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(new IllegalStateException("no store reachable"));
            }
        };
    }
}
