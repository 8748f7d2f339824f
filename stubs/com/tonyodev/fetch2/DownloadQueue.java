// Stand-in for the download queue library's queue: runs transfers through a Downloader.
package com.tonyodev.fetch2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.AverageCalculator;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.InterruptMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queue behind Fetch. Records live in memory under one lock and are saved to a JSON file on each
 * status change. Each time a download becomes QUEUED one worker task is submitted; a task takes
 * the best queued download (highest priority, then oldest) that no worker is transferring.
 */
final class DownloadQueue implements Fetch {
    /**
     * Fixed at three transfers running at once. In the library, the concurrent limit comes from
     * the queue's configuration.
     */
    private static final int WORKERS = 3;
    /**
     * Progress is reported every half second, a fixed interval here. In the library, the reporting
     * interval is set through the queue's configuration.
     */
    private static final long REPORT_INTERVAL_MS = 500L;
    private static final long RETRY_DELAY_MS = 1000L;
    /**
     * Records are kept as one JSON array in this file under the app's files directory, rewritten
     * whole on each save. The library keeps its downloads in a database instead.
     */
    private static final String STORE_NAME = "downloads.json";

    private final Object lock = new Object();
    private final Map<Integer, DownloadRecord> records = new LinkedHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Downloader<?, ?> downloader;
    private final DefaultFetchNotificationManager notifications;
    private final File store;
    private final ExecutorService executor;
    /** Set by shutdown(): a replaced queue no longer saves or reports. */
    private volatile boolean closed;

    DownloadQueue(Context context, Downloader<?, ?> downloader,
                  DefaultFetchNotificationManager notifications) {
        this.downloader = downloader;
        this.notifications = notifications;
        this.store = new File(context.getFilesDir(), STORE_NAME);
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(WORKERS, runnable -> {
            Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        load();
    }

    /** Stops the workers and waits a little for them, so none writes after a new queue starts. */
    void shutdown() {
        closed = true;
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void addListener(FetchListener listener) {
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(FetchListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void enqueue(Request request, Func<? super Request> onEnqueued, Func<? super Error> onError) {
        synchronized (lock) {
            int id = request.getId();
            if (records.containsKey(id)) {
                deliver(onError, Error.REQUEST_WITH_ID_ALREADY_EXIST);
                return;
            }
            DownloadRecord record = new DownloadRecord(id, request.getUrl(), request.getFile(),
                    request.getGroupId(), request.getPriority(), request.getAutoRetryMaxAttempts(), System.currentTimeMillis(), Status.ADDED, 0L, -1L);
            records.put(id, record);
            // The app takes a missing file to mean "deleted outside the app", so it exists at once.
            File file = new File(record.file);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException ignored) {
                // The transfer reports WRITE_PERMISSION_DENIED when it cannot write the file.
            }
            emit(record, FetchListener::onAdded);
            record.status = Status.QUEUED;
            save();
            emit(record, (listener, download) -> listener.onQueued(download, false));
            deliver(onEnqueued, request);
            submit();
        }
    }

    @Override
    public void delete(int id) {
        synchronized (lock) {
            DownloadRecord record = records.remove(id);
            if (record == null) {
                return;
            }
            record.status = Status.DELETED;
            save();
            // A running worker sees DELETED and deletes the file again once it has stopped writing.
            new File(record.file).delete();
            emit(record, FetchListener::onDeleted);
        }
    }

    @Override
    public void pause(int id) {
        synchronized (lock) {
            DownloadRecord record = records.get(id);
            if (record == null || !isActive(record.status)) {
                return;
            }
            record.status = Status.PAUSED;
            save();
            emit(record, FetchListener::onPaused);
        }
    }

    @Override
    public void remove(int id) {
        synchronized (lock) {
            DownloadRecord record = records.remove(id);
            if (record == null) {
                return;
            }
            record.status = Status.REMOVED;
            save();
            emit(record, FetchListener::onRemoved);
        }
    }

    @Override
    public void cancel(int id) {
        synchronized (lock) {
            DownloadRecord record = records.get(id);
            if (record == null || record.status == Status.COMPLETED
                    || record.status == Status.CANCELLED) {
                return;
            }
            record.status = Status.CANCELLED;
            save();
            emit(record, FetchListener::onCancelled);
        }
    }

    @Override
    public void resume(int id) {
        synchronized (lock) {
            DownloadRecord record = records.get(id);
            if (record == null || (record.status != Status.PAUSED && record.status != Status.FAILED
                    && record.status != Status.CANCELLED)) {
                return;
            }
            record.status = Status.QUEUED;
            save();
            emit(record, FetchListener::onResumed);
            submit();
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void getDownloadOrGroup(int idOrGroup, Func<?> callback) {
        Object result;
        synchronized (lock) {
            DownloadRecord record = records.get(idOrGroup);
            if (record != null) {
                result = record.copy();
            } else {
                List<Download> group = new ArrayList<>();
                for (DownloadRecord each : records.values()) {
                    if (each.group == idOrGroup) {
                        group.add(each.copy());
                    }
                }
                result = group;
            }
        }
        ((Func) callback).call(result);
    }

    @Override
    public void renameCompletedDownloadFile(int id, String newPath, Func<? super Download> onRenamed,
                                            Func<? super Error> onError) {
        synchronized (lock) {
            DownloadRecord record = records.get(id);
            Error error = null;
            if (record == null) {
                error = Error.DOWNLOAD_NOT_FOUND;
            } else if (record.status != Status.COMPLETED) {
                error = Error.INVALID_STATUS;
            } else if (!new File(record.file).exists()) {
                error = Error.FILE_NOT_FOUND;
            } else if (!new File(record.file).renameTo(new File(newPath))) {
                error = Error.FAILED_TO_RENAME_FILE;
            }
            if (error != null) {
                deliver(onError, error);
                return;
            }
            record.file = newPath;
            save();
            deliver(onRenamed, record.copy());
        }
    }

    private static boolean isActive(Status status) {
        return status == Status.ADDED || status == Status.QUEUED || status == Status.DOWNLOADING;
    }

    /** Call under lock: one more worker task for one more queued download. */
    private void submit() {
        if (!executor.isShutdown()) {
            executor.execute(this::runNext);
        }
    }

    /** Worker task: takes the best queued download and transfers it. */
    private void runNext() {
        DownloadRecord record = null;
        synchronized (lock) {
            for (DownloadRecord each : records.values()) {
                if (each.status == Status.QUEUED && !each.running && (record == null
                        || each.priority.ordinal() > record.priority.ordinal()
                        || (each.priority == record.priority && each.created < record.created))) {
                    record = each;
                }
            }
            if (record == null) {
                return;
            }
            record.running = true;
            record.status = Status.DOWNLOADING;
            save();
            emitProgress(record, -1L, 0L);
        }
        try {
            transfer(record);
        } finally {
            synchronized (lock) {
                record.running = false;
                if (record.status == Status.DELETED) {
                    new File(record.file).delete();
                } else if (record.status == Status.QUEUED) {
                    // Resumed while this worker was still stopping, so other workers skipped it.
                    submit();
                }
            }
        }
    }

    /**
     * True once the download has left DOWNLOADING (paused, cancelled, removed, deleted) or the
     * queue was shut down.
     */
    private boolean stopped(DownloadRecord record) {
        return closed || record.status != Status.DOWNLOADING;
    }

    /** Runs attempts until done, stopped, or out of retries, then reports a failure. */
    private void transfer(DownloadRecord record) {
        int attempt = 0;
        while (true) {
            TransferException failure;
            try {
                attempt(record);
                return;
            } catch (TransferException ex) {
                failure = ex;
            } catch (RuntimeException ex) {
                failure = new TransferException(Error.UNKNOWN, ex);
            }
            if (stopped(record)) {
                return;
            }
            if (attempt < record.autoRetry) {
                attempt++;
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException interrupted) {
                    return;
                }
                continue;
            }
            synchronized (lock) {
                if (stopped(record)) {
                    return;
                }
                record.status = Status.FAILED;
                save();
                final Error error = failure.error;
                final Throwable cause = failure.getCause();
                emit(record, (listener, download) -> listener.onError(download, error, cause));
            }
            return;
        }
    }

    /** One transfer: opens the request, appends to (or restarts) the file, completes it. */
    private void attempt(final DownloadRecord record) throws TransferException {
        File file = new File(record.file);
        long existing = file.exists() ? file.length() : 0L;
        Map<String, String> headers = new HashMap<>();
        if (existing > 0) {
            headers.put("Range", "bytes=" + existing + "-");
        }
        Downloader.ServerRequest request = new Downloader.ServerRequest(record.id, record.url, headers, record.file, null, null,
                record.total, "GET", new Extras(), true, null, record.group);
        InterruptMonitor monitor = () -> stopped(record);
        Downloader.Response response;
        try {
            response = downloader.execute(request, monitor);
        } catch (Exception ex) {
            throw new TransferException(Error.CONNECTION_ERROR, ex);
        }
        if (response == null) {
            if (stopped(record)) {
                return;
            }
            throw new TransferException(Error.CONNECTION_ERROR, new IOException("No response"));
        }
        try {
            int code = response.getCode();
            if (code < 200 || code > 299) {
                throw new TransferException(Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + code));
            }
            InputStream in = response.getInputStream();
            if (in == null) {
                throw new TransferException(Error.CONNECTION_ERROR,
                        new IOException("No response body"));
            }
            // A server that ignored Range answers 200 with the whole file: start the file over.
            boolean append = existing > 0 && code == 206;
            long downloaded = append ? existing : 0L;
            long length = response.getContentLength();
            long total = length >= 0 ? downloaded + length : -1L;
            record.downloaded = downloaded;
            record.total = total;
            if (stopped(record)) {
                return;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file, append);
            } catch (IOException ex) {
                throw new TransferException(Error.WRITE_PERMISSION_DENIED, ex);
            }
            AverageCalculator speeds = new AverageCalculator(10);
            long lastReport = System.nanoTime();
            long lastBytes = downloaded;
            try {
                byte[] buffer = new byte[Math.max(1, downloader.getRequestBufferSize(request))];
                int read;
                while (!stopped(record) && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    record.downloaded = downloaded;
                    long now = System.nanoTime();
                    long elapsedMs = (now - lastReport) / 1_000_000L;
                    if (elapsedMs >= REPORT_INTERVAL_MS) {
                        speeds.add((downloaded - lastBytes) * 1000.0 / elapsedMs);
                        lastReport = now;
                        lastBytes = downloaded;
                        reportProgress(record, speeds, downloaded, total);
                    }
                }
            } catch (IOException ex) {
                throw new TransferException(Error.CONNECTION_ERROR, ex);
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (stopped(record)) {
                return;
            }
            if (total >= 0 && downloaded < total) {
                throw new TransferException(Error.CONNECTION_ERROR,
                        new IOException("Ended at " + downloaded + " of " + total + " bytes"));
            }
            synchronized (lock) {
                if (stopped(record)) {
                    return;
                }
                record.total = downloaded;
                emitProgress(record, 0L, average(speeds));
                record.status = Status.COMPLETED;
                save();
                emit(record, FetchListener::onCompleted);
            }
        } finally {
            downloader.disconnect(response);
        }
    }

    private void reportProgress(DownloadRecord record, AverageCalculator speeds, long downloaded,
                                long total) {
        long speed = average(speeds);
        long eta = total >= 0 && speed > 0
                ? (long) ((total - downloaded) / (double) speed * 1000.0) : -1L;
        synchronized (lock) {
            if (!stopped(record)) {
                emitProgress(record, eta, speed);
            }
        }
    }

    /** Weighted average of the recent speeds, newer ones weighing more; 0 when there are none. */
    private static long average(AverageCalculator speeds) {
        if (speeds.count() < 1) {
            return 0L;
        }
        try {
            return (long) AverageCalculator.getMovingAverageWithWeightOnRecentValues(speeds, 0, 1, null);
        } catch (Throwable ex) {
            return 0L;
        }
    }

    /** Call under lock: posts one event with a snapshot to the listeners and the notification. */
    private void emit(DownloadRecord record, Event event) {
        post(record, event, -1L, 0L);
    }

    /** Call under lock: posts a progress event. */
    private void emitProgress(DownloadRecord record, final long eta, final long speed) {
        post(record, (listener, download) -> listener.onProgress(download, eta, speed), eta, speed);
    }

    private void post(DownloadRecord record, final Event event, final long eta, final long speed) {
        if (closed) {
            return;
        }
        final DownloadRecord snapshot = record.copy();
        main.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener, snapshot);
            }
            if (notifications != null) {
                notifications.postDownloadUpdate(new DownloadNotification(snapshot, eta, speed));
            }
        });
    }

    /** Posts a result callback to the main thread; a null callback is skipped. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(final Func callback, final Object result) {
        if (callback != null) {
            main.post(() -> callback.call(result));
        }
    }

    /** Call under lock: writes every record to the JSON file. */
    private void save() {
        if (closed) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (DownloadRecord record : records.values()) {
                JSONObject object = new JSONObject();
                object.put("id", record.id);
                object.put("url", record.url);
                object.put("file", record.file);
                object.put("group", record.group);
                object.put("priority", record.priority.name());
                object.put("autoRetry", record.autoRetry);
                object.put("created", record.created);
                object.put("status", record.status.name());
                object.put("downloaded", record.downloaded);
                object.put("total", record.total);
                array.put(object);
            }
            File temp = new File(store.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(store)) {
                temp.delete();
            }
        } catch (JSONException | IOException ignored) {
            // The records stay in memory; the next change tries again.
        }
    }

    /** Reads the saved records; those that were queued or downloading are queued again. */
    private void load() {
        if (!store.exists()) {
            return;
        }
        synchronized (lock) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = new FileInputStream(store)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                }
                String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                JSONArray array = new JSONArray(text);
                for (int index = 0; index < array.length(); index++) {
                    JSONObject object = array.getJSONObject(index);
                    String path = object.getString("file");
                    Status status = Status.valueOf(object.getString("status"));
                    long downloaded = object.getLong("downloaded");
                    if (status != Status.COMPLETED) {
                        // The partial file is what a resumed transfer continues from.
                        File file = new File(path);
                        downloaded = file.exists() ? file.length() : 0L;
                    }
                    boolean requeue = isActive(status);
                    DownloadRecord record = new DownloadRecord(object.getInt("id"),
                            object.getString("url"), path, object.getInt("group"),
                            Priority.valueOf(object.getString("priority")), object.getInt("autoRetry"),
                            object.getLong("created"), requeue ? Status.QUEUED : status,
                            downloaded, object.getLong("total"));
                    records.put(record.id, record);
                    if (requeue) {
                        submit();
                    }
                }
            } catch (JSONException | IOException | IllegalArgumentException ignored) {
                // An unreadable file leaves the records read so far.
            }
        }
    }

    /** One listener call. */
    private interface Event {
        void send(FetchListener listener, Download download);
    }

    /** A failed attempt with the error to report. */
    private static final class TransferException extends Exception {
        private static final long serialVersionUID = 1L;
        final Error error;

        TransferException(Error error, Throwable cause) {
            super(cause);
            this.error = error;
        }
    }
}
