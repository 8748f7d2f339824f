/*
 * Launches VideoPlayerActivity with sd and hd URLs and a streamed flag, and checks the two modes:
 * a streamed video hides share and offers a quality choice for download, while a local file hides
 * download and can be shared or closed. The download test serves only the hd URL, so its file
 * content shows which quality the queue fetched. tearDown clears the ads helper's static state,
 * which would otherwise carry over.
 */
package com.torletor.fbdownloader.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.torletor.TestSupport;
import com.torletor.fbdownloader.callbacks.PasteLinkTest;
import com.tonyodev.fetch2.Download;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The player: downloading a streamed video in the picked quality, sharing a local file, closing. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private VideoPlayerActivity launch(String sd, String hd, boolean streamed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("sd_videoUrl", sd).putExtra("hd_videoUrl", hd).putExtra("streamed", streamed);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetAds();
    }

    @Test
    public void downloadsPickedQuality() throws Exception {
        byte[] hd = "hd video bytes".getBytes();
        // Only /hd.mp4 is served; the sd URL would get a 404.
        HttpServer server = TestSupport.serve(Map.of("/hd.mp4", hd));
        String base = TestSupport.baseUrl(server);
        try {
            VideoPlayerActivity player = launch(base + "/sd.mp4", base + "/hd.mp4", true);
            assertEquals(View.GONE, player.findViewById(R.id.shareButton).getVisibility());
            player.findViewById(R.id.downloadButton).performClick();
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(2, choice.getListView().getCount());
            // Item 1 of the two-entry choice is the hd URL, as the completed download's URL
            // confirms.
            shadowOf(choice.getListView()).performItemClick(1);
            assertEquals(player.getString(R.string.added_to_queue), ShadowToast.getTextOfLatestToast());
            Download done = PasteLinkTest.completed();
            assertEquals(base + "/hd.mp4", done.getUrl());
            // The downloaded file must hold the served hd bytes.
            assertArrayEquals(hd, Files.readAllBytes(new File(done.getFile()).toPath()));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void sharesLocalFileAndCloses() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // A local path with no hd URL and streamed false.
        VideoPlayerActivity player = launch(video.getPath(), null, false);
        assertEquals(View.GONE, player.findViewById(R.id.downloadButton).getVisibility());
        player.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content Uri under the app's file provider authority, not a plain
        // file path.
        assertEquals("com.torletor.fbdownloader.fileprovider", stream.getAuthority());
        player.findViewById(R.id.closeButton).performClick();
        assertTrue(player.isFinishing());
    }
}
