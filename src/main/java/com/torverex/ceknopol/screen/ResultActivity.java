/*
 * Requests details for the plate parts and code passed in the launching Intent and lists them as
 * label and value rows. onCreate reads the extras and, after a 300 ms delay, fetchResult calls the
 * API; its callback either renders the returned data array through handleResponse and addRows or
 * shows the error panel. The share menu item shows only once loading has ended without an error,
 * and shareResult turns the same stored array into plain text. A banner ad and an analytics screen
 * hit follow the activity lifecycle.
 */
package com.torverex.ceknopol.screen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.app.TrackedApplication;
import com.torverex.ceknopol.utils.AppConfig;
import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;
import com.torverex.ceknopol.utils.SecureOkHttpUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {
  private String logTag = ResultActivity.class.getSimpleName();
    private String platePrefix;
    private String plateSuffix;
    private String plateNumber;
    private String code;

    /**
     * container receives the rows; con_container wraps the result and bad_container the error
     * state, and their visibility also drives the share item.
     */
    @BindView(R.id.container) LinearLayout container;
    @BindView(R.id.progressbar) ProgressBar progressBar;
    @BindView(R.id.con_container) LinearLayout con_container;
    @BindView(R.id.bad_container) LinearLayout bad_container;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ads_container) RelativeLayout adsContainer;
    private Tracker analyticsTracker;
    private Handler handler = new Handler();
    /**
     * Last data array from a success response, kept for sharing; null until one with a data array
     * arrives.
     */
    private JSONArray resultData;
    /**
     * One-based province number, read as provinces[propType - 1] in updateTitles, so it must be at
     * least 1.
     */
    private int propType = 1;
    /**
     * Top margin in pixels above each label; replaced by 4 dp in updateTitles, which runs in
     * onCreate before the delayed fetch adds any rows.
     */
    private int rowMargin = 8;
    private AdView adView;

    /**
     * Each row is two stacked TextViews in container: a small grey label ending in ": " and a bold
     * white value, both selectable so they can be copied.
     */
    private void addRow(String key, String value) {
        TextView keyView = new TextView(this);
        LinearLayout.LayoutParams keyParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keyParam.setMargins(0, this.rowMargin, 0, 0);
        keyView.setLayoutParams(keyParam);
        keyView.setTextColor(ContextCompat.getColor(this, R.color.white_grey));
        keyView.setText(key + ": ");
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        keyView.setTextIsSelectable(true);
        this.container.addView(keyView);
        TextView valueView = new TextView(this);
        valueView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        valueView.setTextColor(Color.WHITE);
        valueView.setText(value);
        valueView.setTextIsSelectable(true);
        valueView.setTypeface(valueView.getTypeface(), Typeface.BOLD);
        this.container.addView(valueView);
    }

    private void addRows(JSONArray dataArray) {
        JSONObject dataItem;
        String keyItem;
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                dataItem = dataArray.getJSONObject(i);
                // Only the first key of each object is used, e.g. {"a":"b"} gives label "a: " and
                // value "b"; an empty object or a non-object entry throws and is skipped silently.
                keyItem = dataItem.keys().next();
                addRow(keyItem, dataItem.optString(keyItem));
            } catch (Exception e) {
            }
        }
    }

    private void handleResponse(String res) {
        try {
            JSONObject response = new JSONObject(res);
            // Any status other than exactly "success", a missing one included, shows the error
            // panel and adds no rows.
            if (!response.optString("status").equals("success")) {
                this.bad_container.setVisibility(View.VISIBLE);
            } else {
                // If data is absent, resultData becomes null and addRows throws on it, so the
                // catch below shows the error panel instead.
                this.resultData = response.optJSONArray("data");
                addRows(this.resultData);
                this.con_container.setVisibility(View.VISIBLE);
                this.bad_container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugLog.logError(this.logTag, e.toString());
            this.bad_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before a successful load; otherwise builds a header, one "key: VALUE" line per
     * item with only the value upper-cased, and a closing line with the store link, then offers it
     * through the system chooser.
     */
    private void shareResult() {
        if (this.resultData == null) {
            return;
        }
        String logString = "==========\nPAJAK KENDARAAN BERMOTOR\n==========";
        for (int i = 0; i < this.resultData.length(); i++) {
            try {
                JSONObject dataItem = this.resultData.getJSONObject(i);
                String keyItem = dataItem.keys().next();
                String valueItem = dataItem.optString(keyItem);
                logString = logString + "\n" + keyItem + ": " + valueItem.toUpperCase();
            } catch (Exception e) {
            }
        }
        String finalLogString = logString + "\n=== Download Aplikasi Cek Pajak Kendaraan ==="
                + "\nhttps://play.google.com/store/apps/details?id=com.torverex.ceknopol";
        DebugLog.logInfo(this.logTag, finalLogString);

        try {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
            share_intent.putExtra(Intent.EXTRA_TITLE, this.getString(R.string.app_name));
            share_intent.putExtra(Intent.EXTRA_TEXT, finalLogString);
            startActivity(Intent.createChooser(share_intent, "Share"));
        } catch (Exception e) {
            DebugLog.logError(this.logTag, " shareMe semua: " + e.toString());
        }
    }

    private void fetchResult() {
        // Shows only the progress bar and refreshes the menu so the share item is hidden while
        // loading.
        this.progressBar.setVisibility(View.VISIBLE);
        this.con_container.setVisibility(View.GONE);
        this.bad_container.setVisibility(View.GONE);
        invalidateOptionsMenu();
        // Fields are joined as given, e.g. propType 1 with parts A, 1 and B gives
        // prop=1&start=A&nomor=1&end=B&kode= followed by the code and version.
        String params = "prop=" + this.propType + "&start=" + this.platePrefix + "&nomor=" + this.plateNumber + "&end=" + this.plateSuffix + "&kode=" + this.code + "&versi=" + AppConfig.appVersion;

        SecureOkHttpUtils.getInstance().request(AppConfig.baseUrl + "/v3/api.php?" + params, this.logTag, new SecureOkHttpUtils.SecureResponseCallback() {
            @Override
            public void onSuccess(final String res) {
                DebugLog.logInfo(logTag, res);
                handleResponse(res);
                // The progress bar is hidden after handleResponse so the menu refresh that follows
                // sees the final panel state.
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            @Override
            public void onError(final String errorCode) {
                DebugLog.logError(logTag, errorCode);
                // On a request error the result panel stays hidden and the error panel shows,
                // which also keeps the share item hidden.
                con_container.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                bad_container.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // This title is replaced by updateTitles at the end of onCreate.
        getSupportActionBar().setTitle("Cari");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateTitles() {
        this.rowMargin = AppUtils.dpToPx(this, 4);
        this.toolbar.setTitle("INFO PAJAK KENDARAAN");
        this.toolbar.setSubtitle("" + FragmentHome.provinces[this.propType - 1]);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);
        setupToolbar();
        adView = AppUtils.addBannerAd(this, this.adsContainer);
        // The Application must be a TrackedApplication, or this cast throws.
        analyticsTracker = ((TrackedApplication) getApplication()).getTracker();
        Bundle extras = getIntent().getExtras();
        // Without extras no request is made, and propType keeps its default of 1 for the subtitle.
        if (extras != null) {
            this.propType = extras.getInt("prop");
            this.platePrefix = extras.getString("start");
            this.plateNumber = extras.getString("nomor");
            this.plateSuffix = extras.getString("end");
            this.code = extras.getString("kode");
            // Posting with a 300 ms delay makes the fetch run after onCreate returns, by which
            // time updateTitles has set rowMargin.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResultActivity.this.fetchResult();
                }
            }, 300);
        }
        updateTitles();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Share shows only when loading has ended and no error is displayed.
        boolean shareVisible = this.progressBar.getVisibility() != View.VISIBLE
                && this.bad_container.getVisibility() != View.VISIBLE;
        menu.findItem(R.id.action_share).setVisible(shareVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                shareResult();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    protected void onDestroy() {
        if (adView!= null) adView.destroy();

        super.onDestroy();
    }

    protected void onPause() {
        if (adView!= null) {
            adView.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Each resume sends a screen view under the class's simple name.
        if (this.analyticsTracker != null) {
            this.analyticsTracker.setScreenName(this.logTag);
            this.analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
