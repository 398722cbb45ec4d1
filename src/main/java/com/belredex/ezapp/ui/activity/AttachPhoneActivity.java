/*
 * Verifies the user's phone number with a Digits auth button and sends proof of it to the server.
 * On Digits success, the number is stored in SettingsManager and Tune, OAuth echo headers are
 * built from the session token, and the verify-credentials authorization header is passed to
 * setPhone. setPhone calls the API behind a progress dialog. Server success finishes the activity;
 * failures show an alert and clear the stored number, except status 406, which finishes without
 * clearing it.
 */
package com.belredex.ezapp.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.settings.SettingsManager;
import com.tune.Tune;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Attach phone number activity.
 */
public class AttachPhoneActivity extends AppCompatActivity {

    /**
     * Holds at most one dialog and is null when none is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Created as a field initializer so it exists before onCreate attaches it to the button.
     */
    private final AuthCallback digitsAuthCallback = new AuthCallback() {
        @Override
        public void success(DigitsSession session, String phoneNumber) {
            // The number is stored before the server accepts it; setPhone clears it on most
            // failures.
            SettingsManager.getInstance().setPhoneNumber(phoneNumber);

            Tune.getInstance().setPhoneNumber(phoneNumber);

            DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(TwitterCore.getInstance().getAuthConfig(),
                    session.getAuthToken());

            Map<String, String> allHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
            // If the header is absent, only an error is shown and the stored number remains.
            if (allHeaders.containsKey("X-Verify-Credentials-Authorization")) {
                setPhone(allHeaders.get("X-Verify-Credentials-Authorization"));
            } else {
                showError();
            }
        }

        @Override
        public void failure(DigitsException exception) {
            showError();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attach_phone);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ((DigitsAuthButton) findViewById(R.id.auth_btn)).setCallback(digitsAuthCallback);
    }

    private void showProgressDialog() {
        // Dismisses any existing dialog first so that two are never left open.
        hideProgressDialog();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes repeated hide calls harmless.
            progressDialog = null;
        }
    }

    private void showError() {
        showError(getString(R.string.message_auth_failed));
    }

    /**
     * A null button listener just dismisses the dialog, and because it is not cancelable, the user
     * must tap OK.
     */
    private void showError(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.title_btn_ok, null)
                .setCancelable(false)
                .create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    private void setPhone(String header) {
        showProgressDialog();

        // A new Api instance is created for each call.
        Api api = ApiFactory.create();
        api.setPhone(header, new retrofit.Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                hideProgressDialog();

                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                // The response status is read only for HTTP errors; other error kinds go straight
                // to the generic message.
                if (error.getKind() == RetrofitError.Kind.HTTP) {
                    if (error.getResponse().getStatus() == 406) {
                        // Status 406 closes the screen the same way success does and returns
                        // before the stored number is cleared.
                        finish();

                        return;
                    } else if (error.getResponse().getStatus() == 409) {
                        showError(getString(R.string.error_phone_in_use));
                    } else {
                        showError();
                    }
                } else {
                    showError();
                }

                // Reached on every failure except 406, undoing the number saved in the auth
                // callback.
                SettingsManager.getInstance().setPhoneNumber(null);
            }
        });
    }

}
