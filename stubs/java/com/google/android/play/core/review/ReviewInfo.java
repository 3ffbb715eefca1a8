/*
 * Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewInfo). Here it is the
 * ticket requestReviewFlow hands out and launchReviewFlow needs.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    private final long requestedAt;

    ReviewInfo(long requestedAt) {
        this.requestedAt = requestedAt;
    }

    @Override
    public String toString() {
        return "ReviewInfo{requestedAt=" + requestedAt + "}";
    }
}
