/*
 * Fragment holding a web view and a progress bar that its binding class fills in by id.
 */
package com.torverex.ceknopol.screen;

import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.torverex.ceknopol.R;

public class InfoNewsFragment extends Fragment {
  @BindView(R.id.webview) WebView webview;
  @BindView(R.id.progressbar) ProgressBar progressBar;
}
