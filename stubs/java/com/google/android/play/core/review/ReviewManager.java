/*
 * Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManager). Here
 * requestReviewFlow gives a completed Task with a ReviewInfo, and launchReviewFlow "shows" the
 * flow by logging it (tag "ReviewStub"); without a ReviewInfo the launch Task fails.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
