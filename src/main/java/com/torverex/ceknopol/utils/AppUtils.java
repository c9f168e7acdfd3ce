/*
 * Static Android helpers used across the app: unit conversion, banner ad setup, asset reading,
 * date reformatting, status bar colour, keyboard hiding and a styled alert dialog. initAppConfig
 * fills AppConfig from the package info and resources, and should run before anything reads
 * AppConfig.baseUrl. AppUtils has no fields, so the methods keep no state of their own between
 * calls.
 */
package com.torverex.ceknopol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torverex.ceknopol.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class AppUtils {

    /**
     * Scales by the screen's physical horizontal dpi over the 160 dpi baseline rather than by the
     * logical density, then rounds; for example 10 dp at an xdpi of 320 gives 10 × 2.0 = 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * The container must be a RelativeLayout. The banner is centred horizontally in it, and the
     * container is made visible only from the listener's onAdLoaded() callback. The view is
     * returned so the caller can manage its lifecycle.
     */
    public static AdView addBannerAd(Context context, final RelativeLayout bannerContainer) {
        final AdView bannerAdView = new AdView(context);
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Add the AdView to the view hierarchy.
        bannerContainer.addView(bannerAdView);

        // After addView the container has given the banner default RelativeLayout.LayoutParams,
        // which is why this cast holds and the centring rule can be added.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAdView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerAdView.setLayoutParams(params);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        return bannerAdView;
    }

    public static String readAssetText(Context context, String filename) {

        String text = null;
        try {

            InputStream is = context.getAssets().open(filename);

            // The buffer is sized from is.available() and filled by a single read, then decoded as
            // UTF-8; any IOException from open, read, close or decoding yields null instead of
            // text.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            text = new String(buffer, "UTF-8");

        } catch (IOException ex) {

            return null;

        }
        return text;
    }

    /**
     * Parses value with the offset pattern and prints it without the 'T' or the offset; both
     * formatters use the device's default time zone, so the printed time is shifted into it. Any
     * parse failure or other exception returns null.
     */
    public static String convertIsoDate(String value) {
        SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        SimpleDateFormat OUTPUTDATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return OUTPUTDATEFORMAT.format(ISO8601DATEFORMAT.parse(value));
        } catch (Exception e) {
            return null;
        }
    }

    public static void setStatusBarColor(Activity act, int color) {
        // Below API 21 the method does nothing; the flag changes first let the window draw its own
        // status bar background, without which setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(color);
        }
    }

    /**
     * Builds AppConfig.appVersion as CEKPAJAK_ plus the installed version name and loads baseUrl
     * from R.string.url_base. If the package lookup fails, versionName keeps its default and the
     * result is CEKPAJAK_CEKPAJAK_; if the version name is null, appVersion keeps its previous
     * value.
     */
    public static void initAppConfig(Context app) {
        String versionName = "CEKPAJAK_";
        try {

            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException nnfe) {
        }

        if (versionName != null) {
            AppConfig.appVersion = "CEKPAJAK_" + versionName;
        }
        AppConfig.baseUrl = app.getResources().getString(R.string.url_base);
    }


    /**
     * The view's window token selects the window whose soft keyboard is closed.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns silently when appContext is null; otherwise it must be an Activity, because its
     * layout inflater is taken through a cast. color is a colour resource id resolved by
     * ContextCompat, not a colour value.
     */
    public static void showAlertDialog(Context appContext, String title, int color, String message,
                                       String positiveBtnText, String negativeBtnText,
                                       DialogInterface.OnClickListener positiveBtnClickListener, DialogInterface.OnClickListener negativeBtnClickListener) {

        if (appContext == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater lf = ((Activity) appContext).getLayoutInflater();

        View tview = lf.inflate(R.layout.alert_title, null);

        TextView txt = tview.findViewById(R.id.txt);
        // Concatenating with "" turns a null title into the text "null" instead of failing.
        txt.setText("" + title);

        RelativeLayout container = tview.findViewById(R.id.container);
        container.setBackgroundColor(ContextCompat.getColor(appContext, color));

        builder.setCustomTitle(tview);

        // The leading newline leaves a blank line between the custom title and the message text.
        builder.setMessage("\n" + message);

        // Each button is added only when its text is non-null, so passing null for both shows a
        // dialog without buttons.
        if (positiveBtnText != null) {
            builder.setPositiveButton(positiveBtnText, positiveBtnClickListener);
        }

        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, negativeBtnClickListener);
        }

        builder.show();
    }


}
