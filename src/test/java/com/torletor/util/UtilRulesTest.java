package com.torletor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torletor.TestSupport;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Speed labels, the stored flags and the interstitial's request counting. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetAds() throws Exception {
        TestSupport.resetAds();
    }

    private static Field field(String name) throws Exception {
        Field field = InterstitialAds.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void speedUsesDecimalUnits() {
        assertEquals("", SpeedFormatter.formatSpeed(context, -1));
        assertEquals("999 B/s", SpeedFormatter.formatSpeed(context, 999));
        assertEquals("1.5 KB/s", SpeedFormatter.formatSpeed(context, 1500));
        assertEquals("1.23 MB/s", SpeedFormatter.formatSpeed(context, 1234567));
    }

    @Test
    public void flagsKeepTheirDefaultsUntilSet() {
        assertTrue(AppPrefs.isFirstNew(context));
        assertFalse(AppPrefs.isRemoveAds(context));
        assertFalse(AppPrefs.isPermissionsDeniedBefore(context));
        AppPrefs.setFirstNew(context, false);
        AppPrefs.setRemoveAds(context, true);
        AppPrefs.setPermissionsDeniedBefore(context, true);
        assertFalse(AppPrefs.isFirstNew(context));
        assertTrue(AppPrefs.isRemoveAds(context));
        assertTrue(AppPrefs.isPermissionsDeniedBefore(context));
    }

    @Test
    public void requestsCountUpToTheNextShowOnly() throws Exception {
        InterstitialAds.showAd(context);
        assertEquals(context, field("appContext").get(null));
        // No ad is ever ready, so showing rolls the counter back.
        InterstitialAds.showAd(context);
        assertEquals(0, field("showCounter").getInt(null));
        field("showCounter").setInt(null, 1);
        for (int i = 0; i < 4; i++) InterstitialAds.countRequest(context);
        assertEquals(3, field("showCounter").getInt(null));
        AppPrefs.setRemoveAds(context, true);
        field("showCounter").setInt(null, 0);
        InterstitialAds.showAd(context);
        assertEquals(0, field("showCounter").getInt(null));
    }
}
