/*
 * Decides when to show a rate-this-app dialog and handles its buttons, keeping all state in the
 * SharedPreferences file named after the package plus ".appirater". onAppLaunch counts launches
 * and onSignificantEvent counts events. When the configured thresholds pass and any reminder delay
 * has run out, showRatePrompt builds the dialog, but only if a network is connected. The three
 * buttons write back to the same file: rating sets rateclicked, feedback sets dontshow, and later
 * stores date_reminder_pressed. Either flag stops further prompts unless the appirator_test_mode
 * resource is true.
 */
package com.torletor.rating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

public class RateAppPrompt {

    /**
     * Returns without a dialog when offline. Releases whose version string starts with 1., 2.0 or
     * 2.1 get no title bar. Low- and medium-density screens get none in landscape (rotation 90 or
     * 270) and a formatted title otherwise, and all other screens get the title.
     */
    @SuppressLint({"NewApi", "StringFormatInvalid"})
    private void showRatePrompt(Activity activity, SharedPreferences.Editor editor) {
        if (!isNetworkConnected(activity)) return;
        String appName = activity.getString(R.string.app_name);
        Dialog dialog = new Dialog(activity);
        if (android.os.Build.VERSION.RELEASE.startsWith("1.") || android.os.Build.VERSION.RELEASE.startsWith("2.0") || android.os.Build.VERSION.RELEASE.startsWith("2.1")) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (activity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || activity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(String.format(activity.getString(R.string.rate_title), appName));
            }
        } else {
            dialog.setTitle(String.format(activity.getString(R.string.rate_title), appName));
        }
        // The message and rate button text are formatted with the app name; each listener gets the
        // same editor, so its choice lands in the prefs file that gates the prompt.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.appirater, null);
        TextView tv = ll.findViewById(com.github.paolorotolo.appintro.R.id.message);
        tv.setText(String.format(activity.getString(R.string.rate_message), appName));
        Button rateButton = ll.findViewById(R.id.rate);
        rateButton.setText(String.format(activity.getString(R.string.rate), appName));
        rateButton.setOnClickListener(new RateNowListener(activity, editor, dialog));
        Button dislikeButton = ll.findViewById(R.id.dislikedIt_button);
        dislikeButton.setText(activity.getString(R.string.dislikedit_string));
        dislikeButton.setOnClickListener(new SendFeedbackListener(this, editor, activity, dialog));
        Button laterButton = ll.findViewById(R.id.cancel);
        laterButton.setText(activity.getString(R.string.rate_cancel));
        laterButton.setOnClickListener(new ReminderLaterListener(this, editor, dialog));
        // Back presses and outside taps cannot close the dialog, so one of the three buttons must
        // be pressed, and each records its choice before dismissing.
        dialog.setCancelable(false);
        dialog.setContentView(ll);
        dialog.show();
    }
    private boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Opens the store listing from the appirator_market_url pattern filled with the package name.
     * If starting it throws, for example when no app handles that URI, the Play Store web page is
     * opened instead. rateclicked is stored only when editor is non-null.
     */
    public void openRatingPage(Activity activity, SharedPreferences.Editor editor) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.appirator_market_url), activity.getPackageName()))));
        } catch (Exception e) { // fall back to the web store page
            String appPackage = activity.getPackageName();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
        }
        if (editor != null){
            editor.putBoolean("rateclicked", true);
            editor.apply();
        }
    }

    /**
     * Each call made while not opted out adds one to event_count and saves it whether or not a
     * prompt follows. With appirator_events_until_prompt at 5 and 4 stored events, this call makes
     * 5 and prompts if no reminder was pressed; after a reminder, it waits until
     * appirator_days_before_reminding days have passed. Returns true only when the prompt was
     * requested.
     */
    public boolean onSignificantEvent(Activity activity) {
        boolean testMode = activity.getResources().getBoolean(R.bool.appirator_test_mode);
        String APPIRATER_PREF_KEY = activity.getPackageName() + ".appirater";
        final SharedPreferences prefs = activity.getSharedPreferences(APPIRATER_PREF_KEY, Context.MODE_PRIVATE);
        // Test mode counts events even after rateclicked or dontshow is set; otherwise either flag
        // stops counting.
        if(testMode || !(prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false))){
            SharedPreferences.Editor editor = prefs.edit();
            long event_count = prefs.getLong("event_count", 0) + 1;
            editor.putLong("event_count", event_count).apply();
            long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);
            if(event_count >= activity.getResources().getInteger(R.integer.appirator_events_until_prompt)){
                if(date_reminder_pressed == 0){
                    showRatePrompt(activity, editor);
                    return true;
                }else if(System.currentTimeMillis() >= date_reminder_pressed + (activity.getResources().getInteger(R.integer.appirator_days_before_reminding) *
                        24 * 60 * 60 * 1000L)){
                    showRatePrompt(activity, editor);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * In test mode the dialog is shown at once and false is returned without saving any counts.
     * Otherwise the launch is counted and saved, and the first-launch time is set once. True is
     * returned whenever the launch threshold and the days-or-events threshold pass, even if the
     * reminder delay suppresses the dialog.
     */
    public boolean onAppLaunch(Activity activity) {
        final boolean testMode = activity.getResources().getBoolean(R.bool.appirator_test_mode);
        String APPIRATER_PREF_KEY = activity.getPackageName() + ".appirater";
        // The application context opens the same named prefs file that onSignificantEvent reads
        // through the activity.
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(APPIRATER_PREF_KEY, Context.MODE_PRIVATE);
        if (!testMode && (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false))) return false;
        SharedPreferences.Editor editor = prefs.edit();
        if(testMode){
            showRatePrompt(activity, editor);
            return false;
        }
        long launch_count = prefs.getLong("launch_count", 0);
        long first_launch_date = prefs.getLong("date_firstlaunch", 0);
        long event_count = prefs.getLong("event_count", 0);
        long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);
        // If it is a new version, reset the launch and event counts
        try {
            int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (prefs.getInt("versioncode", 0) != version) {
                editor.putLong("event_count", 0);
                event_count = 0;
                launch_count = 0;
            }
            // Stored even when unchanged; if getPackageInfo throws, nothing about the version is
            // saved and the counts carry over.
            editor.putInt("versioncode", version);
        } catch (Exception ignored) {
        }
        // Example: with appirator_launches_until_prompt at 3 and 2 stored launches, this launch
        // makes 3 and reaches the threshold check below.
        launch_count++;
        editor.putLong("launch_count", launch_count);
        if (first_launch_date == 0) {
            first_launch_date = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", first_launch_date);
        }
        // Prompt after enough launches and either enough days or enough events
        if (launch_count >= activity.getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
            // The trailing 1000L makes the last multiply long; in int, 25 days × 86,400,000 ms is
            // 2,160,000,000, already past Integer.MAX_VALUE.
            if (System.currentTimeMillis() >= first_launch_date + (activity.getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L) || event_count >= activity.getResources().getInteger(R.integer.appirator_events_until_prompt)) {
                // Shows the prompt if no reminder was pressed yet, or if the reminder's day count
                // since date_reminder_pressed has elapsed.
                if (date_reminder_pressed == 0 || System.currentTimeMillis() >= date_reminder_pressed + (activity.getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L)) {
                    showRatePrompt(activity, editor);
                }
                editor.apply();
                return true;
            }
        }
        editor.apply();
        return false;
    }

    /**
     * Stores now as date_reminder_pressed, restarting the wait that both onAppLaunch and
     * onSignificantEvent check; a null editor just dismisses.
     */
    class ReminderLaterListener implements View.OnClickListener {
        final android.content.SharedPreferences.Editor editor;
        final Dialog dialog;
        ReminderLaterListener(RateAppPrompt prompt, android.content.SharedPreferences.Editor editor, Dialog dialog) {
            this.editor = editor;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            if(editor != null){
                editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                editor.apply();
            }
            dialog.dismiss();
        }
    }
    /**
     * Opens an email chooser with the app name as subject, then sets dontshow so neither entry
     * point prompts again outside test mode; a null editor skips both and only dismisses.
     */
    class SendFeedbackListener implements View.OnClickListener {
        final android.content.SharedPreferences.Editor editor;
        final Activity activity;
        final Dialog dialog;
        SendFeedbackListener(RateAppPrompt prompt, android.content.SharedPreferences.Editor editor, Activity activity, Dialog dialog) {
            this.editor = editor;
            this.activity = activity;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            if(editor != null){
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                editor.putBoolean("dontshow", true);
                editor.apply();
            }
            dialog.dismiss();
        }
    }

    /**
     * Opens the rating page, which records rateclicked, then dismisses the dialog.
     */
    class RateNowListener implements View.OnClickListener {
        final Activity activity;
        final android.content.SharedPreferences.Editor editor;
        final Dialog dialog;
        RateNowListener(Activity activity, android.content.SharedPreferences.Editor editor, Dialog dialog) {
            this.activity = activity;
            this.editor = editor;
            this.dialog = dialog;
        }
        @Override
        public void onClick(View v) {
            openRatingPage(activity, editor);
            dialog.dismiss();
        }
    }

}
