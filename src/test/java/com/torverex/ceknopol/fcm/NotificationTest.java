/*
 * Tests the Firebase message path: receive builds a RemoteMessage bundle and passes it to
 * MyFirebaseMessagingService, which is expected to schedule job 1 for NotifJobService. Running
 * that job leads to a notification with id 7, which posted waits for. Images come from a
 * MockWebServer, and the third test drives NotifService directly with a failing download. The
 * server is shut down after each test, whether it was used or not.
 */
package com.torverex.ceknopol.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;

import com.google.firebase.messaging.RemoteMessage;
import com.torverex.ceknopol.MainActivity;
import com.torverex.ceknopol.Wait;
import com.torverex.ceknopol.screen.ActivityNotificationLoading;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Every message carries notification id 7 and post id 1001 with an empty url; imgurl is left
     * out entirely when null, so the service sees a message with no image.
     */
    private void receive(String from, String imgurl) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("id", "7");
        bundle.putString("postid", "1001");
        bundle.putString("title", "Samsat keliling");
        bundle.putString("desc", "Jadwal hari ini");
        bundle.putString("url", "");
        if (imgurl != null) bundle.putString("imgurl", imgurl);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private Notification posted() {
        // The notification appears after work on another thread, so the looper is run until id 7
        // has been posted.
        Wait.until(() -> shadowOf(notifications).getNotification(7) != null);
        return shadowOf(notifications).getNotification(7);
    }

    private static Bitmap largeIcon(Notification notification, Context context) {
        return ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
    }

    @Test
    public void newsMessageEndsInNotificationWithImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 90x60 PNG is served; the icon is then expected at 30x20, a third of each side, which
        // keeps the 3:2 ratio.
        Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        receive("/topics/news", server.url("/images/news.png").toString());

        JobInfo job = jobs.getPendingJob(1);
        assertEquals(NotifJobService.class.getName(), job.getService().getClassName());
        // The scheduler here only records the pending job, so the job service is created and
        // started by hand with null parameters.
        Robolectric.buildService(NotifJobService.class).create().get().onStartJob(null);

        Notification notification = posted();
        assertEquals("Samsat keliling", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jadwal hari ini", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Cek Pajak Kendaraan", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("info", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Bitmap icon = largeIcon(notification, app);
        assertEquals(30, icon.getWidth());
        assertEquals(20, icon.getHeight());

        // A tap opens a stack of two intents: MainActivity below and ActivityNotificationLoading
        // on top.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(ActivityNotificationLoading.class.getName(), opens[1].getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back unpacks the extras as a real delivery
        // would; NotificationItem's class loader is set so getParcelableExtra can rebuild the
        // item.
        Parcel parcel = Parcel.obtain();
        opens[1].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent tapped = Intent.CREATOR.createFromParcel(parcel);
        tapped.setExtrasClassLoader(NotificationItem.class.getClassLoader());
        NotificationItem item = tapped.getParcelableExtra("object");
        assertEquals("1001", item.getPostId());
        assertEquals("Jadwal hari ini", item.getDescription());
        assertEquals(server.url("/images/news.png").toString(), item.getImageUrl());
    }

    @Test
    public void messageWithoutImageOrFromAnotherSenderIsNotShown() {
        // Two messages that must both be dropped: one from the news topic without imgurl, and one
        // with an image from another topic; neither may leave a pending job.
        receive("/topics/news", null);
        receive("/topics/other", "http://127.0.0.1/x.png");
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void serviceFallsBackToLauncherIconWhenDownloadFails() throws Exception {
        // The image request gets a 404, yet notification 7 must still be posted, with a large icon
        // 48 pixels wide, the launcher-icon fallback.
        server.enqueue(new MockResponse().setResponseCode(404));
        NotificationItem item = new NotificationItem();
        item.setId(7);
        item.setTitle("Samsat keliling");
        item.setImageUrl(server.url("/images/missing.png").toString());
        // startCommand(0, 1) delivers the item intent through onStartCommand.
        Robolectric.buildService(NotifService.class, new Intent().putExtra("object", item)).create().startCommand(0, 1);

        Bitmap icon = largeIcon(posted(), app);
        assertEquals(48, icon.getWidth());
    }
}
