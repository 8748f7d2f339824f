/*
 * Reads the sd_videoUrl, hd_videoUrl and streamed extras once in onCreate, plays the SD URL when
 * present and otherwise the HD one, and shows the download button for streamed video or the share
 * button for a local file. The download path runs from handleClick through an optional quality
 * dialog to queueDownload, which writes into the app's folder on external storage and enqueues on
 * the default Fetch instance. Dismissing the quality dialog leads to a review request, with an
 * interstitial ad when requestReview returns false.
 */
package com.torletor.fbdownloader.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torletor.Application;
import com.torletor.util.IntentLauncher;
import com.torletor.util.InterstitialAds;
import com.torletor.util.ReviewHelperProvider;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;

/**
 * Plays a streamed video URL, which it can download, or a local file, which it can share.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private String sdVideoUrl;
    private String hdVideoUrl;
    private boolean streamed;

    // no-op callbacks for an enqueued request and a failed enqueue
    static void handleFetchResult(Request request) {
    }

    static void handleFetchStateResult(Error error) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        sdVideoUrl = getIntent().getStringExtra("sd_videoUrl");
        hdVideoUrl = getIntent().getStringExtra("hd_videoUrl");
        // Defaults to true when the extra is absent, so a caller must pass false explicitly to
        // play a local file.
        streamed = getIntent().getBooleanExtra("streamed", true);
        // SD wins when both URLs exist.
        String videoUrl = sdVideoUrl != null ? sdVideoUrl : hdVideoUrl;
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // A streamed value is parsed as a URL; otherwise the string is treated as a file path on
        // the device.
        videoView.setVideoURI(streamed ? Uri.parse(videoUrl) : Uri.fromFile(new File(videoUrl)));
        videoView.start();
        View download = findViewById(R.id.downloadButton);
        download.setOnClickListener(new VideoPlayerClickListener(this));
        download.setVisibility(streamed ? View.VISIBLE : View.GONE);
        View share = findViewById(R.id.shareButton);
        share.setOnClickListener(new VideoPlayerAltClickListener(this));
        share.setVisibility(streamed ? View.GONE : View.VISIBLE);
        findViewById(R.id.closeButton).setOnClickListener(new VideoPlayerOtherClickListener(this));
    }

    /**
     * Downloads the video, asking SD or HD first when both exist.
     */
    public void handleClick(View view) {
        if (sdVideoUrl != null && hdVideoUrl != null) {
            CharSequence[] items = {getString(R.string.video_quality_sd), getString(R.string.video_quality_hd)};
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.choose_quality)
                    .setItems(items, new DialogClickListener(new DialogClickHandler()))
                    .setOnDismissListener(new VideoPlayerDismissListener(this))
                    .show();
        } else {
            queueDownload(sdVideoUrl != null ? sdVideoUrl : hdVideoUrl);
        }
    }

    public void handleAltClick(View view) {
        IntentLauncher.shareVideo(this, new File(sdVideoUrl));
    }

    public void handleOtherClick(View view) {
        finish();
    }

    public void onDialogDismissed(DialogInterface dialog) {
        if (!ReviewHelperProvider.getReviewHelper(getApplicationContext()).requestReview(this)) {
            InterstitialAds.showAd(this);
        }
    }

    private void queueDownload(String url) {
        // The folder is made with mkdir, not mkdirs, so only the last path segment is created and
        // the external storage root must already exist.
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + Application.folderName);
        if (!root.exists()) {
            root.mkdir();
        }
        // Each file is named after the current time in milliseconds plus .mp4, so repeated
        // downloads of the same URL get distinct files.
        Request request = new Request(url, root.getPath() + File.separator + System.currentTimeMillis() + ".mp4");
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // Fetch retries the request automatically up to 10 times.
        request.setAutoRetryMaxAttempts(10);
        // Every download queued here shares this one fixed group id, so Fetch can address them
        // together as a group.
        request.setGroupId(423432);
        // The toast below is shown as soon as enqueue returns, without waiting for either
        // callback.
        Fetch.Impl.getDefaultInstance().enqueue(request, VideoPlayerFetchCallback.INSTANCE, VideoPlayerFetchStateCallback.INSTANCE);
        Toast.makeText(this, R.string.added_to_queue, Toast.LENGTH_LONG).show();
    }

    /**
     * Downloads the quality picked in the dialog: 0 is SD, 1 is HD.
     */
    public class DialogClickHandler {
        public void onDialogClick(DialogInterface dialog, int which) {
            queueDownload(which == 0 ? sdVideoUrl : hdVideoUrl);
        }
    }
}
