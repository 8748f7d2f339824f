/*
 * Keeps a stored remove-ads flag matched to whether the purchases the billing client reports
 * include Application.subscriptionSku. onCreate builds the client with this activity registered on
 * its builder and calls connectBilling. The listener's a(int) checks purchases of type "subs", and
 * a() reposts connectBilling. Both paths update AppPrefs and broadcast "subscription_updated" only
 * on a change.
 */
package com.torletor.fbdownloader.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.f;
import com.torletor.Application;
import com.torletor.util.AppPrefs;
import com.torletor.receiver.DownloadSuccessReceiver;

import java.util.Iterator;
import java.util.List;

public abstract class BillingActivity extends AppCompatActivity implements f {
    /**
     * Assigned in onCreate; the listener reads it, so connectBilling must not run before that.
     */
    public b_2 billingClient;
    private DownloadSuccessReceiver downloadReceiver;

    class BillingConnectionListener implements d {
        class ReconnectRunnable implements Runnable {
            ReconnectRunnable() {
            }

            @Override
            public void run() {
                // Each retry passes a fresh BillingConnectionListener to the client.
                BillingActivity.this.connectBilling();
            }
        }

        BillingConnectionListener() {
        }

        // Retry the connection after a minute.
        @Override
        public void a() {
            new Handler(BillingActivity.this.getMainLooper()).postDelayed(new ReconnectRunnable(), 60000);
        }

        @Override
        public void a(int i) {
            // Only code 0 acts; any other code leaves the stored flag untouched.
            if (i == 0) {
                // The parameter is reused as a found flag: 0 means no matching sku yet, 1 means at
                // least one.
                i = 0;
                List<e> purchases = BillingActivity.this.billingClient.a("subs").a();
                if (purchases != null) {
                    Iterator<e> it = purchases.iterator();
                    while (it.hasNext()) {
                        // The loop does not stop at a match; duplicate matches just set 1 again.
                        if (Application.subscriptionSku.equals(it.next().a())) {
                            i = 1;
                        }
                    }
                }
                // Writes and broadcasts only when the result differs from the stored value, so a
                // repeated result sends nothing.
                if (AppPrefs.isRemoveAds(BillingActivity.this.getApplicationContext()) != (i != 0)) {
                    AppPrefs.setRemoveAds(BillingActivity.this.getApplicationContext(), i != 0);
                    LocalBroadcastManager.getInstance(BillingActivity.this).sendBroadcast(new Intent("subscription_updated"));
                }
            }
        }
    }

    public void connectBilling() {
        this.billingClient.a(new BillingConnectionListener());
    }

    @Override
    public void a(int i, List<e> list) {
        // Code 0 with a list gives true only if some sku matches, e.g. one purchase of another sku
        // gives false; code 0 with a null list, code 1 and any code other than 0, 1 or 7 give
        // false.
        boolean z = true;
        if (i == 0 && list != null) {
            z = false;
            for (e purchase : list) {
                if (Application.subscriptionSku.equals(purchase.a())) {
                    z = true;
                }
            }
        } else if (i == 1) {
            z = false;
        } else if (i == 7) {
            // Item already owned.
            z = true;
        } else {
            z = false;
        }
        if (AppPrefs.isRemoveAds(getApplicationContext()) != z) {
            AppPrefs.setRemoveAds(getApplicationContext(), z);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("subscription_updated"));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.downloadReceiver = new DownloadSuccessReceiver(this);
        b_2.a_2 builder = b_2.a(this);
        builder.a(this);
        this.billingClient = builder.a();
        // Must follow the assignment above, because the listener dereferences billingClient.
        connectBilling();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the receiver only gets broadcasts while the
        // activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.downloadReceiver, new IntentFilter("com.torletor.fbdownloader.DOWNLOAD_SUCCESSFUL"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.downloadReceiver);
        super.onStop();
    }
}
