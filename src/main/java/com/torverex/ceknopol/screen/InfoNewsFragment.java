package com.torverex.ceknopol.screen;

import android.webkit.WebView;
import android.widget.ProgressBar;

import b.j.a.d_2;

import butterknife.BindView;

import com.torverex.ceknopol.R;

public class InfoNewsFragment extends d_2 {
  @BindView(R.id.webview) WebView webview;
  @BindView(R.id.progressbar) ProgressBar progressBar;
}
