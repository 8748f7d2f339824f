package com.torletor.fbdownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.torletor.util.AppPrefs;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher: shows the splash, then hands its own intent on to the intro on the first run or while
 * storage permission is missing, else to MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler(getMainLooper()).postDelayed(new SplashRunnable(this), 1000);
    }

    public void onSplashDone() {
        // Forwards the result too, so an app that asked for a pick (GET_CONTENT, PICK) gets the
        // file that MainActivity returns; the intro keeps the flag when it reuses this intent.
        Intent intent = new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (AppPrefs.isFirstNew(this) || !EasyPermissions.hasPermissions(this,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            intent.setClass(this, HelpActivity.class);
            intent.putExtra("shouldStartActivity", true);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
