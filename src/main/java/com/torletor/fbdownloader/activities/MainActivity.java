package com.torletor.fbdownloader.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.torletor.download.ui.DownloadPagerAdapter;
import com.torletor.fbdownloader.callbacks.ActionHandler;
import com.torletor.fbdownloader.callbacks.BrowserFragment;
import com.torletor.fbdownloader.callbacks.DownloadManager;
import com.torletor.fbdownloader.callbacks.TabFragment;
import com.torletor.fbdownloader.views.NoSwipeViewPager;
import com.torletor.util.ReviewHelperProvider;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;

/**
 * Hosts the browser, paste-a-link and downloads tabs, and hands a launch intent to the tab it is
 * for once that tab's view exists.
 */
public class MainActivity extends BillingActivity {

    private static final int DOWNLOADS_TAB = 2;

    private NoSwipeViewPager viewPager;
    private DownloadPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * The launch intent not yet handed to its tab; null once delivered.
     */
    private Intent pendingIntent;

    public static int compareFiles(File file, File file2) {
        return Long.compare(file.lastModified(), file2.lastModified());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new DownloadPagerAdapter(this, getSupportFragmentManager());
        // All three tabs stay alive, so the downloads tab hears of every new download.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == DOWNLOADS_TAB) tabLayout.getTabAt(DOWNLOADS_TAB).view.setBackground(null);
            }
        });
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        onLaunchIntent(getIntent());
        ReviewHelperProvider.getReviewHelper(getApplicationContext()).startReview(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onLaunchIntent(intent);
        int tab = tabFor(intent);
        TabFragment fragment = tab < 0 ? null : pagerAdapter.getFragment(tab);
        if (fragment != null) selectFragment(fragment);
    }

    private void onLaunchIntent(Intent intent) {
        if (intent.getBooleanExtra("launched_from_notification", false)) {
            pendingIntent = null;
            viewPager.setCurrentItem(DOWNLOADS_TAB);
        } else {
            pendingIntent = tabFor(intent) < 0 ? null : intent;
        }
    }

    /**
     * The tab a launch intent is for: a shared text to the paste-a-link tab, a facebook.com link to
     * the browser, a pick request to the downloads; -1 for none.
     */
    private static int tabFor(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            return 1;
        }
        if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null
                && intent.getData().toString().contains("facebook.com")) {
            return 0;
        }
        if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
            return DOWNLOADS_TAB;
        }
        return -1;
    }

    /**
     * Delivers the pending launch intent when it is for this fragment's tab and shows that tab.
     * Returns true when it delivered one.
     */
    public boolean selectFragment(TabFragment fragment) {
        if (pendingIntent == null) return false;
        int tab = tabFor(pendingIntent);
        boolean forFragment = tab == 0 ? fragment instanceof BrowserFragment
                : tab == 1 ? fragment instanceof ActionHandler : fragment instanceof DownloadManager;
        if (!forFragment) return false;
        Intent intent = pendingIntent;
        pendingIntent = null;
        viewPager.setCurrentItem(tab);
        fragment.onIntentReceived(intent);
        return true;
    }

    /**
     * The paste-a-link tab announces itself here once its view exists.
     */
    public void setActionHandler(ActionHandler actionHandler) {
        selectFragment(actionHandler);
    }

    /**
     * Marks the downloads tab after a new download, until it is shown.
     */
    public void updateTabColor() {
        if (viewPager.getCurrentItem() != DOWNLOADS_TAB) {
            tabLayout.getTabAt(DOWNLOADS_TAB).view.setBackgroundResource(R.color.secondaryColor);
        }
    }

    public void showExitDialog() {
        new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.exit_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        TabFragment fragment = pagerAdapter.getCurrentFragment(viewPager);
        if (fragment != null) {
            fragment.refreshView();
        } else {
            super.onBackPressed();
        }
    }
}
