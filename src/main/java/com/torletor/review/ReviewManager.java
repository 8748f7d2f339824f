package com.torletor.review;

import android.app.Activity;

import com.torletor.rating.RateAppPrompt;

/**
 * Runs the rating prompt: startReview counts a launch, requestReview a significant event.
 */
public class ReviewManager {

    private final RateAppPrompt prompt = new RateAppPrompt();

    public boolean startReview(Activity activity) {
        return prompt.onAppLaunch(activity);
    }

    public boolean requestReview(Activity activity) {
        return prompt.onSignificantEvent(activity);
    }
}
