/*
 * Writes log lines through Android's Log under a settable tag, and does nothing unless the enabled
 * flag is set. The flag and the tag can both change at any time and are read again on every
 * logging call.
 */
package com.tonyodev.fetch2core;

import android.util.Log;

public class FetchLogger implements Logger {
    private boolean enabled;
    private String tag;

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String loggingTag) {
        this.tag = loggingTag;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Falls back to the default tag when the tag is longer than 23 characters.
    private final String getLogTag() {
        // Android's Log limits tags to 23 characters on older releases, so a longer tag is swapped
        // for the default rather than passed on.
        return this.tag.length() > 23 ? "fetch2" : this.tag;
    }

    @Override
    public void d(String message) {
        // Every logging method checks the flag first, so a disabled logger never reaches Log at
        // all.
        if(this.getEnabled()) {
            Log.d(this.getLogTag(), message);
        }

    }

    @Override
    public void e(String message, Throwable throwable) {
        if(this.getEnabled()) {
            Log.e(this.getLogTag(), message, throwable);
        }

    }

    @Override
    public void e(String message) {
        if(this.getEnabled()) {
            Log.e(this.getLogTag(), message);
        }

    }

    /**
     * Unlike e(String, Throwable), this logs at debug level.
     */
    @Override
    public void d(String message, Throwable throwable) {
        if(this.getEnabled()) {
            Log.d(this.getLogTag(), message, throwable);
        }

    }

    public FetchLogger() {
        // The default logger starts disabled, and its tag is the same one that getLogTag falls
        // back to.
        this(false, "fetch2");
    }

    public FetchLogger(boolean enabled, String loggingTag) {
        this.enabled = enabled;
        this.tag = loggingTag;
    }
}
