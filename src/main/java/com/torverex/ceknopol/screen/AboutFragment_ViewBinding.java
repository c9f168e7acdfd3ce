/*
 * Connects an AboutFragment to its inflated layout. The constructor looks up the two text views
 * and the share and rate rows, and wires each row's clicks to the fragment's handlers; unbind
 * later releases all of it.
 */
package com.torverex.ceknopol.screen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torverex.ceknopol.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * The clicked rows are kept so unbind can remove their listeners.
   */
  private View viewShare;

  private View viewRate;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws IllegalStateException if the layout lacks the id, naming the
    // field or method in the message.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvTentang = Utils.findRequiredViewAsType(source, R.id.text_tentang, "field 'tvTentang'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_share, "method 'shareme'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareme(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_rate, "method 'rateMe'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.rateMe();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A second unbind fails here rather than touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
    target.tvTentang = null;

    viewShare.setOnClickListener(null);
    viewShare = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
  }
}
