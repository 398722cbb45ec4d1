/*
 * Shows the user's referral code, copies an invitation message containing it, and opens the
 * referrals list. The code is cached in SettingsManager. When nothing is cached yet, the profile
 * is fetched from the API and its promo code is stored before being shown.
 */
package com.belredex.ezapp.ui.activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.settings.SettingsManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReferralProgramActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.code_et)
    protected EditText codeEt;
    /**
     * One API client per activity, used by loadProfile.
     */
    private final Api api = ApiFactory.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_program);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    private void init() {
        // A cached code is shown without any network call; only a missing code triggers the
        // profile request.
        if (SettingsManager.getInstance().getReferrerCode() == null) loadProfile();
        else setCode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.code_et)
    protected void onCodeEtClick() {
        copyCode();
    }

    @OnClick(R.id.copy_btn)
    protected void onCopyBtnClick() {
        copyCode();
    }

    @OnClick(R.id.referrals_btn)
    protected void onReferralsBtnClick() {
        startActivity(new Intent(this, ReferralsActivity.class));
    }

    /**
     * Puts the code into the format text of message_referral_program_copy, copies the result as
     * plain text, and confirms with a snackbar. It does nothing while no code is cached, for
     * example before the profile request has succeeded.
     */
    private void copyCode() {
        String code = SettingsManager.getInstance().getReferrerCode();
        if (code == null) return;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", String.format(getString(R.string.message_referral_program_copy), code));
        clipboard.setPrimaryClip(clip);
        Snackbar.make(toolbar, R.string.message_referral_code_copied, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a progress dialog that cannot be cancelled while the profile loads, and skips showing
     * it if the activity is finishing. On success the promo code is saved first, because setCode
     * reads it back from SettingsManager. On failure the code field is left as it was and a
     * network error snackbar is shown.
     */
    private void loadProfile() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!isFinishing()) progressDialog.show();
        api.getProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile userProfile, Response response) {
                SettingsManager.getInstance().setReferrerCode(userProfile.getPromoCode());
                setCode();
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Snackbar.make(toolbar, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void setCode() {
        codeEt.setText(SettingsManager.getInstance().getReferrerCode());
    }
}
