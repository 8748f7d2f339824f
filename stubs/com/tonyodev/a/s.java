// Stand-in for the download queue library's logger contract, implemented by i.
package com.tonyodev.a;

/**
 * Logger: a(boolean) turns it on or off; b logs debug or error, c logs an error, a logs debug.
 */
public interface s {
    void a(boolean enabled);

    void b(String message);

    void b(String message, Throwable throwable);

    void c(String message);

    void a(String message, Throwable throwable);
}
