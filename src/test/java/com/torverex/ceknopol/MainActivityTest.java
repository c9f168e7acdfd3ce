/*
 * Checks that a fresh MainActivity shows FragmentHome with the province spinner, the digits field
 * and the search button, and that the running Application is the one MyApp exposes.
 */
package com.torverex.ceknopol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.torverex.ceknopol.app.MyApp;
import com.torverex.ceknopol.screen.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsPlateFormWithProvinces() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentHome);
        Spinner spinner = activity.findViewById(R.id.spin_wilayah);
        // Three provinces, with the first selected by default and Jawa Timur at position 2, the
        // index the form tests select to reach the code dialog.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("JAWA BARAT", spinner.getSelectedItem());
        assertEquals("JAWA TIMUR", spinner.getAdapter().getItem(2));
        assertTrue(activity.findViewById(R.id.nomor).isShown());
        assertTrue(activity.findViewById(R.id.search_button).isShown());
        // assertSame requires MyApp.getInstance to return the very Application object Robolectric
        // created.
        assertSame(activity.getApplication(), MyApp.getInstance());
    }
}
