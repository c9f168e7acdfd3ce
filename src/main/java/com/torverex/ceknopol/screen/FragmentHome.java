/*
 * Collects a vehicle plate in three parts (prefix, number, suffix) plus a region from a spinner,
 * validates them and opens ResultActivity with the parts and the region index. For the third
 * region, the search first asks the user to pick a code from a list. That list is built from JSON
 * stored in default shared preferences, which is seeded from the bundled kodejatim.json asset.
 * Each onResume reads the asset, then posts a delayed local load of the list followed by a server
 * fetch that can overwrite the stored JSON; onPause drops any of these still pending. Focus moves
 * from field to field as each one fills up.
 */
package com.torverex.ceknopol.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torverex.ceknopol.R;
import com.torverex.ceknopol.model.KodeJatim;
import com.torverex.ceknopol.utils.AppConfig;
import com.torverex.ceknopol.utils.AppUtils;
import com.torverex.ceknopol.utils.DebugLog;
import com.torverex.ceknopol.utils.SecureOkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends Fragment {
    /**
     * Spinner labels. A position's index plus one is sent as the "prop" extra, so JAWA BARAT is 1,
     * JAWA TENGAH is 2 and JAWA TIMUR is 3.
     */
    public static  String[] provinces = { "JAWA BARAT", "JAWA TENGAH", "JAWA TIMUR" };

    @BindView(R.id.start) EditText etStart;
    @BindView(R.id.nomor) EditText etNomor;
    @BindView(R.id.end) EditText etEnd;
    @BindView(R.id.spin_wilayah) AppCompatSpinner spinner;

    /**
     * Entries for the region-code dialog, rebuilt by loadKodeJatimList on each resume.
     */
    private ArrayList<KodeJatim> kodeJatimList;
    private String logTag = "FragmentHome";
    /**
     * Created in the constructor, so its runnables go to the looper of the thread that constructed
     * the fragment.
     */
    private Handler handler;

    public FragmentHome() {
        handler = new Handler();
    }

    /**
     * Requests the code list from the server and stores the raw response in preferences only when
     * its top-level "id" is 1. A missing id reads as 0 and is skipped, and errors or unparsable
     * bodies leave the stored list unchanged. The stored copy is read by the next
     * loadKodeJatimList, not the current one.
     */
    private void fetchKodeJatim() {
        String url = AppConfig.baseUrl + "/v3/jatim_kode.php";
        DebugLog.logInfo(logTag, url);
        SecureOkHttpUtils.getInstance().request(url, logTag, new SecureOkHttpUtils.SecureResponseCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String response) {
                DebugLog.logInfo(logTag, response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("id") == 1) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putString(AppConfig.keyPreferenceName, response).apply();
                    }
                } catch (Exception ee) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo(logTag, "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);

        getActivity().setTitle(getString(R.string.app_name).toUpperCase());

        // Typing the second character of the prefix, as in "AB", moves focus to the number field;
        // the single letter that setupSpinner writes does not trigger the jump.
        etStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 2) {
                    etNomor.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNomor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DebugLog.logInfo(logTag, "onTextChanged=> " + count + "|jumlah:" + s.length());
                // A four-digit number such as 1234 moves focus to the suffix field.
                if (s.length() == 4) {
                    etEnd.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers validation, but returning true consumes every
                // editor action on this field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    validateAndSearch();
                }
                return true;
            }
        });

        setupSpinner();

        return view;
    }

    @OnClick(R.id.search_button)
    void onSearchText() {
        validateAndSearch();
    }

    /**
     * Checks that the number and suffix are filled, that the number has only digits and that the
     * suffix has only letters or spaces. It then either shows the region-code dialog for the third
     * region or starts ResultActivity directly. The prefix is not checked.
     */
    private void validateAndSearch() {
        if (etNomor.getText().toString().equals("") || etEnd.getText().toString().equals("")) {
            AppUtils.showAlertDialog(getActivity(), "Alert",
                    R.color.red_down, "Silahkan lengkapi nomor kendaraan",
                    null, "Close", null, null);
            return;
        }

        // matches tests the whole string, so 12a4 fails the number rule and AB1 fails the suffix
        // rule. Empty strings would pass both patterns, which is why the emptiness check comes
        // first.
        if (!etNomor.getText().toString().matches("[0-9]*") || !etEnd.getText().toString().matches("[ a-zA-Z]*")) {
            AppUtils.showAlertDialog(getActivity(), "Alert",
                    R.color.red_down, "Nomor yang dimasukkan salah, silahkan ulangi lagi",
                    null, "Close", null, null);
            return;
        }

        AppUtils.hideKeyboard(getActivity(), etStart);
        AppUtils.hideKeyboard(getActivity(), etNomor);
        AppUtils.hideKeyboard(getActivity(), etEnd);

        // jika spinner JATIM, muncul list
        if (spinner.getSelectedItemPosition() == 2) {
            showKodeJatimDialog();
            return;
        }

        String start = etStart.getText().toString().trim();
        String nomor = etNomor.getText().toString().trim();
        // Parts are trimmed and the suffix is uppercased, so " ab " becomes "AB".
        String end = etEnd.getText().toString().trim().toUpperCase();

        Intent intent = new Intent(getActivity(), ResultActivity.class);
        DebugLog.logInfo(logTag, "Spinner: " + spinner.getSelectedItemPosition());
        intent.putExtra("prop", spinner.getSelectedItemPosition() + 1);
        intent.putExtra("start", start);
        intent.putExtra("nomor", nomor);
        intent.putExtra("end", end);
        startActivity(intent);
    }

    /**
     * Tints the spinner background, fills it with the three regions and selects the first. The
     * listener then sets the prefix field for each region and locks or unlocks it.
     */
    private void setupSpinner() {
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.white_grey), PorterDuff.Mode.SRC_ATOP);
        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, provinces);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(0, true);

        int color = ContextCompat.getColor(getContext(), R.color.white_grey);
        // The simple_spinner_dropdown_item row is a TextView, so the selected view can be
        // recoloured directly.
        View v = spinner.getSelectedView();
        ((TextView)v).setTextColor(color);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.logInfo(logTag, "onItemSelected posision: " + position);
                // The field is re-enabled first, so only position 0 ends up locked with its fixed
                // "B" prefix; positions 1 and 2 preset "B" and "H" but stay editable.
                etStart.setEnabled(true);
                if (position == 0) {
                    etStart.setText("B");
                    etStart.setEnabled(false);
                } else if (position == 1) {
                    etStart.setText("B");
                } else if (position == 2) {
                    etStart.setText("H");
                } else if (position == 3) {
                    etStart.setText("L");
                } else if (position == 4) {
                    etStart.setText("BA");
                } else if (position == 5) {
                    etStart.setText("AB");
                }

                ((TextView)view).setTextColor(ContextCompat.getColor(getContext(), R.color.white_grey));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.logInfo(logTag, "onDestroyView");
        // Drops pending server requests tagged with logTag once the views are gone.
        SecureOkHttpUtils.getInstance().cancelByTag(logTag);
    }

    /**
     * Rebuilds kodeJatimList from the codes stored in preferences, or from
     * AppConfig.kodeJatimAssetJson, which onResume has just loaded from the bundled asset.
     */
    private void loadKodeJatimList() {
        DebugLog.logInfo(logTag, "setupKodeJatim");
        kodeJatimList = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // On first use nothing is stored yet, so the asset JSON is saved as the starting list.
        if (prefs.getString(AppConfig.keyPreferenceName, null) == null) {
            // baca dari dalam asset
            AppConfig.kodeJatimAssetJson = AppUtils.readAssetText(getContext(), "kodejatim.json");
            prefs.edit().putString(AppConfig.keyPreferenceName, AppConfig.kodeJatimAssetJson).apply();
        }

        // The asset JSON read in onResume is the fallback if the stored value is absent.
        String kodeJSON = prefs.getString(AppConfig.keyPreferenceName, AppConfig.kodeJatimAssetJson);
        if (kodeJSON != null) {
            try {
                JSONObject object = new JSONObject(kodeJSON);
                // optJSONArray gives null when "data" is missing, and the loop then throws into
                // the catch, which only logs. The list keeps whatever entries were added before
                // the failure.
                JSONArray resultArray = object.optJSONArray("data");
                for (int i = 0 ; i < resultArray.length(); i++) {
                    JSONObject myObject = resultArray.getJSONObject(i);
                    KodeJatim kodeJatim = new KodeJatim(myObject.optString("kode"), myObject.optString("ket"));
                    kodeJatimList.add(kodeJatim);
                }
            } catch (Exception ee) {
                DebugLog.logError(logTag, "setupKodeJatim: " + ee.toString());
            }
        }
    }

    private void showKodeJatimDialog() {
        // With no codes loaded, the search stops here without opening anything.
        if (kodeJatimList.size() == 0) {
            DebugLog.logInfo(logTag, "setupKodeJatim is kosong");
            return;
        }

        final ArrayAdapter<KodeJatim> dataAdapter = new ArrayAdapter<KodeJatim>(getContext(),
                android.R.layout.simple_spinner_dropdown_item, kodeJatimList);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The -1 means no row starts checked; the ArrayAdapter labels each row with
        // KodeJatim.toString().
        builder.setSingleChoiceItems(dataAdapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.logInfo(logTag, kodeJatimList.get(which).getKet() + "Prop: " + spinner.getSelectedItemPosition());
                dialog.dismiss();
                String start = etStart.getText().toString().trim();
                String nomor = etNomor.getText().toString().trim();
                String end = etEnd.getText().toString().trim().toUpperCase();
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                // Same extras as the direct search in validateAndSearch, plus the chosen entry's
                // kode.
                intent.putExtra("prop", spinner.getSelectedItemPosition() + 1);
                intent.putExtra("start", start);
                intent.putExtra("nomor", nomor);
                intent.putExtra("end", end);
                intent.putExtra("kode", kodeJatimList.get(which).getKode());
                startActivity(intent);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The delayed load and fetch are dropped; onResume posts them again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, from the stored codes or the bundled asset.
        AppConfig.kodeJatimAssetJson = AppUtils.readAssetText(getContext(), "kodejatim.json");
        // Both runnables share the 200 ms delay and run in posting order, so the local list is
        // built before the server fetch starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ambil kodejatim di local dulu baru di server
                loadKodeJatimList();
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchKodeJatim();
            }
        }, 200);
    }
}
