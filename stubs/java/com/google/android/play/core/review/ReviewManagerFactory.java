/*
 * Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManagerFactory). Here
 * it makes the ReviewManager stand-in: requestReviewFlow completes at once with a ReviewInfo,
 * launchReviewFlow logs "review flow shown" and completes, or fails with IllegalArgumentException
 * when given no ReviewInfo.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private static final String TAG = "ReviewStub";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new StubReviewManager();
    }

    private static final class StubReviewManager implements ReviewManager {
        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            ReviewInfo info = new ReviewInfo(SystemClock.elapsedRealtime());
            Log.d(TAG, "requestReviewFlow " + info);
            return Tasks.forResult(info);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            if (reviewInfo == null) {
                Log.w(TAG, "launchReviewFlow refused: no ReviewInfo");
                return Tasks.forException(new IllegalArgumentException("reviewInfo is null"));
            }
            Log.d(TAG, "review flow shown " + reviewInfo);
            return Tasks.forResult(null);
        }
    }
}
