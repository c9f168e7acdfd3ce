package com.torverex.ceknopol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torverex.ceknopol.model.KodeJatim;
import com.torverex.ceknopol.screen.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (not part of the test run):
 * {@code mvn -B -q test -Dtest=AppStart} starts MyApp and MainActivity and prints what the screen
 * shows. With {@code -Dplate="<province 1-3> <prefix> <digits> <suffix> [Jawa Timur code]"} it
 * types that plate into the form, searches, and prints the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        String plate = System.getProperty("plate");
        if (plate == null) return;

        String[] parts = plate.trim().split(" +");
        ((Spinner) activity.findViewById(R.id.spin_wilayah)).setSelection(Integer.parseInt(parts[0]) - 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) activity.findViewById(R.id.start)).setText(parts[1]);
        ((EditText) activity.findViewById(R.id.nomor)).setText(parts[2]);
        ((EditText) activity.findViewById(R.id.end)).setText(parts[3]);
        activity.findViewById(R.id.search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (parts.length > 4) {
            ListView codes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < codes.getAdapter().getCount(); i++) {
                if (((KodeJatim) codes.getAdapter().getItem(i)).getKode().equals(parts[4])) shadowOf(codes).performItemClick(i);
            }
        }
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Wait.until(() -> result.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        print(result);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + field.getText() + "] (" + field.getHint() + ")" + (field.isEnabled() ? "" : " fixed"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
