/*
 * Wraps a ReviewManager to start or request the in-app rating prompt, keeping in reviewed the
 * result of the last startReview. startReview always creates a new manager, while requestReview
 * creates one only when none exists and then reuses it. The constructor does not keep the context.
 */
package com.torletor.util;

import android.app.Activity;
import android.content.Context;

import com.torletor.review.ReviewManager;

public class ReviewHelper {

    private boolean reviewed = false;
    private ReviewManager reviewManager;

    public ReviewHelper(Context context) {
    }


    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public boolean startReview(Activity activity) {
        reviewManager = new ReviewManager();
        // reviewed takes whatever the manager returns, until setReviewed overwrites it.
        reviewed = reviewManager.startReview(activity);
        return reviewed;
    }

    public boolean requestReview(Activity activity) {
        if (reviewManager == null) reviewManager = new ReviewManager();
        return reviewManager.requestReview(activity);
    }

    /**
     * A finished download counts as a significant event for the rating prompt.
     */
    public void onDownloadFinished(Activity activity) {
        requestReview(activity);
    }


}
