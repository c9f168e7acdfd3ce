/*
 * Shows the installed app's version and offers two actions: rating the app in the Play Store, with
 * a web fallback, and sharing a download link through the system chooser. ButterKnife binds the
 * views in onCreateView, so onViewCreated and the click handlers only run once those fields are
 * set.
 */
package com.torverex.ceknopol.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torverex.ceknopol.R;

public class AboutFragment extends Fragment {
    @BindView(R.id.tv_version) TextView tvVersion;
    @BindView(R.id.text_tentang) TextView tvTentang;
    /**
     * Filled from the package manager in onViewCreated, and stays null if the package lookup
     * throws.
     */
    private String appVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Flags 0 asks only for basic package info, which already includes versionName.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label is the version name with a "v" prefix, so versionName 1.2 shows as v1.2.
        tvVersion.setText("v" + appVersion);
    }

    @OnClick(R.id.lin_rate)
    public void rateMe() {
        String pkg = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    @OnClick(R.id.lin_share)
    public void shareme(View v) {
        String pkg = getActivity().getPackageName();
        try {
            // The shared text names the app from R.string.app_name and links to its Play Store
            // page built from the package name. The chooser lets the user pick the target app, and
            // any exception while building or starting it is swallowed.
            String shareBody = "Download Apps " + getString(R.string.app_name)
                    + " di Google Play:\nhttps://play.google.com/store/apps/details?id=" + pkg;
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "" + getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TITLE, "" + getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(i, "Share"));
        } catch (Exception e) {
        }
    }

}
