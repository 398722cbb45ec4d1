/*
 * Guides the user through resetting the advertising id and detects whether the id actually
 * changed. On create, a background task reads the current id into oldAdvertisingId and enables the
 * reset button only if one was found. The button opens the ads settings screen of Google Play
 * services and sets wasAdsStarted, so when the user comes back, onStart reads the id again and
 * compares it. A changed id, a null id or a missing settings screen marks the reset done in
 * SettingsManager and finishes; an unchanged id enables the button again.
 */
package com.belredex.ezapp.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belredex.ezapp.R;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.util.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdActivity extends AppCompatActivity {

    /**
     * Set on the first button press and never cleared, so every later onStart repeats the check.
     */
    private boolean wasAdsStarted = false;
    /**
     * Written by the background task and read afterwards on the main thread as the baseline for
     * comparison.
     */
    private String oldAdvertisingId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertising_id);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching settings so that the onStart after returning runs the
                // comparison.
                wasAdsStarted = true;

                Intent intent = new Intent();
                // Targets an explicit settings component; startActivity throws
                // ActivityNotFoundException if that component is absent.
                intent.setClassName("com.google.android.gms",
                        "com.google.android.gms.ads.settings.AdsSettingsActivity");

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e(AdvertisingIdActivity.class, "Activity not found!");

                    // If the settings screen cannot be opened, the reset is still marked done and
                    // the screen closes.
                    SettingsManager.getInstance().setAdvertisingIdReset();
                    finish();
                }
            }
        });

        obtainAdvertisingId();
    }

    private void obtainAdvertisingId() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Skips showing a dialog for an activity that is already finishing.
        if (!isFinishing()) {
            progressDialog.show();
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // getAdvertisingIdInfo blocks and must not be called on the main thread, so it
                // runs here.
                oldAdvertisingId = getAdvertisingId();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                progressDialog.dismiss();

                // With no id available there is nothing to compare against, so the reset is marked
                // done.
                if (oldAdvertisingId == null) {
                    Logger.e(AdvertisingIdActivity.class, "Advertising id == null");

                    SettingsManager.getInstance().setAdvertisingIdReset();
                    finish();
                } else {
                    // The button is enabled only once a baseline id exists.
                    findViewById(R.id.reset_btn).setEnabled(true);
                }
            }
        }.execute();
    }

    /**
     * Re-reads the id after the user returns from settings and compares it with oldAdvertisingId.
     */
    private void checkNewAdvertisingId() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The button is disabled during the check so settings cannot be opened again while
                // it runs.
                findViewById(R.id.reset_btn).setEnabled(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                return getAdvertisingId();
            }

            @Override
            protected void onPostExecute(String newAdvertisingId) {
                super.onPostExecute(newAdvertisingId);

                progressDialog.dismiss();

                if (newAdvertisingId == null) {
                    Logger.e(AdvertisingIdActivity.class, "Advertising id == null");

                    SettingsManager.getInstance().setAdvertisingIdReset();
                    finish();
                } else if (newAdvertisingId.equals(oldAdvertisingId)) {
                    Logger.i(AdvertisingIdActivity.class, "Not changed!!!");

                    findViewById(R.id.reset_btn).setEnabled(true);
                } else {
                    Logger.i(AdvertisingIdActivity.class, "Changed!!!");

                    SettingsManager.getInstance().setAdvertisingIdReset();
                    finish();
                }
            }
        }.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs right after onCreate, but the flag is still false then, so the check
        // happens only after visiting settings.
        if (wasAdsStarted) {
            checkNewAdvertisingId();
        }
    }

    /**
     * Returns null when the info is null or when one of the three caught exceptions occurs; the
     * exception message is logged.
     */
    private String getAdvertisingId() {
        String advertisingId = null;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);

            if (adInfo != null) {
                advertisingId = adInfo.getId();
            }
        } catch (IOException | GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException e) {
            Logger.e(AdvertisingIdActivity.class, "Failed to get advertising id: " + e.getMessage());
        }

        return advertisingId;
    }

}
