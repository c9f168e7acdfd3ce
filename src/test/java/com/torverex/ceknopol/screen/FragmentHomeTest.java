/*
 * Tests the plate form in FragmentHome hosted by MainActivity: province selection, field focus,
 * validation alerts, the Jawa Timur code dialog, and the intent handed to ResultActivity. Each
 * test works on one activity built in the field initialisers; select, type and search change the
 * form, and assertOpened checks the next started intent. The last two tests cover the delayed load
 * of Jawa Timur codes from AppConfig.baseUrl into default SharedPreferences.
 */
package com.torverex.ceknopol.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torverex.ceknopol.MainActivity;
import com.torverex.ceknopol.R;
import com.torverex.ceknopol.Wait;
import com.torverex.ceknopol.utils.AppConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final EditText start = activity.findViewById(R.id.start);
    private final EditText nomor = activity.findViewById(R.id.nomor);
    private final EditText end = activity.findViewById(R.id.end);

    private void select(int province) {
        ((Spinner) activity.findViewById(R.id.spin_wilayah)).setSelection(province, true);
        // The 300 ms idle covers delayed work the selection sets off, so the prefix field is
        // settled before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void type(String prefix, String digits, String suffix) {
        start.setText(prefix);
        nomor.setText(digits);
        end.setText(suffix);
    }

    private void search() {
        activity.findViewById(R.id.search_button).performClick();
        // lets the next click through ButterKnife's debouncing listener
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every passing test enters prefix AD, digits 1234 and suffix xy z in some form; the intent
     * must carry the suffix trimmed and upper-cased as XY Z, and prop as the 1-based province, so
     * select(1) gives 2.
     */
    private void assertOpened(int prop, String kode) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(prop, intent.getIntExtra("prop", 0));
        assertEquals("AD", intent.getStringExtra("start"));
        assertEquals("1234", intent.getStringExtra("nomor"));
        assertEquals("XY Z", intent.getStringExtra("end"));
        assertEquals(kode, intent.getStringExtra("kode"));
    }

    @Test
    public void validPlateOpensResultFromButtonAndSearchKey() {
        select(1);
        start.setText("AD");
        // Filling the prefix moves focus to the digits field, and filling the digits moves it on
        // to the suffix field.
        assertTrue(nomor.hasFocus());
        nomor.setText("1234");
        assertTrue(end.hasFocus());
        end.setText(" xy z ");

        search();
        assertOpened(2, null);
        // The search key on the suffix field must open the result the same way the button does.
        end.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpened(2, null);
    }

    @Test
    public void provinceFillsPrefix() {
        select(2);
        assertEquals("H", start.getText().toString());
        assertTrue(start.isEnabled());
        select(1);
        assertEquals("B", start.getText().toString());
        assertTrue(start.isEnabled());
        // The first province fixes the prefix B and disables the field, while the other two
        // prefill an editable prefix, B for the second and H for Jawa Timur.
        select(0);
        assertEquals("B", start.getText().toString());
        assertFalse(start.isEnabled());
    }

    private void assertAlert(String message) {
        search();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The alert text is expected with a leading newline, and after dismissing it nothing may
        // have been started.
        assertEquals("\n" + message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void incompleteOrWrongPlateShowsAlert() {
        // An empty digits or suffix field gives the incomplete message; letters among the digits
        // or a suffix such as A1 gives the wrong-number message.
        type("B", "", "ABC");
        assertAlert("Silahkan lengkapi nomor kendaraan");
        type("B", "1234", "");
        assertAlert("Silahkan lengkapi nomor kendaraan");
        type("B", "12a4", "ABC");
        assertAlert("Nomor yang dimasukkan salah, silahkan ulangi lagi");
        type("B", "1234", "A1");
        assertAlert("Nomor yang dimasukkan salah, silahkan ulangi lagi");
    }

    @Test
    public void jawaTimurPicksCodeFromDialog() {
        select(2);
        type("AD", "1234", "xy z");
        search();
        // For Jawa Timur the search only opens the code dialog; nothing starts until a code is
        // picked.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView codes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Eight codes, each shown through KodeJatim.toString; clicking item 6 must send its code
        // AE as the kode extra with prop 3.
        assertEquals(8, codes.getAdapter().getCount());
        assertEquals("AE - Madiun, Ngawi, Ponorogo", codes.getAdapter().getItem(6).toString());
        shadowOf(codes).performItemClick(6);
        assertOpened(3, "AE");
    }

    @Test
    public void leavingRightAfterResumeDropsDelayedLoad() {
        // The activity is torn down before 300 ms have passed, and nothing may then be stored
        // under AppConfig.keyPreferenceName.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString(AppConfig.keyPreferenceName, null));
    }

    @Test
    public void resumeKeepsServerCodesOnlyWhenIdIsOne() throws Exception {
        MockWebServer server = new MockWebServer();
        String codes = "{\"id\":1,\"data\":[{\"kode\":\"L\",\"ket\":\"Surabaya\"}]}";
        server.enqueue(new MockResponse().setBody(codes));
        server.enqueue(new MockResponse().setBody("{\"id\":0,\"data\":[]}"));
        // baseUrl is held without a trailing slash, so the one server.url adds is stripped.
        AppConfig.baseUrl = server.url("").toString().replaceAll("/$", "");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The first load answers id 1 with one code, and that raw body is what gets stored.
        Wait.until(() -> codes.equals(prefs.getString(AppConfig.keyPreferenceName, null)));
        // Pausing and resuming triggers a second load, which answers id 0 with empty data; after a
        // further 500 ms of running the looper the stored body must still be the first one.
        controller.pause().resume();
        Wait.until(() -> server.getRequestCount() == 2);
        long settled = System.nanoTime() + 500_000_000L;
        Wait.until(() -> System.nanoTime() > settled);
        assertEquals(codes, prefs.getString(AppConfig.keyPreferenceName, null));
        // The first request went to this path under baseUrl.
        assertEquals("/v3/jatim_kode.php", server.takeRequest().getPath());
        server.shutdown();
    }
}
