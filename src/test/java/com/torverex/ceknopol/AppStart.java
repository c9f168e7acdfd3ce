/*
 * Drives the app under Robolectric from the command line and prints each screen as text. start
 * builds MainActivity, runs the main looper so the form's fragment is attached, and prints it.
 * Then, depending on the plate and news system properties, search fills the form and follows the
 * started ResultActivity, and openNews hands a NotificationItem to ActivityNotificationLoading and
 * follows whatever it starts. Both paths block on Wait.until until background work has come back
 * to the main looper, and both end in the recursive print walk over the visible view tree.
 */
package com.torverex.ceknopol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torverex.ceknopol.fcm.NotificationItem;
import com.torverex.ceknopol.model.KodeJatim;
import com.torverex.ceknopol.screen.ActivityNotificationLoading;
import com.torverex.ceknopol.screen.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (not part of the test run):
 * {@code mvn -B -q test -Dtest=AppStart} starts MyApp and MainActivity and prints what the screen
 * shows. With {@code -Dplate="<province 1-3> <prefix> <digits> <suffix> [Jawa Timur code]"} it
 * types that plate into the form, searches, and prints the result screen. With
 * {@code -Dnews=<a post id or a url>} it opens a news notification's target, as a tap on it does,
 * and prints the screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the fragment transaction committed in onCreate and any other posted work, so
        // the form's views exist before findViewById and print.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        // Both properties may be given in one run; search runs before openNews, and each step is
        // skipped when its property is absent.
        if (System.getProperty("plate") != null) search(activity, System.getProperty("plate"));
        if (System.getProperty("news") != null) openNews(System.getProperty("news"));
    }

    private static void search(MainActivity activity, String plate) {
        // Splits on runs of spaces, so "3 AD 1234 XYZ AE" gives five parts; parts[0] is 1-based,
        // so 3 becomes spinner position 2, and parts[4] is used only when present.
        String[] parts = plate.trim().split(" +");
        ((Spinner) activity.findViewById(R.id.spin_wilayah)).setSelection(Integer.parseInt(parts[0]) - 1, true);
        // The selection writes a prefix into the start field, so its work is given 300 ms to
        // settle before parts[1] replaces that prefix; otherwise the province's prefix could land
        // after the typed one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) activity.findViewById(R.id.start)).setText(parts[1]);
        ((EditText) activity.findViewById(R.id.nomor)).setText(parts[2]);
        ((EditText) activity.findViewById(R.id.end)).setText(parts[3]);
        activity.findViewById(R.id.search_button).performClick();
        // Lets the click's posted work run, including showing the Jawa Timur code dialog when that
        // province is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // A fifth part picks the Jawa Timur area code: each item in the dialog's list is compared
        // by its KodeJatim code and the matching one is clicked; with no match nothing is clicked.
        if (parts.length > 4) {
            ListView codes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < codes.getAdapter().getCount(); i++) {
                if (((KodeJatim) codes.getAdapter().getItem(i)).getKode().equals(parts[4])) shadowOf(codes).performItemClick(i);
            }
        }
        // Robolectric only records the start request, so the intent MainActivity asked to start is
        // taken from its shadow and used to build ResultActivity with the same extras.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The result screen counts as loaded once its progress bar is gone.
        Wait.until(() -> result.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        print(result);
    }

    private static void openNews(String target) throws Exception {
        NotificationItem item = new NotificationItem();
        // A target containing a slash is treated as a URL and anything else as a post id, so 1001
        // sets postId.
        if (target.contains("/")) item.setUrl(target);
        else item.setPostId(target);
        ActivityNotificationLoading loading = Robolectric.buildActivity(ActivityNotificationLoading.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNotificationLoading.class).putExtra("object", item)).setup().get();
        // The 5 s deadline is part of the condition so Wait.until returns instead of failing when
        // the loading screen neither starts anything nor closes; that case is reported as closed
        // or stays open below.
        long end = System.nanoTime() + 5_000_000_000L;
        Wait.until(() -> loading.isFinishing() || shadowOf(loading).peekNextStartedActivity() != null
                || System.nanoTime() > end);
        Intent next = shadowOf(loading).getNextStartedActivity();
        if (next == null) {
            System.out.println("== ActivityNotificationLoading " + (loading.isFinishing() ? "closed" : "stays open"));
            return;
        }
        // Builds whichever activity the loading screen started, from the class name in its intent.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ImageView image = shown.findViewById(R.id.image_single);
        // Waits for the single image only when that screen has one showing; a null, hidden or
        // already filled image ends the wait at once.
        Wait.until(() -> image == null || !image.isShown() || image.getDrawable() != null);
        print(shown);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // The checks run from most to least specific: EditText comes before TextView because an
        // EditText is a TextView, an empty TextView prints nothing, and only a ViewGroup that
        // matched nothing earlier is walked into.
        if (view instanceof WebView) {
            System.out.println("[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println("[image " + image.getWidth() + "x" + image.getHeight() + "]");
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            // Prints the text and hint and marks a disabled field as fixed, so the prefix locked
            // for the first province prints as [B] (hint) fixed.
            System.out.println("[" + field.getText() + "] (" + field.getHint() + ")" + (field.isEnabled() ? "" : " fixed"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
