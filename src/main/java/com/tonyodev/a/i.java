package com.tonyodev.a;

import android.util.Log;

/**
 * Logger that writes to android.util.Log only while enabled; the no-argument constructor starts
 * disabled with tag fetch2.
 */
public class i implements s {
    private boolean a;
    private String b_4;

    public final String b() {
        return this.b_4;
    }

    public final void a(String loggingTag) {
        this.b_4 = loggingTag;
    }

    public boolean a() {
        return this.a;
    }

    @Override
    public void a(boolean enabled) {
        this.a = enabled;
    }

    // Falls back to the default tag when the tag is longer than 23 characters.
    private final String c() {
        // 23 matches the tag length limit that older Android versions enforce.
        String loggingTag = this.b_4;
        return this.b_4.length() > 23 ? "fetch2" : loggingTag;
    }

    @Override
    public void b(String message) {
        if(this.a()) {
            Log.d(this.c(), message);
        }

    }

    @Override
    public void b(String message, Throwable throwable) {
        if(this.a()) {
            Log.e(this.c(), message, throwable);
        }

    }

    @Override
    public void c(String message) {
        if(this.a()) {
            Log.e(this.c(), message);
        }

    }

    /**
     * Unlike b(String, Throwable), this logs at debug level.
     */
    @Override
    public void a(String message, Throwable throwable) {
        if(this.a()) {
            Log.d(this.c(), message, throwable);
        }

    }

    public i() {
        this(false, "fetch2");
    }

    public i(boolean enabled, String loggingTag) {
        this.a = enabled;
        this.b_4 = loggingTag;
    }
}
