/*
 * Walks the start-up screens: SplashScreenActivity waits one second of looper time, finishes and
 * forwards the shared EXTRA_TEXT to either the intro (HelpActivity) or MainActivity. The splash
 * picks the intro, flagged with shouldStartActivity, while the first-run flag is set or the
 * storage permissions are missing, and MainActivity once both are settled. The intro's DONE clears
 * the first-run flag and requests the permissions, and starts MainActivity only after they are
 * granted. A GET_CONTENT request keeps its action and gains FLAG_ACTIVITY_FORWARD_RESULT on the
 * way to MainActivity.
 */
package com.torletor.fbdownloader.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torletor.util.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash hand-over and the intro's Done/Skip with the storage permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The two storage permission names, in the order the intro is expected to request them.
     */
    private static final String W = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String R = "android.permission.READ_EXTERNAL_STORAGE";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent splash() {
        return splash(Intent.ACTION_SEND);
    }

    private Intent splash(String action) {
        Intent in = new Intent(action).putExtra(Intent.EXTRA_TEXT, "shared");
        SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class, in).setup().get();
        // Nothing is started before the delay, so idling one second is what triggers the
        // hand-over.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("shared", next.getStringExtra(Intent.EXTRA_TEXT));
        return next;
    }

    private static Button button(View v, String text) {
        // A depth-first search for a Button whose text matches exactly, case included; null if
        // none matches.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void splashChoosesIntroOrMain() {
        Intent next = splash();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("shouldStartActivity", false));
        AppPrefs.setFirstNew(app, false);
        // Clearing the first-run flag alone is not enough: without the permissions the splash
        // still opens the intro.
        assertEquals(HelpActivity.class.getName(), splash().getComponent().getClassName());
        shadowOf(app).grantPermissions(W, R);
        next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("shouldStartActivity"));
    }

    @Test
    public void introDoneAsksPermissionsThenStartsMain() {
        Intent in = new Intent(app, HelpActivity.class).putExtra("shouldStartActivity", true)
                .putExtra(Intent.EXTRA_TEXT, "shared");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, in).setup().get();
        View root = help.getWindow().getDecorView();
        // On a first-run intro the SKIP button is hidden, so the user has to page through to DONE.
        assertEquals(View.GONE, button(root, "SKIP").getVisibility());
        button(root, "NEXT").performClick();
        button(root, "NEXT").performClick();
        button(root, "DONE").performClick();
        assertFalse(AppPrefs.isFirstNew(app));
        // Without the permissions, DONE clears the first-run flag and asks for them but stays
        // open.
        assertFalse(help.isFinishing());
        assertArrayEquals(new String[]{W, R}, shadowOf(help).getLastRequestedPermission().requestedPermissions);
        // Clearing the started intents makes the next check see only what the second DONE starts.
        shadowOf(help).clearNextStartedActivities();

        shadowOf(app).grantPermissions(W, R);
        button(root, "DONE").performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("shouldStartActivity"));
        assertEquals("shared", next.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(help.isFinishing());

        HelpActivity again = Robolectric.buildActivity(HelpActivity.class, in).setup().get();
        // With the first-run flag now cleared, a second intro offers SKIP.
        assertEquals(View.VISIBLE, button(again.getWindow().getDecorView(), "SKIP").getVisibility());
    }

    @Test
    public void pickRequestForwardsItsResultToMain() throws Exception {
        shadowOf(app).grantPermissions(W, R);
        // In a fresh test the first-run flag is set, so this splash leads to the intro even with
        // permissions granted.
        Intent intro = splash(Intent.ACTION_GET_CONTENT);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intro).setup().get();
        View root = help.getWindow().getDecorView();
        button(root, "NEXT").performClick();
        button(root, "NEXT").performClick();
        button(root, "DONE").performClick();
        // Both routes, intro then main and the later splash straight to main, must keep
        // GET_CONTENT and forward the result, so a file picked in MainActivity goes back to the
        // original caller.
        for (Intent main : new Intent[]{shadowOf(help).getNextStartedActivity(), splash(Intent.ACTION_GET_CONTENT)}) {
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(Intent.ACTION_GET_CONTENT, main.getAction());
            assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        }
        int mode = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode;
        // singleTop is read from the manifest for MainActivity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, mode);
    }
}
