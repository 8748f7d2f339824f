// Stand-in for the download queue library's logger contract, implemented by FetchLogger.
package com.tonyodev.fetch2core;

/**
 * Logger: setEnabled turns it on or off; d logs at debug level, e logs an error.
 */
public interface Logger {
    void setEnabled(boolean enabled);

    void d(String message);

    void e(String message, Throwable throwable);

    void e(String message);

    void d(String message, Throwable throwable);
}
