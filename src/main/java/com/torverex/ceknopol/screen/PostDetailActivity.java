/*
 * Shows one ContentItem passed in an Intent as a detail page: a collapsing toolbar title, a
 * relative date, HTML body text with handled links and, when the item has exactly one tag, an
 * image loaded with Glide. onCreate binds the views and then reads the item from the launching
 * Intent, and onNewIntent repeats the read and redraw for a later Intent. A banner ad view is kept
 * and paused, resumed and destroyed with the activity.
 */
package com.torverex.ceknopol.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.links.UrlMovementMethod;
import com.torverex.ceknopol.model.ContentItem;
import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostDetailActivity extends AppCompatActivity implements
        View.OnClickListener {
    private String logTag = PostDetailActivity.class.getSimpleName();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.image_single)
    ImageView imgSingle;
    @BindView(R.id.collapsing_toolbar)
  CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.news_title)
    TextView tvTitle;
    @BindView(R.id.news_date)
    TextView tvDate;
    @BindView(R.id.ads_container)
    RelativeLayout adsContainer;
    private ContentItem post;

    private AdView adView;


    /**
     * Fungsi untuk mengisi data
     */
    private void loadPostFromIntent(Intent intent) {
        // Requires a Serializable ContentItem extra under "post"; a missing extras bundle or item
        // throws before any view is touched.
        this.post = (ContentItem) intent.getExtras().getSerializable("post");
        DebugLog.logInfo(logTag, "postid: " + this.post.getTitle());
        setupToolbar();
        populateViews();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
}

  private void populateViews() {
        DebugLog.logInfo(logTag, "initView " + this.post.getSummary());
        // A transparent expanded title hides the collapsing toolbar's own title while expanded,
        // leaving tvTitle to show it; the title appears only once the bar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, android.R.color.transparent));
        Date pubDate = new Date();
        try {
            // The date is read from the item's getImageUrl value; if it does not match dateFormat,
            // pubDate keeps the current time set just above.
            pubDate = this.dateFormat.parse(this.post.getImageUrl());
        } catch (ParseException e){
            DebugLog.logInfo(logTag, "initView :> " + e.toString());
        }
        // The reference time is now plus one hour, so a pubDate equal to the current time is shown
        // as one hour before the reference, not as now.
        CharSequence dateString = DateUtils.getRelativeTimeSpanString(pubDate.getTime(), (System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS), DateUtils.FORMAT_ABBREV_RELATIVE);
        this.tvDate.setText(dateString);
        String htmlText = "";
        // Enabled items carry ready HTML in getLink and show their summary as title; other items
        // are plain text, so the title is hidden and each line is wrapped in its own paragraph,
        // e.g. "a\nb" becomes "<p>a</p><p>b</p>".
        if (this.post.getEnabled()) {
            this.tvTitle.setText(this.post.getSummary());
            collapsingToolbarLayout.setTitle(post.getSummary() + "");
            htmlText = this.post.getLink();
        } else {
            this.tvTitle.setVisibility(View.GONE);
            collapsingToolbarLayout.setTitle("");
            for (String line : this.post.getLink().split("\\n")) {
                htmlText = htmlText + "<p>" + line + "</p>";
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.tvContent.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.tvContent.setText(Html.fromHtml(htmlText));
        }
        this.tvContent.setTextIsSelectable(true);
        // Set after setTextIsSelectable because that call replaces the movement method; the
        // reverse order would drop the app's link handling.
        this.tvContent.setMovementMethod(UrlMovementMethod.getInstance(this));
        // Exactly one tag is treated as an image URL and shown; more than one hides the image, and
        // zero tags leaves its visibility as the layout or an earlier call set it.
        if (this.post.getTags().size() == 1) {
            this.imgSingle.setVisibility(View.VISIBLE);
            this.imgSingle.setOnClickListener(null);

            // The bitmap is cached on disk with DiskCacheStrategy.ALL and drawn into imgSingle;
            // the target's override only defers to the default behaviour.
            RequestBuilder<Bitmap> glider = Glide.with(this).asBitmap();
            glider.load(this.post.getTags().get(0));
           glider.diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imgSingle) {
     @Override
     public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
       super.onResourceReady(resource, transition);
     }
   });

        } else if (this.post.getTags().size() > 1) {
            this.imgSingle.setVisibility(View.GONE);
        }
        DebugLog.logInfo(logTag, "initView 1: " + this.post.getSummary());
    }

    public void onClick(View v) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Binding must follow setContentView, since fields are found by id in the inflated layout,
        // and precede loadPostFromIntent, which writes to those views.
        ButterKnife.bind(this);

        DebugLog.logInfo(logTag, "onCreate");
        loadPostFromIntent(getIntent());
        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));

        adView = AppUtils.addBannerAd(this, adsContainer);

    }

    protected void onNewIntent(Intent intent) {
        DebugLog.logInfo(logTag, "onNewIntent");

        super.onNewIntent(intent);
        loadPostFromIntent(intent);
    }

    protected void onDestroy() {
        if (adView != null)adView.destroy();
        super.onDestroy();
    }

    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
