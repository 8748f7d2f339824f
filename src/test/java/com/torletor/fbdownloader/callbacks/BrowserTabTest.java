/*
 * Drives MainActivity's browser tab under Robolectric against a local HTTP server that serves one
 * small video file. Each test builds the activity with storage permission granted and takes its
 * BrowserFragment; tearDown stops the server and clears the ads helper's static state so the next
 * test starts fresh. The tests cover the SD-only video dialog and its finished download, how the
 * tab's WebViewClient routes video-redirect, outside and Facebook links, the one-time reload on a
 * video resource, and stepping back through WebView history.
 */
package com.torletor.fbdownloader.callbacks;

import static com.torletor.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.sun.net.httpserver.HttpServer;
import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.torletor.TestSupport;
import com.torletor.fbdownloader.activities.MainActivity;
import com.tonyodev.fetch2.Download;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Browser tab: a tapped inline video's dialog and download, and which links it handles how. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
    private static final byte[] VIDEO = "inline video bytes".getBytes();
    private HttpServer server;
    private String videoUrl;
    private MainActivity activity;
    private BrowserFragment tab;

    @Before
    public void setUp() throws Exception {
        // The server binds port 0, so each run gets a free port, and videoUrl is built from that
        // port.
        server = TestSupport.serve(Map.of("/v.mp4", VIDEO));
        videoUrl = TestSupport.baseUrl(server) + "/v.mp4";
        // Granted before the activity is built, so permission checks made at start or while
        // downloading already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = TestSupport.fragment(activity, BrowserFragment.class);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.resetAds();
    }

    /**
     * Waits for a showing dialog that holds sd_choice, meaning the video choice dialog rather than
     * any other dialog; PasteLinkTest reuses it.
     */
    static Dialog videoDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sd_choice) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inlineVideoDownloadsSd() throws Exception {
        // Only an SD URL is given here, so hdVideoUrl stays null and the HD choice is hidden.
        tab.processVideo(videoUrl, "1");
        Dialog d = videoDialog();
        assertNull(tab.hdVideoUrl);
        assertEquals(View.GONE, d.findViewById(R.id.hd_choice).getVisibility());
        d.findViewById(R.id.sd_choice).performClick();
        // The toast is checked right after the click, before the download has finished.
        assertEquals(activity.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());
        // Polls the app's download group until one download is completed, then compares the saved
        // file's bytes with the served bytes.
        Download done = PasteLinkTest.completed();
        assertEquals(videoUrl, done.getUrl());
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(done.getFile()).toPath()));
    }

    @Test
    public void routesLinks() throws Exception {
        // Uses the client installed on the WebView, so link routing is tested without loading any
        // page.
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        // The video_redirect link carries the video URL URL-encoded in src; handling it returns
        // true and opens the dialog with the decoded URL as the SD URL.
        assertTrue(client.shouldOverrideUrlLoading(tab.webView, "https://m.facebook.com/video_redirect/?src="
                + URLEncoder.encode(videoUrl, "UTF-8") + "&source=media_collage&id=7"));
        videoDialog();
        assertEquals(videoUrl, tab.sdVideoUrl);
        tab.cancelDialogs();
        // sdVideoUrl must be cleared before the second link, so the next assertion proves that a
        // fresh parse took place.
        waitFor(() -> tab.sdVideoUrl == null);
        // The same redirect without the extra query parameters must still yield the video URL.
        assertTrue(client.shouldOverrideUrlLoading(tab.webView, "https://m.facebook.com/video_redirect/?src="
                + URLEncoder.encode(videoUrl, "UTF-8")));
        videoDialog();
        assertEquals(videoUrl, tab.sdVideoUrl);
        client.shouldOverrideUrlLoading(tab.webView, "example.org/page");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), outside.getComponent().getClassName());
        assertEquals("https://example.org/page", outside.getStringExtra("url"));
        // A Facebook link loads inside the tab's own WebView and starts no activity.
        client.shouldOverrideUrlLoading(tab.webView, "https://m.facebook.com/story");
        assertEquals("https://m.facebook.com/story", shadowOf(tab.webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoResourceReloadsThePageOnce() {
        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        tab.webView.loadUrl("https://m.facebook.com/page");
        // A video resource on a page makes the tab reload that page, while keeping the mobile user
        // agent.
        client.onLoadResource(tab.webView, "https://video.example/v.mp4");
        assertFalse(tab.userAgentIsDesktop);
        assertEquals("https://m.facebook.com/page", shadowOf(tab.webView).getLastLoadedUrl());
        // The reloaded page, now at another address, loads its video again.
        shadowOf(tab.webView).pushEntryToHistory("https://m.facebook.com/page2");
        // With the history now at page2, a second video resource must not load anything, so the
        // last loaded URL stays the first page.
        client.onLoadResource(tab.webView, "https://video.example/v.mp4");
        assertEquals("https://m.facebook.com/page", shadowOf(tab.webView).getLastLoadedUrl());
    }

    /** Robolectric's WebView keeps a history but cannot tell whether a step stays inside it. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // The target index is the current index plus steps, and it must fall inside the list;
            // with three entries and the current index at 2, steps -1 gives 1, which is allowed.
            int target = copyBackForwardList().getCurrentIndex() + steps;
            return target >= 0 && target < copyBackForwardList().getSize();
        }
    }

    @Test
    @Config(shadows = HistoryWebView.class)
    public void backTwiceOnOnePageLeavesIt() {
        ShadowWebView web = shadowOf(tab.webView);
        // /a appears twice in a row, as a reload of that page would leave it.
        for (String url : new String[]{"https://m.facebook.com", "https://m.facebook.com/a", "https://m.facebook.com/a"}) {
            web.pushEntryToHistory(url);
        }
        // The first back lands on the earlier /a entry, and the second reaches the root page.
        activity.onBackPressed();
        assertEquals("https://m.facebook.com/a", tab.webView.getUrl());
        activity.onBackPressed();
        assertEquals("https://m.facebook.com", tab.webView.getUrl());
        // History still had an entry to go back to, so nothing is cleared and no exit dialog
        // appears.
        assertFalse(web.wasClearHistoryCalled());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
