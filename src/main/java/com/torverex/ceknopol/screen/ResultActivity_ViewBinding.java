/*
 * Assigns the six view fields of a ResultActivity from a root view in its constructor and sets
 * them back to null in unbind, which may run once.
 */
package com.torverex.ceknopol.screen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torverex.ceknopol.R;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    this.target = target;

    // Lookups run in this order, so a missing ads_container throws before any later field is
    // assigned; each failure message names the field.
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field 'adsContainer'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.con_container = Utils.findRequiredViewAsType(source, R.id.con_container, "field 'con_container'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.bad_container = Utils.findRequiredViewAsType(source, R.id.bad_container, "field 'bad_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // Clearing this.target before the fields makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in ResultActivity that reads these fields gets null.
    target.adsContainer = null;
    target.toolbar = null;
    target.progressBar = null;
    target.con_container = null;
    target.container = null;
    target.bad_container = null;
  }
}
