/*
 * Runs an intro of three slides and, when the user presses Done or Skip, makes sure both external
 * storage permissions are held before it closes. If both are already granted, it may forward the
 * launching intent to MainActivity and then finishes. If a permission is permanently denied and a
 * denial was recorded before, it opens the app settings dialog. Otherwise it asks with a
 * rationale. The results come back through onRequestPermissionsResult and EasyPermissions to the
 * granted and denied callbacks, or through onActivityResult from the settings screen. The
 * shouldStartActivity flag, set in onCreate, decides in each exit path whether MainActivity is
 * opened.
 */
package com.torletor.fbdownloader.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.torletor.util.AppPrefs;
import com.torletor.util.InterstitialAds;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HelpActivity extends AppIntro implements EasyPermissions.PermissionCallbacks {

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Records a denial that persists across launches. onDonePressed and onSkipPressed need
        // this flag, together with a permanent denial, before they send the user to the settings
        // screen instead of asking again.
        AppPrefs.setPermissionsDeniedBefore(this, true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reuses the launching intent, retargeted to MainActivity, so its other extras carry over.
        // The flag extra is removed so the next screen does not see it, and the intro finishes
        // either way.
        if (shouldStartActivity) {
            Intent intent = getIntent();
            intent.setClass(this, MainActivity.class);
            intent.removeExtra("shouldStartActivity");
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen's request code with a passing EasyPermissions.hasPermissions
        // check on both permissions closes the intro. Any other result leaves it open.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && EasyPermissions.hasPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
            if (shouldStartActivity) {
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                intent.removeExtra("shouldStartActivity");
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent, and the interstitial ad is shown only in
        // that case.
        shouldStartActivity = getIntent().getBooleanExtra("shouldStartActivity", false);
        if (!shouldStartActivity) {
            InterstitialAds.showAd(this);
        }

        // Slide 1
        SliderPage sliderPage1 = new SliderPage();
        sliderPage1.setTitle(getString(R.string.option_1_title));
        sliderPage1.setDescription(getString(R.string.option_1_desc));
        sliderPage1.setImageDrawable(R.drawable.page_1);
        sliderPage1.setBgColor(R.color.secondaryColor);
        addSlide(AppIntroFragment.newInstance(sliderPage1));

        // Slide 2
        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getString(R.string.option_2_title));
        sliderPage2.setDescription(getString(R.string.option_2_desc));
        sliderPage2.setImageDrawable(R.drawable.page_2);
        sliderPage2.setBgColor(R.color.primaryColor);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

        // Slide 3
        SliderPage sliderPage3 = new SliderPage();
        sliderPage3.setTitle(getString(R.string.option_3_title));
        sliderPage3.setDescription(getString(R.string.option_3_desc));
        sliderPage3.setImageDrawable(R.drawable.page_3);
        sliderPage3.setBgColor(R.color.secondaryDarkColor);
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        // Skip is hidden while AppPrefs reports first-run state. onDonePressed clears that state,
        // so a first-time user must go through to Done.
        if (AppPrefs.isFirstNew(this)) {
            showSkipButton(false);
        } else {
            showSkipButton(true);
        }

        setProgressButtonEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Exceptions thrown by the superclass during teardown are ignored.
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Cleared before the permission check, so later launches offer Skip even if the
        // permissions are still missing.
        AppPrefs.setFirstNew(this, false);
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (shouldStartActivity) {
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                intent.removeExtra("shouldStartActivity");
                startActivity(intent);
            }
            finish();
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(perms)) && AppPrefs.isPermissionsDeniedBefore(this)) {
            // The settings screen's result returns to onActivityResult with
            // DEFAULT_SETTINGS_REQ_CODE, where the permissions are checked again.
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        } else {
            // Request code 732 is used only here and in onSkipPressed, and the outcome reaches
            // this activity through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale), 732, perms);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so the forwarding paths retarget it instead of the first one.
        // shouldStartActivity itself is read only in onCreate.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Same permission flow as onDonePressed, except that the first-run flag in AppPrefs is
        // left unchanged.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (shouldStartActivity) {
                Intent intent = getIntent();
                intent.setClass(this, MainActivity.class);
                intent.removeExtra("shouldStartActivity");
                startActivity(intent);
            }
            finish();
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(perms)) && AppPrefs.isPermissionsDeniedBefore(this)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale), 732, perms);
        }
    }

    /**
     * Set once in onCreate from the intent extra. Every path that finishes after a successful
     * permission check reads it to decide whether MainActivity is started first.
     */
    private boolean shouldStartActivity = false;
}
