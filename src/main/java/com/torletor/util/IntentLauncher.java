/*
 * Launches outside activities for sharing a downloaded video, opening the developer's store page,
 * a social page, the website and the privacy policy, and sharing the app's store link. Each page
 * opener first tries an ACTION_VIEW intent. If startActivity throws, for example when no app
 * handles the intent, it shows the same address in the FinestWebView in-app browser. Video sharing
 * picks the URI scheme by API level: a plain file URI below Android N, and a FileProvider content
 * URI with a read grant from N on.
 */
package com.torletor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.torletor.fbdownloader.activities.BillingActivity;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.lang.reflect.Method;

public class IntentLauncher {


    public static void shareVideo(Activity context, File videoFile) {
        // Below N a file URI can go to another app directly; from N on, exposing one throws under
        // the default StrictMode policy, hence the content URI branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            share.putExtra("android.intent.extra.STREAM",
                    Uri.fromFile(videoFile));
            share.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
            context.startActivity(Intent.createChooser(share, "Send video via:"));
        } else {
            try {
                // The authority must match a provider declared in the manifest; getUriForFile
                // throws IllegalArgumentException when the file is outside the provider's
                // configured paths, and that is what the catch handles.
                Uri uri = FileProvider.getUriForFile(
                        context.getApplicationContext(),
                        "com.torletor.fbdownloader.fileprovider",
                        videoFile);
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(context);
                builder.setStream(uri);
                builder.setType("video/mp4");
                Intent intent = builder.getIntent();
                // The grant lets the receiving app read the content URI without needing storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            } catch (IllegalArgumentException e) {
                // Fall back to a plain file URI, allowing its exposure via reflection
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // An empty builder enables no detections, so installing it replaces the current VM
                // policy with one that checks nothing.
                StrictMode.setVmPolicy(builder.build());
                try {
                    // The method is looked up reflectively because it is not in the public SDK; if
                    // the lookup or the call fails, the trace is printed and the file URI share is
                    // still attempted.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Uri uri = Uri.fromFile(videoFile);
                ShareCompat.IntentBuilder fileUriBuilder = ShareCompat.IntentBuilder.from(context);
                fileUriBuilder.setStream(uri);
                fileUriBuilder.setType("video/mp4");
                Intent intent = fileUriBuilder.getIntent();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }

        }
    }

    public static void openDeveloperPage(BillingActivity context) {
        String devname = "Sample Studio";
        try {
            // Spaces in the name become '+' so the name fits as a single query parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + devname.replace(" ", "+")));
            context.startActivity(intent);
        } catch (Exception e) {
            // If nothing handles the store URL, the same URL goes to the in-app browser.
            com.thefinestartist.Base.initialize(context);
            new com.thefinestartist.finestwebview.FinestWebView.Builder(context)
                    .show("https://play.google.com/store/apps/developer?id=" + devname.replace(" ", "+"));
        }
    }

    public static void openFacebookPage(BillingActivity context) {
        String pageId = "000000000000000";

        try {
            // The deep link is limited to one app package; if that package is missing,
            // startActivity throws and the next option runs.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
            i.setPackage("com.facebook.katana");
            context.startActivity(i);
        } catch (Exception katanaError) {
            try {
                // getLaunchIntentForPackage returns null when the package is not installed, so the
                // next call throws and control moves to the in-app browser.
                Intent facebookLite = context.getPackageManager().getLaunchIntentForPackage("com.facebook.lite");
                facebookLite.setAction(Intent.ACTION_VIEW);
                facebookLite.setData(Uri.parse("https://m.facebook.com/" + pageId));
                context.startActivity(facebookLite);
            } catch (Exception liteError) {
                try {
                    // If the in-app browser cannot be shown, a plain browser intent is the last
                    // attempt.
                    new com.thefinestartist.finestwebview.FinestWebView.Builder(context)
                            .show("https://m.facebook.com/" + pageId);
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/" + pageId)));
                }
            }
        }
    }

    public static void openWebsite(BillingActivity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appsite.example"));
            context.startActivity(intent);
        } catch (Exception e) {
            com.thefinestartist.Base.initialize(context);
            new com.thefinestartist.finestwebview.FinestWebView.Builder(context)
                    .show("https://appsite.example");
        }
    }

    public static void openPrivacyPolicy(BillingActivity activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://appsite.example/privacy"));
        try {
            activity.startActivity(browserIntent);
        } catch (Exception exception) {
            com.thefinestartist.Base.initialize(activity);
            new com.thefinestartist.finestwebview.FinestWebView.Builder(activity).show("https://appsite.example/privacy");
        }
    }

    public static void shareApp(BillingActivity billingActivity) {
        // The link is built from the running package name, so it always points at this app's own
        // listing.
        String share = "https://play.google.com/store/apps/details?id=" + billingActivity.getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String sharetxt = billingActivity.getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, sharetxt);
        intent.putExtra(Intent.EXTRA_TEXT, share);
        try {
            // The link also serves as the chooser title; any failure to start the chooser is
            // swallowed.
            billingActivity.startActivity(Intent.createChooser(intent, share));
        } catch (Exception e) {
        }
    }


}
