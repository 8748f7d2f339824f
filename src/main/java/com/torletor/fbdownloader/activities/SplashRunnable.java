package com.torletor.fbdownloader.activities;

/**
 * Runnable that calls onSplashDone on the given SplashScreenActivity when run, for example when
 * posted after a delay.
 */
public final class SplashRunnable implements Runnable {
    private final SplashScreenActivity activity;

    public SplashRunnable(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public final void run() {
        this.activity.onSplashDone();
    }
}
