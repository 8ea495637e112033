// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: the token a successful
// review request hands to launchReviewFlow. No member is called on it.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
