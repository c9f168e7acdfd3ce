/*
 * Assigns the web view and progress bar of an InfoNewsFragment from a root view at construction,
 * and nulls them on unbind, which may run once per binding.
 */
package com.torverex.ceknopol.screen;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torverex.ceknopol.R;

public class InfoNewsFragment_ViewBinding implements Unbinder {
  private InfoNewsFragment target;

  public InfoNewsFragment_ViewBinding(InfoNewsFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InfoNewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.progressBar = null;
  }
}
