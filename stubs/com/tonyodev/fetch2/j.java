// Stand-in for the download queue library's queue: enqueue, control and query downloads.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

/**
 * Download queue. Listener events, enqueue results and rename results arrive on the main thread;
 * a(int, Func) answers on the caller's thread.
 */
public interface j {
    /**
     * Adds a listener; adding the same instance again has no effect.
     */
    void a(q listener);

    /**
     * Removes a listener; it gets no more events.
     */
    void b(q listener);

    /**
     * Adds the request, creates its file (empty) and queues it; onEnqueued gets the request, or
     * onError the reason.
     */
    void a(x request, Func<? super x> onEnqueued, Func<? super i> onError);

    /**
     * Deletes the download and its file.
     */
    void a(int id);

    /**
     * Pauses the download.
     */
    void b(int id);

    /**
     * Removes the download's record and keeps its file.
     */
    void c(int id);

    /**
     * Cancels the download; the partial file is kept.
     */
    void d(int id);

    /**
     * Resumes a paused download, or queues a failed or cancelled one again from where its file
     * stopped.
     */
    void f(int id);

    /**
     * Hands the callback, on this thread, the download with this id (an e_2), or when there is
     * none the List of e_2 in the group with this id, possibly empty.
     */
    void a(int idOrGroup, Func<?> callback);

    /**
     * Moves a completed download's file to newPath; onRenamed gets the updated download, or onError
     * the reason.
     */
    void a(int id, String newPath, Func<? super e_2> onRenamed, Func<? super i> onError);

    /**
     * Holder of the default queue.
     */
    final class a {
        private static DownloadQueue a;

        private a() {
        }

        /**
         * Returns the default queue; throws IllegalStateException before a(Context, e, c_2).
         */
        public static synchronized j a() {
            if (a == null) {
                throw new IllegalStateException(
                        "Download queue not configured; call j.a.a(context, downloader, manager).");
            }
            return a;
        }

        /**
         * Makes the default queue with this downloader and notification manager (which may be
         * null) and loads the downloads saved under context's files directory. A queue made by an
         * earlier call is shut down and replaced.
         */
        public static synchronized void a(Context context, Downloader<?, ?> downloader,
                                          c_2 notificationManager) {
            if (a != null) {
                a.shutdown();
            }
            a = new DownloadQueue(context, downloader, notificationManager);
        }
    }
}
