/*
 * Listens for the download-finished broadcast and shows a snackbar over the activity given at
 * construction; its Play action opens VideoPlayerActivity on the downloaded file. onReceive uses
 * that stored activity, not the Context it is handed, and swallows any failure.
 */
package com.torletor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.torletor.util.ReviewHelperProvider;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;

public class DownloadSuccessReceiver extends BroadcastReceiver {

	Activity activity;
	
	public DownloadSuccessReceiver(Activity activity) {
		this.activity = activity;
	}
	
    /**
     * Only an existing non-empty file gets a snackbar. Its label is the text after the last
     * separator, so "/storage/Movies/clip.mp4" shows as "clip.mp4". The review helper is notified
     * after show, and any exception here silently skips the rest.
     */
    private void showDownloadSnackbar(Activity mContext, String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.length() != 0) {
            try {
                String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                Snackbar snackbar = Snackbar.make(mContext.findViewById(android.R.id.content), fileName + " " + mContext.getString(R.string.finished_downloading), Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.Play, new PlayVideoListener(this, mContext, filePath));
                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
				snackbar.show();
				ReviewHelperProvider.getReviewHelper(mContext.getApplicationContext()).onDownloadFinished(mContext);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		try {
			// A null action, missing extras or a null filePath throws inside this try and is
			// ignored.
			if (intent.getAction().equals("com.torletor.fbdownloader.DOWNLOAD_SUCCESSFUL")) {
				Bundle extras = intent.getExtras();
				showDownloadSnackbar(activity, extras.getString("filePath"));
			}
		} catch (Exception ignored) {
		}
    }

    class PlayVideoListener implements View.OnClickListener {

        final String filePath;
        final Activity activity;

        PlayVideoListener(DownloadSuccessReceiver receiver, Activity activity, String filePath) {
            this.activity = activity;
            this.filePath = filePath;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(this.activity, VideoPlayerActivity.class);
            // The local path goes in the sd_videoUrl extra, with streamed set to false.
            intent.putExtra("sd_videoUrl", this.filePath);
            intent.putExtra("streamed", false);
            this.activity.startActivity(intent);
        }
    }
}
