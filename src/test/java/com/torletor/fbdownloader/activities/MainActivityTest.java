/*
 * Launches MainActivity under Robolectric with different intents and checks which ViewPager page
 * opens, the exit dialog on back, the menu items' started intents, the rating prompt and the ad
 * banner. Each launch builds a fresh activity and idles the main looper once, so posted start-up
 * work has run before any assertion. setUp clears the static LocalBroadcastManager instance by
 * reflection, so broadcast receivers registered by one test's activities don't reach the next
 * test. The rating test seeds the prompt's SharedPreferences counts directly and reads them back
 * after each launch.
 */
package com.torletor.fbdownloader.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e;
import com.google.android.material.tabs.TabLayout;
import com.torletor.util.AppPrefs;
import com.torletor.util.ReviewHelperProvider;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity: launch intents to tabs, back and exit, menus, rating prompt and remove-ads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Setting the private static instance to null makes the next lookup create a new manager
        // with no receivers left from earlier activities.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        b_2.clearPurchasesForTest();
    }

    private MainActivity launch(Intent in) {
        // setClass points the intent at MainActivity whatever action or data it already carries.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, in.setClass(app, MainActivity.class))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static int tab(Activity a) {
        return ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static void show(Activity a, int tab) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchIntentsReachTheirTabs() {
        // Text that is not a link sent with ACTION_SEND opens page 1 and shows the incorrect URL
        // alert.
        MainActivity a = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "not a link"));
        assertEquals(1, tab(a));
        assertTrue(latest().isShowing());
        assertEquals(a.getString(R.string.incorrect_url),
                ((TextView) latest().findViewById(android.R.id.message)).getText().toString());

        // The launched_from_notification extra opens page 2.
        assertEquals(2, tab(launch(new Intent().putExtra("launched_from_notification", true))));

        a = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/watch/?v=12&t=3")));
        assertEquals(0, tab(a));
        // A shared link on the www host is loaded in the web view on page 0 with the host changed
        // to "m." and its path and query "/watch/?v=12&t=3" kept.
        assertEquals("https://m.facebook.com/watch/?v=12&t=3", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void backAsksBeforeExitAndTabColour() {
        MainActivity a = launch(new Intent());
        show(a, 1);
        View downloadsTab = ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(2).view;
        a.updateTabColor();
        // While page 1 is shown, the downloads tab view gets a background; on page 2 it has none.
        assertNotNull(downloadsTab.getBackground());
        a.onBackPressed();
        // The negative button of the exit dialog keeps the activity open; the positive one below
        // finishes it.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        show(a, 2);
        assertNull(downloadsTab.getBackground());
        a.onBackPressed();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        MainActivity a = launch(new Intent());
        show(a, 1);
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_share));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is a store link built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_privacy_policy));
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://appsite.example/privacy", privacy.getDataString());
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_help));
        assertEquals(HelpActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private SharedPreferences rating(long launches, long firstLaunch, long events) throws Exception {
        // The prompt's counts live in a preferences file named after the package with the
        // ".appirater" suffix.
        SharedPreferences p = app.getSharedPreferences(app.getPackageName() + ".appirater", 0);
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The stored version code is set to the installed one, the other keys are replaced, and
        // commit writes at once so the next launch reads them.
        p.edit().clear().putInt("versioncode", version).putLong("launch_count", launches)
                .putLong("date_firstlaunch", firstLaunch).putLong("event_count", events).commit();
        return p;
    }

    private static Dialog prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the rating prompt only if it is showing and contains the
        // rate view; otherwise null.
        return d != null && d.isShowing() && d.findViewById(R.id.rate) != null ? d : null;
    }

    @Test
    public void ratePromptFollowsItsCounts() throws Exception {
        // 3 launches and a first launch 4 days ago: the next launch makes 4 with no prompt, the
        // one after makes 5 and shows it.
        rating(3, System.currentTimeMillis() - 4 * 86400000L, 0);
        launch(new Intent());
        assertNull(prompt());
        launch(new Intent());
        prompt().dismiss();

        // 4 launches today with 4 events: the launch makes 5 but shows no prompt; a finished
        // download raises events to 5 and shows it.
        SharedPreferences p = rating(4, System.currentTimeMillis(), 4);
        MainActivity a = launch(new Intent());
        assertNull(prompt());
        assertEquals(5, p.getLong("launch_count", 0));
        ReviewHelperProvider.getReviewHelper(app).onDownloadFinished(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, p.getLong("event_count", 0));
        prompt().findViewById(R.id.rate).performClick();
        // After rate is clicked, the next launch shows no prompt and does not raise launch_count
        // above 5.
        assertTrue(p.getBoolean("rateclicked", false));
        launch(new Intent());
        assertNull(prompt());
        assertEquals(5, p.getLong("launch_count", 0));

        // With 5 events already stored the prompt shows at launch; disliking it sets dontshow and
        // the following launch stays silent.
        p = rating(4, System.currentTimeMillis(), 5);
        launch(new Intent());
        prompt().findViewById(R.id.dislikedIt_button).performClick();
        assertTrue(p.getBoolean("dontshow", false));
        launch(new Intent());
        assertNull(prompt());
    }

    @Test
    public void subscriptionRemovesAds() {
        AppPrefs.setRemoveAds(app, true);
        MainActivity a = launch(new Intent());
        // The flag saved before launch is cleared by the launch, with nothing added through
        // addPurchaseForTest.
        assertFalse(AppPrefs.isRemoveAds(app));
        show(a, 1);
        View banner = a.findViewById(R.id.url_downloader_admobBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With 0 and a list holding the subscription SKU, the flag turns on and the page 1 banner
        // is hidden after idling.
        a.a(0, List.of(new e(com.torletor.Application.subscriptionSku)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPrefs.isRemoveAds(app));
        assertEquals(View.GONE, banner.getVisibility());
        a.a(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPrefs.isRemoveAds(app));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Code 7 with null sets the flag again, checked without idling the looper.
        a.a(7, null);
        assertTrue(AppPrefs.isRemoveAds(app));

        AppPrefs.setRemoveAds(app, false);
        // Added before the launch, the SKU makes start-up set the flag and hide the banner.
        b_2.addPurchaseForTest(new e(com.torletor.Application.subscriptionSku));
        a = launch(new Intent());
        assertTrue(AppPrefs.isRemoveAds(app));
        show(a, 1);
        assertEquals(View.GONE, a.findViewById(R.id.url_downloader_admobBanner).getVisibility());
    }
}
