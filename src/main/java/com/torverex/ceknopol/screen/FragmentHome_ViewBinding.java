/*
 * Connects a FragmentHome to its layout. It finds the three plate fields and the region spinner
 * and routes search button clicks to onSearchText through a debouncing listener; unbind clears the
 * fields and the listener.
 */
package com.torverex.ceknopol.screen;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torverex.ceknopol.R;

public class FragmentHome_ViewBinding implements Unbinder {
  private FragmentHome target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewSearchButton;

  public FragmentHome_ViewBinding(final FragmentHome target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing or the view has another type.
    target.etStart = Utils.findRequiredViewAsType(source, R.id.start, "field 'etStart'", EditText.class);
    target.etNomor = Utils.findRequiredViewAsType(source, R.id.nomor, "field 'etNomor'", EditText.class);
    target.etEnd = Utils.findRequiredViewAsType(source, R.id.end, "field 'etEnd'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spin_wilayah, "field 'spinner'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchText'");
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchText();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentHome target = this.target;
    // Unbinding twice fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etStart = null;
    target.etNomor = null;
    target.etEnd = null;
    target.spinner = null;

    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
  }
}
