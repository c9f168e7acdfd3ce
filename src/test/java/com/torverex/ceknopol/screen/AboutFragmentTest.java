/*
 * Tests the about screen opened from MainActivity's options menu: its version text, the rate and
 * share rows, and that back returns to FragmentHome. click performs a row's click, runs the main
 * looper and returns the intent the activity tried to start.
 */
package com.torverex.ceknopol.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torverex.ceknopol.MainActivity;
import com.torverex.ceknopol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    /**
     * The app's web store address, expected as the last line of the share text and as the rate
     * fallback.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.torverex.ceknopol";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void openAbout() {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuShowsVersionAndRateAndShareStartIntents() {
        openAbout();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(activity.findViewById(R.id.text_tentang).isShown());

        assertEquals(Uri.parse("market://details?id=com.torverex.ceknopol"), click(R.id.lin_rate).getData());
        Intent chooser = click(R.id.lin_share);
        // Share goes through a chooser titled Share; the actual text/plain intent is carried in
        // its EXTRA_INTENT.
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Cek Pajak Kendaraan", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE));

        // Back pops the about transaction that was added to the back stack.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentHome);
    }

    @Test
    public void rateFallsBackToWebStoreWithoutMarketApp() {
        // Only a browser resolves the web store intent, and checkActivities(true) makes starting
        // any unresolvable intent fail, so the market link cannot open and rate must fall back to
        // the web address.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        openAbout();

        assertEquals(Uri.parse(STORE), click(R.id.lin_rate).getData());
    }
}
