/*
 * Tests the path from a tapped news notification: ActivityNotificationLoading either opens
 * InfoActivity for a URL or fetches the post by id and then opens PostDetailActivity, stays open,
 * or closes. The MockWebServer listens on the host and port of url_post_single, so the post
 * requests land on it. post builds the JSON post body, open builds the loading screen and waits up
 * to two seconds for it to close, and next builds whatever it started. The detail tests also cover
 * its text, date, image, link taps and a post replaced by a new intent.
 */
package com.torverex.ceknopol.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.Wait;
import com.torverex.ceknopol.app.TrackedApplication;
import com.torverex.ceknopol.fcm.NotificationItem;
import com.torverex.ceknopol.model.ContentItem;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;

/** The post source is served on url_post_single's own port, on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        Uri posts = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_post_single));
        // The host and port come from the string resource, so the server listens where the app's
        // post URL already points.
        server.start(InetAddress.getByName(posts.getHost()), posts.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static String post(String type, String attachment, String counts) {
        // message holds an HTML link followed by a newline; the detail screen is expected to strip
        // the tag and show the newline as a blank line, giving Jadwal Samsat then keliling.
        return "{\"id\":\"1001\",\"type\":\"" + type + "\",\"message\":\"<a href=\\\"https://samsat.example/\\\">Jadwal</a> Samsat\\nkeliling\","
                + "\"created_time\":\"2020-01-15T10:00:00+0000\",\"attachments\":{\"data\":[" + attachment + "]}" + counts + "}";
    }

    private static final String PHOTO = "{\"type\":\"photo\",\"media\":{\"image\":{\"src\":\"/img.png\"}}}";
    /**
     * Like and comment totals; a post built without them is expected to close the loading screen.
     */
    private static final String COUNTS = ",\"likes\":{\"summary\":{\"total_count\":2}},\"comments\":{\"summary\":{\"total_count\":1}}";

    /** Opens the loading screen for a notification and returns it once it has started something or closed. */
    private ActivityNotificationLoading open(String url, String postId) {
        NotificationItem item = new NotificationItem();
        item.setUrl(url);
        item.setPostId(postId);
        ActivityNotificationLoading loading = Robolectric.buildActivity(ActivityNotificationLoading.class,
                new Intent().putExtra("object", item)).setup().get();
        // The wait ends early only when the screen closes; if it starts an activity and stays
        // open, the full two seconds pass.
        long end = System.nanoTime() + 2_000_000_000L;
        Wait.until(() -> loading.isFinishing() || System.nanoTime() > end);
        return loading;
    }

    /**
     * Takes the intent the previous screen started, checks its target class, and builds that
     * activity from it.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void urlOpensWebPageScreen() {
        // A non-empty URL goes straight to InfoActivity without any request to the server.
        InfoActivity info = next(open("https://samsat.example/", "1001"), InfoActivity.class).get();
        assertEquals(0, server.getRequestCount());

        WebView web = info.findViewById(R.id.webview);
        assertEquals("https://samsat.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("INFO", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());
        // Calling the web client's callbacks by hand shows the progress bar when a page starts and
        // hides it when the page finishes.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://samsat.example/", null);
        assertTrue(info.findViewById(R.id.progressbar).isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://samsat.example/");
        assertFalse(info.findViewById(R.id.progressbar).isShown());
        Wait.until(() -> info.findViewById(R.id.ads_container).isShown());
        // The first hit sent through the tracker carries the screen name under &cd.
        assertEquals("InfoActivity", ((TrackedApplication) info.getApplication()).getTracker().getSentHits().get(0).get("&cd"));
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }

    /** The link opens the text, so a tap on its first character hits it. */
    private static boolean tapFirstCharacter(TextView content) {
        // An ACTION_UP one pixel inside the padding lands on the first character, which belongs to
        // the link; the movement method returns whether it handled the touch.
        return content.getMovementMethod().onTouchEvent(content, (Spannable) content.getText(), MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_UP, content.getTotalPaddingLeft() + 1, content.getTotalPaddingTop() + 1, 0));
    }

    @Test
    public void photoPostOpensPostDetail() throws Exception {
        // Two responses in order: the post, with the photo's src rewritten to the server's own
        // URL, then a 40x30 PNG for that image.
        server.enqueue(new MockResponse().setBody(post("photo", PHOTO.replace("/img.png", server.url("/img.png").toString()), COUNTS)));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // An empty URL counts as no URL, so the post is loaded by id.
        ActivityController<PostDetailActivity> controller = next(open("", "1001"), PostDetailActivity.class);
        PostDetailActivity detail = controller.get();

        // The post is requested under /graph/1001 with a query string.
        assertTrue(server.takeRequest().getPath().startsWith("/graph/1001?"));
        TextView content = detail.findViewById(R.id.tv_content);
        assertEquals("Jadwal Samsat\n\nkeliling", content.getText().toString().trim());
        assertTrue(((TextView) detail.findViewById(R.id.news_date)).getText().toString().contains("2020"));
        ImageView image = detail.findViewById(R.id.image_single);
        Wait.until(() -> image.getDrawable() != null);
        assertEquals("/img.png", server.takeRequest().getPath());
        assertTrue(detail.findViewById(R.id.ads_container).isShown());

        tapFirstCharacter(content);
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://samsat.example/", link.getDataString());

        // A second post delivered as a new intent replaces the shown one; the value given to
        // setImageUrl is what the date line shows here, as the year check after it proves.
        ContentItem other = new ContentItem();
        other.setEnabled(false);
        other.setLink("<a href=\"www.samsat.example\">Berita</a> lain");
        other.setImageUrl("2021-02-01 10:00:00");
        other.setTags(new ArrayList<>());
        controller.newIntent(new Intent().putExtra("post", other));
        assertEquals("Berita lain", content.getText().toString().trim());
        assertTrue(((TextView) detail.findViewById(R.id.news_date)).getText().toString().contains("2021"));
        // no app opens a link without a scheme
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), no app can open the link that lacks a scheme, yet the touch
        // must still be reported as handled and nothing may throw.
        assertTrue(tapFirstCharacter(content));
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void albumPostHidesSinglePhoto() {
        // An album attachment holding two photos hides the single-image view.
        server.enqueue(new MockResponse().setBody(post("photo", "{\"type\":\"album\",\"subattachments\":{\"data\":["
                + PHOTO + "," + PHOTO + "]}}", COUNTS)));
        PostDetailActivity detail = next(open(null, "1001"), PostDetailActivity.class).get();
        assertEquals(View.GONE, detail.findViewById(R.id.image_single).getVisibility());
    }

    @Test
    public void otherPostStaysWhileErrorsAndMissingFieldsClose() throws Exception {
        // Three responses taken in order by the next three opens: a status post, a 404 with an
        // error body, and a photo post without counts.
        server.enqueue(new MockResponse().setBody(post("status", PHOTO, COUNTS)));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"error\":{}}"));
        server.enqueue(new MockResponse().setBody(post("photo", PHOTO, "")));
        // The value abc does not lead to InfoActivity; the post fetched for 1003, of type status,
        // leaves the screen open with nothing started.
        ActivityNotificationLoading loading = open("abc", "1003");
        assertFalse(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());

        // The 404 error closes the screen, as do the photo post without like and comment counts
        // and, once the server is shut down, the refused connection.
        assertTrue(open(null, "9").isFinishing());
        assertTrue(open(null, "1001").isFinishing());
        server.shutdown();
        assertTrue(open(null, "1001").isFinishing());
    }
}
