/*
 * Turns a speed value into a localized string with decimal units of 1000. It picks the largest
 * unit whose value is at least 1 and returns an empty string for negative input.
 */
package com.torletor.util;

import android.annotation.SuppressLint;
import android.content.Context;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.text.DecimalFormat;

public final class SpeedFormatter {

    @SuppressLint("StringFormatInvalid")
    public static String formatSpeed(Context context, long speed) {
        if (speed < 0) {
            return "";
        }

        double kilobytes = speed / 1000.0;
        double megabytes = kilobytes / 1000.0;
        // The ".##" pattern keeps at most two decimals: 2500 gives 2.5 kilobytes, shown as "2.5",
        // and 1234567 gives 1.234567 megabytes, shown as "1.23".
        DecimalFormat decimalFormat = new DecimalFormat(".##");

        if (megabytes >= 1) {
            return context.getString(R.string.download_speed_mb, decimalFormat.format(megabytes));
        } else if (kilobytes >= 1) {
            return context.getString(R.string.download_speed_kb, decimalFormat.format(kilobytes));
        } else {
            // Values from 0 to 999 land here and are passed as the raw long with no decimal
            // formatting.
            return context.getString(R.string.download_speed_bytes, speed);
        }
    }

}
