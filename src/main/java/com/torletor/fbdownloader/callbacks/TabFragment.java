/*
 * Base fragment for the main activity's tabs. It keeps a MainActivity reference between attach and
 * detach, copies the activity's billing client once the activity is created, and keeps ad
 * visibility in step with the remove-ads preference. Subclasses implement refreshView,
 * onIntentReceived, cancelDialogs and onSubscriptionChanged. onSubscriptionChanged is called on
 * every menu preparation and, while the fragment is resumed, whenever the local
 * "subscription_updated" broadcast arrives. The options menu is cleared on creation so each tab
 * adds only its own items.
 */
package com.torletor.fbdownloader.callbacks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.util.AppPrefs;

public abstract class TabFragment extends androidx.fragment.app.Fragment {

    public com.android.billingclient.api.b_2 billingClient;
    public MainActivity activity = null;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * fragment is resumed.
     */
    private BroadcastReceiver subscriptionReceiver = new SubscriptionReceiver();

    public abstract void refreshView();

    public abstract void onIntentReceived(Intent intent);

    public abstract void cancelDialogs();

    public abstract void onSubscriptionChanged(boolean removeAds);

    /**
     * Any failure, such as no view or no activity, is swallowed and the keyboard is left as it is.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the billing client from the activity once the activity has been created; activity
        // must already be set by onAttach.
        billingClient = activity.billingClient;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        activity = (MainActivity) a;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the deprecated Activity overload, which casts unconditionally, this one keeps
        // only contexts that are a MainActivity.
        if (context instanceof MainActivity) activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing here drops items from other tabs; subclasses call super first and then inflate
        // their own menu.
        menu.clear();
    }

    @Override
    public void onDestroy() {
        // Cleared on both destroy and detach, so code that runs later, such as download listeners,
        // must check it for null.
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(subscriptionReceiver);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reapplies the remove-ads preference each time the menu is prepared, covering changes
        // made while the receiver was unregistered.
        boolean removeAdChecked = AppPrefs.isRemoveAds(activity);
        onSubscriptionChanged(removeAdChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(activity).registerReceiver(subscriptionReceiver, new IntentFilter("subscription_updated"));
    }

    /**
     * Rereads the stored preference on each broadcast rather than reading anything from the
     * intent.
     */
    class SubscriptionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean removeAdChecked = AppPrefs.isRemoveAds(context);
            onSubscriptionChanged(removeAdChecked);
        }
    }
}
