/*
 * Supplies the three tabs of a view pager: a browser page, an action handler page and a downloads
 * page, each titled from a string resource. getItem creates a fresh fragment per position.
 * instantiateItem records the tag the fragment manager gave that fragment under its position, and
 * destroyItem drops it. getFragment and getCurrentFragment use that record to find the live
 * fragment again through the same fragment manager. The behavior flag passed to the superclass
 * keeps only the current tab resumed.
 */
package com.torletor.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torletor.fbdownloader.callbacks.ActionHandler;
import com.torletor.fbdownloader.callbacks.BrowserFragment;
import com.torletor.fbdownloader.callbacks.DownloadManager;
import com.torletor.fbdownloader.callbacks.TabFragment;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

public class DownloadPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final Context context;
    private FragmentManager fragmentManager;
    /**
     * Maps a position to its fragment's tag; an entry exists only between instantiateItem and
     * destroyItem for that position.
     */
    private SparseArray<String> fragmentTags = new SparseArray<>();

    /**
     * Tab titles in page order; the array's length of 3 fixes getCount, so positions run from 0 to
     * 2.
     */
    private static final int[] TAB_TITLE_IDS = new int[]{R.string.browserFragmentTitle, R.string.urlFragmentTitle, R.string.downloadedVideosFragmentTitle};


    /**
     * Looks the fragment up by its recorded tag and casts it to TabFragment, so every page
     * fragment is expected to be one.
     */
    public TabFragment getFragment(int position) {
        return (TabFragment) this.fragmentManager.findFragmentByTag(this.fragmentTags.get(position)); }

    public TabFragment getCurrentFragment(androidx.viewpager.widget.ViewPager viewPager) {
        return (TabFragment) this.fragmentManager.findFragmentByTag(this.fragmentTags.get(viewPager.getCurrentItem())); }

    public DownloadPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragmentManager = fm; }

    @Override
    public void destroyItem(View container, int position, Object object) {
        this.fragmentTags.remove(position);
        super.destroyItem(container, position, object); }

    @Override
    public int getCount() {
        return TAB_TITLE_IDS.length; }

    /**
     * Each page receives an "index" argument equal to its position: 0 for the browser, 1 for the
     * action handler, 2 for the downloads list.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle(1);
        Fragment fragment = null;
        switch (position) {
            case 0:
                args.putInt("index", position);
                fragment = new BrowserFragment();
                break;
            case 1:
                args.putInt("index", position);
                fragment = new ActionHandler();
                break;
            case 2:
                args.putInt("index", position);
                fragment = new DownloadManager();
                break; }
        fragment.setArguments(args);
        return fragment; }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(TAB_TITLE_IDS[position]); }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The superclass has already added or reattached the fragment at this point, so its tag is
        // final. Recording it here is what lets getFragment find the fragment later.
        this.fragmentTags.put(position, fragment.getTag());
        return fragment; }

    @Override
    public Object instantiateItem(View container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.fragmentTags.put(position, fragment.getTag());
        return fragment; }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragmentTags.remove(position);
        super.destroyItem(container, position, object); }
}
