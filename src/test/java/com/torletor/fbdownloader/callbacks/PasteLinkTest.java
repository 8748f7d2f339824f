/*
 * Drives MainActivity's paste-a-link tab under Robolectric against a local HTTP server whose page
 * map each test can extend. setUp serves an SD video and a fake video page. That page's og:video
 * meta holds the SD URL with its ampersands escaped as &amp;, and its hd_src holds an HD URL with
 * slashes escaped as \/; the tab must undo both. Helpers type a URL, press a button, wait past the
 * progress dialog for the dialog that follows, and read error dialogs. completed polls the default
 * Fetch instance's download group. The tests cover the download and its announcements, streaming,
 * errors, pasting, URL normalising and the page formats the parser accepts.
 */
package com.torletor.fbdownloader.callbacks;

import static com.torletor.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.torletor.Application;
import com.torletor.TestSupport;
import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.shadows.ShadowToast;

/** Paste-a-link tab: fetching a video page, its download dialog, the SD download, errors and parsing. */
@RunWith(RobolectricTestRunner.class)
public class PasteLinkTest {
    private static final byte[] SD = "sd video bytes".getBytes();
    /**
     * The server reads this same map on every request, so pages put in after it starts are served
     * at once.
     */
    private final Map<String, byte[]> pages = new HashMap<>();
    private HttpServer server;
    private String base;
    private String sdUrl;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ActionHandler tab;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve(pages);
        base = TestSupport.baseUrl(server);
        // The query holds an ampersand, so the test proves that &amp; in the meta tag is decoded
        // back; the server matches on the path alone, so /sd.mp4 serves it.
        sdUrl = base + "/sd.mp4?a=1&b=2";
        pages.put("/sd.mp4", SD);
        // The HD URL's slashes are written as \/, as in JSON embedded in HTML.
        pages.put("/facebook.com/video", ("<meta property=\"og:video\" content=\"" + sdUrl.replace("&", "&amp;")
                + "\" />\"hd_src\":\"" + base.replace("/", "\\/") + "\\/hd.mp4\"").getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tab = TestSupport.fragment(activity, ActionHandler.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.resetAds();
    }

    private Dialog click(int button) {
        // Runs three seconds of pending main-looper work first, so delayed work from earlier steps
        // is done before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(button).performClick();
        // A ProgressDialog shows while the page is fetched; the wait skips it for the next dialog,
        // either the choice dialog or an error.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    private Dialog fetch(String url) {
        ((TextView) activity.findViewById(R.id.editbox_url)).setText(url);
        return click(R.id.download_url_video);
    }

    private String error(Dialog d) {
        // The message is read before the dialog is dismissed, so the next fetch's dialog becomes
        // the latest one.
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Waits until the app's download group holds one COMPLETED download, and returns it. */
    public static Download completed() {
        return completed(1).get(0);
    }

    /** Waits until the app's download group holds this many downloads, all COMPLETED, and returns them. */
    @SuppressWarnings("unchecked")
    static List<Download> completed(int count) {
        // A one-element array lets the callback lambda store the list for the condition to read.
        List<Download>[] group = new List[1];
        waitFor(() -> {
            // Re-queried on every poll; the condition reads whatever list the callback last
            // stored.
            Fetch.Impl.getDefaultInstance().getDownloadOrGroup(423432, list -> group[0] = (List<Download>) list);
            // Passes only when the group holds exactly count downloads and every one is COMPLETED.
            return group[0].size() == count && group[0].stream().allMatch(d -> d.getStatus() == Status.COMPLETED);
        });
        return group[0];
    }

    @Test
    public void downloadsSdAndOffersPlay() throws Exception {
        Dialog d = fetch(base + "/facebook.com/video");
        // The page has hd_src, so the HD choice is shown next to SD.
        assertEquals(View.VISIBLE, d.findViewById(R.id.hd_choice).getVisibility());
        d.findViewById(R.id.sd_choice).performClick();
        assertEquals(activity.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());
        Download done = completed();
        File file = new File(done.getFile());
        assertEquals(sdUrl, done.getUrl());
        // The file is saved in Application.folderName directly under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Application.folderName), file.getParentFile());
        assertArrayEquals(SD, Files.readAllBytes(file.toPath()));
        // The snackbar appears once the download finishes; its action opens the player on the
        // local file, not streamed.
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(file.getName() + " " + activity.getString(R.string.finished_downloading),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(done.getFile(), play.getStringExtra("sd_videoUrl"));
        assertFalse(play.getBooleanExtra("streamed", true));
    }

    @Test
    public void closingWhileFetchingLeavesTheAppUp() {
        // The latch holds the slow response until the activity is gone, so the reply arrives after
        // destruction.
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/facebook.com/slow", exchange -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        ((TextView) activity.findViewById(R.id.editbox_url)).setText(base + "/facebook.com/slow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.download_url_video).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The activity is destroyed while the progress dialog is still up.
        controller.pause().stop().destroy();
        // As the system does when an activity is destroyed, the dialog's window is taken away.
        activity.getWindowManager().removeViewImmediate(progress.getWindow().getDecorView());
        // Lets the 404 reply arrive; the test passes when the progress dialog ends up hidden and
        // nothing throws.
        release.countDown();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void eachFinishedDownloadIsAnnouncedOnce() throws Exception {
        // Reads Fetch's private listeners list through reflection, to compare its size before and
        // after the downloads.
        Field queued = Fetch.Impl.getDefaultInstance().getClass().getDeclaredField("listeners");
        queued.setAccessible(true);
        List<?> listeners = (List<?>) queued.get(Fetch.Impl.getDefaultInstance());
        // The baseline is the listeners that exist before any download starts.
        int tabsListening = listeners.size();
        int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.torletor.fbdownloader.DOWNLOAD_SUCCESSFUL"));
        // Two paste-tab downloads of the same page and one browser-tab download give three
        // finished downloads to count.
        fetch(base + "/facebook.com/video").findViewById(R.id.sd_choice).performClick();
        fetch(base + "/facebook.com/video").findViewById(R.id.sd_choice).performClick();
        TestSupport.fragment(activity, BrowserFragment.class).processVideo(sdUrl, "1");
        BrowserTabTest.videoDialog().findViewById(R.id.sd_choice).performClick();
        completed(3);
        // Runs the main looper so that pending local broadcasts are delivered before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, broadcasts[0]);
        // Each download's listener leaves the queue once its download is done.
        assertEquals(tabsListening, listeners.size());
        // One event for each closed download dialog, one for each finished download.
        assertEquals(3 + 3, activity.getSharedPreferences(activity.getPackageName() + ".appirater", 0)
                .getLong("event_count", 0));
    }

    @Test
    public void watchOpensStreamedPlayer() {
        // Watch starts the player streaming both remote URLs, with the HD URL's escaped slashes
        // decoded.
        fetch(base + "/facebook.com/video").findViewById(R.id.watch_choice).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(sdUrl, watch.getStringExtra("sd_videoUrl"));
        assertEquals(base + "/hd.mp4", watch.getStringExtra("hd_videoUrl"));
        assertTrue(watch.getBooleanExtra("streamed", false));
    }

    @Test
    public void showsErrorsAndPastes() {
        pages.put("/facebook.com/none", "<html><p>no video</p></html>".getBytes());
        String incorrect = activity.getString(R.string.incorrect_url);
        // An empty box and a URL without facebook.com both give incorrect_url; a Facebook page
        // with no video gives no_content_found.
        assertEquals(incorrect, error(fetch("")));
        assertEquals(incorrect, error(fetch(base + "/video")));
        assertEquals(activity.getString(R.string.no_content_found), error(fetch(base + "/facebook.com/none")));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", base + "/facebook.com/video"));
        // The paste button fills the box from the clipboard and fetches at once, so the choice
        // dialog opens.
        assertNotNull(click(R.id.btnpaste).findViewById(R.id.sd_choice));
        assertEquals(base + "/facebook.com/video", ((TextView) activity.findViewById(R.id.editbox_url)).getText().toString());
        assertEquals(sdUrl, tab.sdVideoUrl);
    }

    @Test
    public void normalizesUrls() throws Exception {
        // normalizeUrl is private and static, so it is reached through reflection and invoked with
        // a null target.
        Method normalize = ActionHandler.class.getDeclaredMethod("normalizeUrl", String.class);
        normalize.setAccessible(true);
        // Each pair is an input and its expected result: a missing scheme gets https, fb.com, www,
        // mbasic and m hosts become web.facebook.com, a trailing slash and spaces go, and a host
        // that is not Facebook stays as it is.
        String[][] cases = {{"facebook.com/v", "https://web.facebook.com/v"},
                {"http://fb.com/v/", "http://web.facebook.com/v"},
                {"https://www.facebook.com/a b", "https://web.facebook.com/ab"},
                {"https://mbasic.facebook.com/v", "https://web.facebook.com/v"},
                {"https://m.facebook.com/v", "https://web.facebook.com/v"},
                {"http://127.0.0.1:9/facebook.com/video", "http://127.0.0.1:9/facebook.com/video"}};
        // The input is passed as the assertion message, so a failure names the case.
        for (String[] c : cases) assertEquals(c[0], c[1], normalize.invoke(null, c[0]));
    }

    @Test
    public void parsesVideoLinkVariants() throws Exception {
        // Each row is the page text, the expected SD path, and the expected HD path or null; the
        // rows mix the _no_ratelimit keys, quoted and bare keys, and an inlineVideo data-store
        // whose JSON uses HTML entities.
        String[][] cases = {{"'sd_src':'H|s1.mp4','hd_src_no_ratelimit':'H|h1.mp4'", "/s1.mp4", "/h1.mp4"},
                {"'sd_src_no_ratelimit':'H|s2.mp4' hd_src:'H|h2.mp4'", "/s2.mp4", "/h2.mp4"},
                {"sd_src:'H|s3.mp4' hd_src_no_ratelimit:'H|h3.mp4'", "/s3.mp4", "/h3.mp4"},
                {"sd_src_no_ratelimit:'H|s4.mp4'", "/s4.mp4", null},
                {"<div data-store='{&quot;src&quot;:&quot;E&quot;}' data-sigil='inlineVideo'>", "/s5.mp4", null}};
        for (int n = 0; n < cases.length; n++) {
            String[] c = cases[n];
            pages.put("/facebook.com/p" + n, c[0].replace("H", base.replace("/", "|")).replace("|", "\\/")
                    .replace('\'', '"').replace("E", URLEncoder.encode(base + c[1], "UTF-8")).getBytes());
            Dialog d = fetch(base + "/facebook.com/p" + n);
            assertEquals(base + c[1], tab.sdVideoUrl);
            assertEquals(c[2] == null ? null : base + c[2], tab.hdVideoUrl);
            assertEquals(c[2] == null ? View.GONE : View.VISIBLE, d.findViewById(R.id.hd_choice).getVisibility());
            // Closing each dialog makes the next case's dialog the latest one.
            d.findViewById(R.id.close_dialog).performClick();
        }
    }
}
