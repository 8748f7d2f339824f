/*
 * Shows Fetch downloads in a RecyclerView tab and turns the user's download actions into calls on
 * Fetch's default instance. onViewCreated builds the list and adapter, registers FetchListener and
 * starts a background reload. onDestroy unregisters the listener, and onResume interrupts a
 * still-running reload thread before starting another. FetchListener pushes each download state
 * change into DownloadsAdapter and toggles the empty-list text. showDownloads and
 * removeMissingFiles take a list of downloads and post per-download work to the main Looper, and
 * the delete and rename paths also rewrite MediaStore video rows whose DATA column matches the
 * file path.
 */
package com.torletor.fbdownloader.callbacks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torletor.download.ui.DownloadsAdapter;
import com.torletor.listener.DownloadController;
import com.torletor.util.IntentLauncher;
import com.torletor.util.MediaScanner;
import com.torletor.fbdownloader.activities.HelpActivity;
import com.torletor.fbdownloader.activities.MainActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager extends TabFragment implements DownloadController {

    RecyclerView recyclerView;
    TextView noDownloadText;
    public DownloadsAdapter adapter;
    /**
     * Reload thread started by the last onResume, kept so the next onResume can interrupt it while
     * it is still alive.
     */
    private Thread thread;
    private Fetch fetch;

    /**
     * A single instance, so removeListener in onDestroy detaches exactly the object that
     * onViewCreated added.
     */
    private final com.tonyodev.fetch2.FetchListener fetchListener = new FetchListener();

    /**
     * Null until onViewCreated finds the banner; the code that uses it catches the exceptions a
     * null or failed lookup causes.
     */
    AdView adView;

    /**
     * Ascending by getCreated(). Long.compare avoids the overflow that subtracting two longs could
     * cause.
     */
    static int compareByCreated(Download left, Download download) {
        return Long.compare(left.getCreated(), download.getCreated());
    }
    /**
     * Same ascending getCreated() order as compareByCreated, used by removeMissingFiles; equal
     * timestamps compare as 0 and keep their list order because Collections.sort is stable.
     */
    static int compareForMissingCheck(Download left, Download download) {
        return Long.compare(left.getCreated(), download.getCreated());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.downloaded_videos_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fetch = Fetch.Impl.getDefaultInstance();
        return inflater.inflate(R.layout.fragment_downloaded_videos, container, false);
    }

    @Override
    public void onDestroy() {
        // Detaching the listener first stops Fetch from calling into this fragment's adapter and
        // views after destruction; clearAdapter then dismisses the adapter's dialogs.
        fetch.removeListener(fetchListener);
        clearAdapter();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                startActivity(new Intent(activity, HelpActivity.class));
                return true;
            case R.id.action_more_apps:
                IntentLauncher.openDeveloperPage(activity);
                return true;
            case R.id.action_privacy_policy:
                IntentLauncher.openPrivacyPolicy(activity);
                return true;
            case R.id.action_share:
                IntentLauncher.shareApp(activity);
                return true;
            case R.id.facebook_page:
                IntentLauncher.openFacebookPage(activity);
                return true;
            case R.id.web_version:
                IntentLauncher.openWebsite(activity);
                return true;
            // The home item does not navigate up: it goes through refreshView, which shows the
            // activity's exit dialog.
            case android.R.id.home:
                refreshView();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only one reload thread is tracked; an older one still running is interrupted, which
        // removeMissingFiles checks between items if it runs on that thread.
        if (thread != null && thread.isAlive()) thread.interrupt();
        thread = new Thread(new ReloadDownloadsRunnable(this));
        thread.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDownloadText = view.findViewById(R.id.noDownloadText);
        noDownloadText.bringToFront();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DownloadsAdapter(this, activity);
        recyclerView.setAdapter(adapter);
        // Ad setup failures, including a missing banner view, are swallowed so the rest of the
        // view setup still runs.
        try {
            adView = view.findViewById(R.id.download_list_admobBanner);
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        } catch (Exception ignored) {
        }
        fetch = Fetch.Impl.getDefaultInstance();
        // The listener is added only after adapter and noDownloadText are set, since its callbacks
        // use them.
        fetch.addListener(fetchListener);
        // The initial load runs off the main thread through reloadQueuedDownloads; selectFragment
        // is called without waiting for it.
        new Thread(new ReloadDownloadsTask(this)).start();
        activity.selectFragment(this);
    }

    public void reloadDownloads() {
        // Asks Fetch for the fixed ID 423432 and hands the result to MissingFilesConsumer;
        // reloadQueuedDownloads passes the same ID to DownloadListConsumer instead.
        fetch.getDownloadOrGroup(423432, new MissingFilesConsumer(this));
    }

    @Override
    public void resumeDownload(int downloadId) {
        fetch.resume(downloadId);
    }

    /**
     * The path is read before fetch.delete runs. A null path skips the MediaStore delete, and
     * otherwise rows whose DATA matches it are removed.
     */
    public void deleteDownloadFile(int downloadId, Download downloadClicked) {
        try {
            String downloadFilePath = downloadClicked.getFile();
            fetch.delete(downloadId);

            if (downloadFilePath != null) {
                ContentResolver cr = activity.getContentResolver();
                cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " like ?", new String[]{downloadFilePath});
            }
        } catch (Exception e) {
            // Reached when reading the path, the first delete or the MediaStore delete throws;
            // issuing the delete here keeps the download removed even if getFile failed before the
            // first delete ran.
            fetch.delete(downloadId);
        }
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // Switches the adapter into pick mode; the intent's contents are not read.
        adapter.enablePickMode();
    }

    @Override
    public void refreshView() {
        activity.showExitDialog();
    }

    /**
     * The Error value is not inspected: every rename failure shows the same long toast.
     */
    public void onRenameError(Error error) {
        Toast.makeText(activity.getApplicationContext(), R.string.couldnt_rename_file, Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the MediaStore row by oldFilePath and rewrites its DATA to the download's current
     * getFile() path. The adapter is updated even if the MediaStore update failed.
     */
    public void updateFilePath(String oldFilePath, int downloadId, Download download) {
        ContentValues values = new ContentValues(1);
        String file = download.getFile();
        values.put(MediaStore.MediaColumns.DATA, file);
        try {
            ContentResolver cr = activity.getContentResolver();
            cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns.DATA + " like ?", new String[]{oldFilePath});
        } catch (Exception ignored) {
        }
        adapter.updateDownload(downloadId, download);
    }

    /**
     * Sorts a copy, so the caller's list keeps its order; with created times 300, 100 and 200, the
     * runnables are posted for 100, then 200, then 300.
     */
    public void showDownloads(List downloads) {
        List<Download> downloadsCopy = new ArrayList<>(downloads);
        Handler handler = new Handler(Looper.getMainLooper());
        Collections.sort(downloadsCopy, DownloadManager::compareByCreated);
        for (final Download download : downloadsCopy) {
            // Status is checked before the file: a CANCELLED download goes to removeCancelled even
            // if its file exists, a download whose file is gone goes to removeDownload, and only
            // the rest are added to the adapter.
            handler.post(download.getStatus() == com.tonyodev.fetch2.Status.CANCELLED ? new RemoveCancelledTask(this, download) : (!(new File(download.getFile()).exists()) ? new RemoveDownloadTask(this, download) : new AddToAdapterRunnable(this, download)));
        }
        // Posted last, and posts to one Looper run in posting order, so the visibility update sees
        // every add and remove from this batch.
        handler.post(new VisibilityUpdater(this));
    }

    @Override
    public void onSubscriptionChanged(boolean subscribed) {
        try {
            // Subscribers get no banner; before onViewCreated adView is null and the resulting
            // exception is swallowed.
            adView.setVisibility(subscribed ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    public void reloadQueuedDownloads() {
        // Run by ReloadDownloadsTask on a background thread; the lookup result goes to
        // DownloadListConsumer.
        fetch.getDownloadOrGroup(423432, new DownloadListConsumer(this));
    }

    @Override
    public void pauseDownload(int downloadId) {
        fetch.pause(downloadId);
    }

    public void removeDownload(Download download) {
        // fetch.remove drops Fetch's record of the download without deleting its file;
        // removeCompleted and removeCancelled do the same.
        fetch.remove(download.getId());
    }
    public void addToAdapter(Download download) {
        adapter.addDownload(download);
    }

    /**
     * Sorted like showDownloads, but work is posted only for downloads whose file no longer
     * exists, each as a RemoveCompletedRunnable on the main Looper; existing files produce
     * nothing.
     */
    public void removeMissingFiles(List downloads) {
        List<Download> downloadsCopy = new ArrayList<>(downloads);
        Collections.sort(downloadsCopy, DownloadManager::compareForMissingCheck);
        Handler handler = new Handler(Looper.getMainLooper());
        for (final Download download : downloadsCopy) {
            // Stops queuing removals as soon as the current thread is interrupted; items already
            // posted still run.
            if (Thread.currentThread().isInterrupted()) break;
            if (!(new File(download.getFile()).exists())) handler.post(new RemoveCompletedRunnable(this, download));
        }
    }

    public void removeCompleted(Download download) {
        fetch.remove(download.getId());
    }

    @Override
    public void cancelDialogs() {
        adapter.cancelDialogs();
    }

    @Override
    public void renameDownload(int downloadId, String newFilePath, String oldFilePath) {
        // The old path and ID travel in the success callback; a rename failure ends in a toast.
        fetch.renameCompletedDownloadFile(downloadId, newFilePath, new DuplicatableSuccessCallback(this, oldFilePath, downloadId), new RenameErrorCallback(this));
    }

    public void clearAdapter() {
        adapter.dismissDialogs();
    }

    @Override
    public void cancelDownload(int downloadId) {
        // Uses fetch.delete, which, unlike fetch.remove, also deletes the downloaded file; no
        // MediaStore row is touched here, unlike deleteDownload.
        fetch.delete(downloadId);
    }

    public void removeCancelled(Download download) {
        fetch.remove(download.getId());
    }

    @Override
    public void deleteDownload(int downloadId) {
        // The download is looked up first so DeleteDownloadCallback can pass it to
        // deleteDownloadFile, which needs the file path before Fetch deletes it.
        fetch.getDownloadOrGroup(downloadId, new DeleteDownloadCallback(this, downloadId));
    }

    /**
     * Except for onProgress and onAdded, each callback refreshes the row with eta -1 and speed 0.
     * onRemoved, onQueued, onAdded and onDeleted also show noDownloadText when the adapter is
     * empty and hide it otherwise.
     */
    class FetchListener extends com.tonyodev.fetch2.AbstractFetchListener {

        @Override
        public void onRemoved(Download download) {
            adapter.updateProgress(download, -1, 0);
            if (adapter.getItemCount() > 0) noDownloadText.setVisibility(View.INVISIBLE);
            else noDownloadText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPaused(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            MainActivity mainActivity = activity;
            // The finished file goes to MediaScanner with the application context only while an
            // activity is attached, before the row is refreshed.
            if (mainActivity != null) MediaScanner.scanFile(mainActivity.getApplicationContext(), download.getFile());
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
            if (adapter.getItemCount() > 0) noDownloadText.setVisibility(View.INVISIBLE);
            else noDownloadText.setVisibility(View.VISIBLE);
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onProgress(Download download, long eta, long downloadedBytesPerSecond) {
            adapter.updateProgress(download, eta, downloadedBytesPerSecond);
        }

        @Override
        public void onAdded(Download download) {
            adapter.addDownload(download);
            if (adapter.getItemCount() > 0) noDownloadText.setVisibility(View.INVISIBLE);
            else noDownloadText.setVisibility(View.VISIBLE);
            MainActivity mainActivity = activity;
            if (mainActivity != null) mainActivity.updateTabColor();
            // A new download scrolls the list back to its first row after the tab color update.
            recyclerView.smoothScrollToPosition(0);
        }

        @Override
        public void onResumed(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onCancelled(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onDeleted(Download download) {
            adapter.updateProgress(download, -1, 0);
            if (adapter.getItemCount() > 0) noDownloadText.setVisibility(View.INVISIBLE);
            else noDownloadText.setVisibility(View.VISIBLE);
        }
    }
}
