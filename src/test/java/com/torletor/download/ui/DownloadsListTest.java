/*
 * Drives the downloads tab of MainActivity against the real default Fetch queue and a local HTTP
 * server, through the same views a user touches. Each test enqueues requests, polls the queue with
 * status() while idling the main looper until the wanted state is reached, then reads or clicks
 * RecyclerView rows, dialogs, notifications and the files on external storage. The /slow route
 * holds a download at half progress until the shared latch is released, which leaves time to check
 * partial progress and to pause. The pages map is read by the server's threads on every request,
 * so a test can add a path after the server has started.
 */
package com.torletor.download.ui;

import static com.torletor.TestSupport.baseUrl;
import static com.torletor.TestSupport.fragment;
import static com.torletor.TestSupport.resetAds;
import static com.torletor.TestSupport.serve;
import static com.torletor.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.torletor.Application;
import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;
import com.torletor.fbdownloader.callbacks.DownloadManager;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The downloads tab's rows, driven through their views against the real queue and a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    /**
     * 1536 bytes, which is exactly 1.5 KB, the size a completed row is expected to show; setUp
     * refills it from a fixed seed, so every test sees the same content.
     */
    private static final byte[] BODY = new byte[1536];
    /**
     * A concurrent map, because handler threads of the server read it while the test thread may
     * add paths, as the retry test does with /late.
     */
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    /**
     * The /slow handler blocks on this latch after its first bytes; a test or tearDown counts it
     * down to let the handler close the connection.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by launch once the fragment exists and its adapter is non-null; rows, item counts and
     * the empty-text view are all read through it.
     */
    private DownloadManager tab;
    /**
     * The folder named by Application.folderName under external storage; file() maps each served
     * path to a file in it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The fixed seed keeps BODY the same across runs, so byte-for-byte comparisons of
        // downloaded files are repeatable.
        new Random(7).nextBytes(BODY);
        // Both storage permissions are granted before any activity is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), Application.folderName);
        dir.mkdirs();
        pages.put("/a", BODY);
        pages.put("/b", BODY);
        // Paths /a and /b answer 200 with BODY; any other path under "/" answers 404, which is how
        // /gone and, at first, /late fail.
        server = serve(pages);
        // Sends half the file, one more byte 0.6 s later, then blocks until released and drops
        // the connection; a request with Range gets the rest.
        server.createContext("/slow", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // For example, "bytes=769-" loses every non-digit and leaves 769, so the reply below
            // is a 206 with 1536 - 769 = 767 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(from > 0 ? 206 : 200, BODY.length - from);
            OutputStream out = ex.getResponseBody();
            if (from == 0) {
                // 768 of 1536 bytes is exactly half, which is the 50% the tests wait for before
                // checking the row or pausing.
                out.write(BODY, 0, 768);
                out.flush();
                try {
                    Thread.sleep(600);
                    out.write(BODY, 768, 1);
                    out.flush();
                    // The handler thread stays here until release is counted down; only then does
                    // the exchange close, short of the full body.
                    release.await();
                } catch (InterruptedException ignored) {
                }
            } else {
                out.write(BODY, from, BODY.length - from);
            }
            ex.close();
        });
    }

    @After
    public void tearDown() throws Exception {
        // Counting down first frees any handler still blocked on the latch, so stopping the server
        // at once leaves no thread waiting.
        release.countDown();
        server.stop(0);
        // The ads helper keeps static fields across tests, so they are cleared after each one.
        resetAds();
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The tab and its adapter may appear only after later looper work, so the lookup is
        // repeated inside waitFor until both exist.
        waitFor(() -> {
            tab = fragment(activity, DownloadManager.class);
            return tab != null && tab.adapter != null;
        });
    }

    private int enqueue(String path, int retries) {
        // The target file is derived from the path, so "/a" downloads to a.mp4 in dir.
        Request request = new Request(baseUrl(server) + path, file(path).getPath());
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // A count of 0 makes a 404 end in FAILED with no retry; the tests pass 10 where a download
        // must finish despite a dropped connection.
        request.setAutoRetryMaxAttempts(retries);
        request.setGroupId(423432);
        Fetch.Impl.getDefaultInstance().enqueue(request, null, null);
        // The id is known from the request itself, so callers can wait on its status without any
        // callback from enqueue.
        return request.getId();
    }

    private File file(String path) {
        return new File(dir, path.substring(1) + ".mp4");
    }

    private Status status(int id) {
        Object[] found = new Object[1];
        // A one-slot array lets the callback store its result; anything that is not a Download,
        // including no answer by the time the call returns, gives null, which tests read as
        // removed from the queue.
        Fetch.Impl.getDefaultInstance().getDownloadOrGroup(id, result -> found[0] = result);
        return found[0] instanceof Download ? ((Download) found[0]).getStatus() : null;
    }

    private void waitStatus(int id, Status status) {
        waitFor(() -> status(id) == status);
        // One more idle after the status matches lets listeners posted to the main looper update
        // the rows before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // The list is never laid out by itself here, so it is measured and laid out at a fixed 480
        // by 800 to create view holders; a position with no holder would throw on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row, then the file options entry at this index. */
    private void option(View row, int index) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is clicked by position with no view; the index serves as both position and id.
        dialog().getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rename(String name) {
        // Index 2 of the row's options opens the rename dialog, as fileOptions checks.
        option(row(0), 2);
        TextView field = dialog().findViewById(R.id.rename_edittext);
        field.setText(name);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progress() {
        launch(new Intent());
        TextView empty = tab.getView().findViewById(R.id.noDownloadText);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Finishing /a first puts it below /slow, because the newest download is expected at row
        // 0, as the two title checks show.
        waitStatus(enqueue("/a", 10), Status.COMPLETED);
        int id = enqueue("/slow", 10);
        // The wanted text is built from the same format resource with 50, so the check does not
        // depend on the exact wording.
        String half = activity.getString(R.string.percent_progress, 50);
        waitFor(() -> half.equals(text(row(0), R.id.progress_TextView)));
        assertEquals("slow.mp4", text(row(0), R.id.titleTextView));
        assertEquals("a.mp4", text(row(1), R.id.titleTextView));
        assertEquals(View.INVISIBLE, empty.getVisibility());
        // The handler now closes its first connection early; the retries given in enqueue let the
        // download finish.
        release.countDown();
        waitStatus(id, Status.COMPLETED);
        View row = row(0);
        // 1536 bytes / 1024 = 1.5, so a completed row shows its size instead of a percentage.
        assertEquals("1.5 KB", text(row, R.id.progress_TextView));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.actionButton).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.removeDownloadActionButton).getVisibility());
    }

    @Test
    public void pauseAndResume() throws Exception {
        launch(new Intent());
        int id = enqueue("/slow", 10);
        String half = activity.getString(R.string.percent_progress, 50);
        waitFor(() -> half.equals(text(row(0), R.id.progress_TextView)));
        // While the download is running, the action button pauses it.
        row(0).findViewById(R.id.actionButton).performClick();
        waitStatus(id, Status.PAUSED);
        // Releasing before resuming ends the first connection, so the resumed transfer asks for
        // the remainder.
        release.countDown();
        row(0).findViewById(R.id.actionButton).performClick();
        waitStatus(id, Status.COMPLETED);
        // A byte-for-byte match shows the resumed part was joined at the right offset.
        assertArrayEquals(BODY, Files.readAllBytes(file("/slow").toPath()));
        assertEquals("1.5 KB", text(row(0), R.id.progress_TextView));
    }

    @Test
    public void failedDownloadStaysListedAndRetries() throws Exception {
        // /late is not served yet and has no retries, so it fails before the activity exists; the
        // row must then come from the stored queue at launch.
        int id = enqueue("/late", 0);
        waitStatus(id, Status.FAILED);
        launch(new Intent());
        assertEquals("late.mp4", text(row(0), R.id.titleTextView));
        // Adding the page before the tap makes the retry succeed where the first attempt got 404.
        pages.put("/late", BODY);
        row(0).findViewById(R.id.actionButton).performClick();
        waitStatus(id, Status.COMPLETED);
        assertArrayEquals(BODY, Files.readAllBytes(file("/late").toPath()));
    }

    @Test
    public void notificationsFollowDownloads() {
        // No activity is launched; the notifications come from the queue alone and are keyed by
        // download id.
        int id = enqueue("/a", 10);
        waitStatus(id, Status.COMPLETED);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification done = notifications.getNotification(id);
        assertTrue((done.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("launched_from_notification", false));
        int failed = enqueue("/gone", 0);
        waitStatus(failed, Status.FAILED);
        assertNotNull(notifications.getNotification(failed));
        // Cancelling the failed download must also remove its notification.
        Fetch.Impl.getDefaultInstance().cancel(failed);
        waitFor(() -> notifications.getNotification(failed) == null);
    }

    @Test
    public void deleteFirstRowThenLast() {
        launch(new Intent());
        int failed = enqueue("/gone", 0);
        waitStatus(failed, Status.FAILED);
        // The failed /gone is enqueued first, so the completed a.mp4 sits at row 0 and the failed
        // row is last.
        waitStatus(enqueue("/a", 10), Status.COMPLETED);
        // A long press on a row asks for deletion in a dialog titled with the file name.
        assertTrue(row(0).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.delete_title, "a.mp4"), text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> tab.adapter.getItemCount() == 1);
        // Confirming removes the file from disk as well as the row.
        assertFalse(file("/a").exists());
        row(0).findViewById(R.id.removeDownloadActionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.delete_title, "gone.mp4"), text(dialog().getWindow().getDecorView(), R.id.alertTitle));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> tab.adapter.getItemCount() == 0);
        // The failed row's removal also drops it from the queue, so no Download is found for its
        // id.
        assertNull(status(failed));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.noDownloadText).getVisibility());
    }

    @Test
    public void fileOptions() {
        launch(new Intent());
        // /b is finished first so that a.mp4 is row 0 and b.mp4 already exists for the clash
        // check.
        waitStatus(enqueue("/b", 10), Status.COMPLETED);
        waitStatus(enqueue("/a", 10), Status.COMPLETED);
        option(row(0), 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the local absolute path, marked as not streamed.
        assertEquals(file("/a").getAbsolutePath(), play.getStringExtra("sd_videoUrl"));
        assertFalse(play.getBooleanExtra("streamed", true));
        option(row(0), 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        option(row(0), 2);
        // The rename field is prefilled with the name without its .mp4 extension.
        assertEquals("a", text(dialog().getWindow().getDecorView(), R.id.rename_edittext));
        dialog().dismiss();
        // A name of one space counts as empty and is refused with a toast.
        rename(" ");
        assertEquals("File name cannot be empty", ShadowToast.getTextOfLatestToast());
        // Renaming to "b" would collide with b.mp4, so it is refused and a.mp4 stays on disk.
        rename("b");
        assertEquals(activity.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(file("/a").exists());
        // The extension is kept, so "c" becomes c.mp4 and a.mp4 is gone.
        rename("c");
        waitFor(() -> "c.mp4".equals(text(row(0), R.id.titleTextView)));
        assertFalse(file("/a").exists());
        assertTrue(file("/c").exists());
        // A second request to the same URL but with the file "d" gets a new id; it shares the
        // group id used in enqueue, and it has no extension.
        Request plain = new Request(baseUrl(server) + "/a", new File(dir, "d").getPath());
        plain.setGroupId(423432);
        Fetch.Impl.getDefaultInstance().enqueue(plain, null, null);
        waitStatus(plain.getId(), Status.COMPLETED);
        rename("e");
        // A file without an extension keeps none after renaming, so "e" stays "e".
        waitFor(() -> "e".equals(text(row(0), R.id.titleTextView)));
        assertTrue(new File(dir, "e").exists());
    }

    @Test
    public void pickMode() {
        launch(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"));
        waitStatus(enqueue("/a", 10), Status.COMPLETED);
        // In pick mode a tap on a row returns that file's Uri as an OK result and finishes the
        // activity.
        row(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(file("/a")), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void reloadDropsMissingFiles() {
        int a = enqueue("/a", 10);
        int b = enqueue("/b", 10);
        waitStatus(a, Status.COMPLETED);
        waitStatus(b, Status.COMPLETED);
        // The queue still lists b as completed, but its file is gone before launch.
        file("/b").delete();
        launch(new Intent());
        // Loading the list drops the row whose file is missing and removes its entry from the
        // queue, leaving only a.mp4.
        waitFor(() -> tab.adapter.getItemCount() == 1 && status(b) == null);
        assertEquals("a.mp4", text(row(0), R.id.titleTextView));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        file("/a").delete();
        // Pausing and resuming reloads the list, which now finds a's file missing as well.
        controller.pause().resume();
        waitFor(() -> tab.adapter.getItemCount() == 0 && status(a) == null);
        // A destroyed tab hears no more of the queue.
        controller.pause().stop().destroy();
        // /b is downloaded again to its deleted path; the destroyed tab must not count it.
        waitStatus(enqueue("/b", 10), Status.COMPLETED);
        assertEquals(0, tab.adapter.getItemCount());
    }
}
