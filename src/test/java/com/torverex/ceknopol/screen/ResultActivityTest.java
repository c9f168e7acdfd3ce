package com.torverex.ceknopol.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.Wait;
import com.torverex.ceknopol.app.TrackedApplication;
import com.torverex.ceknopol.utils.AppConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        AppConfig.baseUrl = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private ResultActivity open(int prop, String kode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("prop", prop).putExtra("start", "B").putExtra("nomor", "1234").putExtra("end", "ABC");
        if (kode != null) intent.putExtra("kode", kode);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        Wait.until(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsTheRecordAndSharesIt() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"success\",\"data\":[{\"MERK\":\"Honda\"},{\"TOTAL\":\"Rp 280.000\"}]}"));
        ResultActivity activity = open(3, "L");

        RecordedRequest request = server.takeRequest();
        assertEquals("/v3/api.php?prop=3&start=B&nomor=1234&end=ABC&kode=L&versi=" + AppConfig.appVersion, request.getPath());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("JAWA TIMUR", toolbar.getSubtitle().toString());
        LinearLayout rows = activity.findViewById(R.id.container);
        assertEquals("MERK: ", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Honda", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(4, rows.getChildCount());
        assertTrue(activity.findViewById(R.id.con_container).isShown());
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nMERK: HONDA\nTOTAL: RP 280.000\n"));

        assertEquals("ResultActivity", ((TrackedApplication) activity.getApplication()).getTracker()
                .getSentHits().get(0).get("&cd"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPlateBadAnswerOrNoServerShowFailurePanel() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"failed\"}"));
        server.enqueue(new MockResponse().setBody("<html>error</html>"));
        for (int i = 0; i < 3; i++) {
            if (i == 2) server.shutdown();
            ResultActivity activity = open(1, null);
            assertTrue(activity.findViewById(R.id.bad_container).isShown());
            assertFalse(activity.findViewById(R.id.con_container).isShown());
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        }
    }
}
