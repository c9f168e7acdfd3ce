/*
 * Fills the seven view fields of a PostDetailActivity from a root view and clears them on unbind.
 * The constructor looks each one up by id; if one is missing or of another type, the lookup throws
 * and the fields after it stay unassigned. unbind drops its target reference first, so a second
 * call fails.
 */
package com.torverex.ceknopol.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torverex.ceknopol.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class PostDetailActivity_ViewBinding implements Unbinder {
  private PostDetailActivity target;

  public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.imgSingle = Utils.findRequiredViewAsType(source, R.id.image_single, "field 'imgSingle'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'tvDate'", TextView.class);
    // adsContainer receives the banner ad added in PostDetailActivity.onCreate, which runs after
    // ButterKnife.bind has assigned it.
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field 'adsContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, code in the activity that reads these fields gets null.
    target.tvContent = null;
    target.toolbar = null;
    target.imgSingle = null;
    target.collapsingToolbarLayout = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.adsContainer = null;
  }
}
