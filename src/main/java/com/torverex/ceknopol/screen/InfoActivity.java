/*
 * Shows a web page, whose address arrives in the "url" intent extra, in a WebView with JavaScript
 * enabled under a toolbar with an up button. A progress bar appears when a page starts loading and
 * hides when it finishes. A banner ad follows the activity's pause, resume and destroy, and each
 * resume sends an analytics screen view named after logTag.
 */
package com.torverex.ceknopol.screen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.app.TrackedApplication;
import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InfoActivity extends AppCompatActivity {
    @BindView(R.id.ads_container) RelativeLayout adsContainer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.webview) WebView webview;
    @BindView(R.id.progressbar) ProgressBar progressBar;

    /**
     * May be null, so every use checks it before calling pause, resume or destroy.
     */
    private AdView adView;
    private String url;
    private Tracker tracker;
    /**
     * Also the screen name reported to the tracker.
     */
    private String logTag = "InfoActivity";

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("INFO");
    }

    private void setupWebView() {
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                DebugLog.logInfo(logTag, "progress : " + progress);
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // The page client is set right after loadUrl, and the progress bar is driven only by its
        // onPageStarted and onPageFinished callbacks.
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(this);
        // Requires extras with a "url" string, and url must be set before setupWebView runs.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        //Obtain the shared Tracker instance.
        TrackedApplication application = (TrackedApplication) getApplication();
        tracker = application.getTracker();
        setupToolbar();
        adView = AppUtils.addBannerAd(this, adsContainer);
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The toolbar's up button closes this screen, and the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) adView.resume();

        // Each resume, including returns from other screens, records one screen view.
        if (tracker != null) {
            tracker.setScreenName(logTag);
            // Send a screen view.
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
