// Stand-in for the download queue library's queue: enqueue, control and query downloads.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

/**
 * Download queue. Listener events, enqueue results and rename results arrive on the main thread;
 * getDownloadOrGroup answers on the caller's thread.
 */
public interface Fetch {
    /**
     * Adds a listener; adding the same instance again has no effect.
     */
    void addListener(FetchListener listener);

    /**
     * Removes a listener; it gets no more events.
     */
    void removeListener(FetchListener listener);

    /**
     * Adds the request, creates its file (empty) and queues it; onEnqueued gets the request, or
     * onError the reason.
     */
    void enqueue(Request request, Func<? super Request> onEnqueued, Func<? super Error> onError);

    /**
     * Deletes the download and its file.
     */
    void delete(int id);

    /**
     * Pauses the download.
     */
    void pause(int id);

    /**
     * Removes the download's record and keeps its file.
     */
    void remove(int id);

    /**
     * Cancels the download; the partial file is kept.
     */
    void cancel(int id);

    /**
     * Resumes a paused download, or queues a failed or cancelled one again from where its file
     * stopped.
     */
    void resume(int id);

    /**
     * Hands the callback, on this thread, the download with this id (a Download), or when
     * there is none the List of Download in the group with this id, possibly empty.
     */
    void getDownloadOrGroup(int idOrGroup, Func<?> callback);

    /**
     * Moves a completed download's file to newPath; onRenamed gets the updated download, or onError
     * the reason.
     */
    void renameCompletedDownloadFile(int id, String newPath, Func<? super Download> onRenamed,
                                     Func<? super Error> onError);

    /**
     * Holder of the default queue.
     */
    final class Impl {
        private static DownloadQueue defaultInstance;

        private Impl() {
        }

        /**
         * Returns the default queue; throws IllegalStateException before
         * setDefaultInstanceConfiguration.
         */
        public static synchronized Fetch getDefaultInstance() {
            if (defaultInstance == null) {
                throw new IllegalStateException(
                        "Download queue not configured; call Fetch.Impl.setDefaultInstanceConfiguration.");
            }
            return defaultInstance;
        }

        /**
         * Makes the default queue with this downloader and notification manager (which may be
         * null) and loads the downloads saved under context's files directory. A queue made by an
         * earlier call is shut down and replaced.
         */
        public static synchronized void setDefaultInstanceConfiguration(Context context,
                Downloader<?, ?> downloader, DefaultFetchNotificationManager notificationManager) {
            if (defaultInstance != null) {
                defaultInstance.shutdown();
            }
            defaultInstance = new DownloadQueue(context, downloader, notificationManager);
        }
    }
}
