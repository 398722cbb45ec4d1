/*
 * The host activity must implement OnSignedInListener, because onAttach casts its context to it
 * and the last step of the chain reports hasReferrer through it. Each step saves its results in
 * the SettingsManager singleton: the phone number, token, device id, user id, email and balance. A
 * single progressDialog field is shared by all steps, and each step replaces the dialog when it
 * starts and hides it when its reply arrives. Tune receives the phone number and user id and is
 * sent a registration or login event, and Answers logs a sign-up for new users.
 */
package com.belredex.ezapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsOAuthSigning;
import com.digits.sdk.android.DigitsSession;
import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.Device;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.api.response.TokenResponse;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.util.Logger;
import com.belredex.ezapp.util.Utils;
import com.tune.Tune;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-in chain: Digits phone auth, then api.auth with the echo header, then device lookup, device
 * registration when unknown, profile load and installed-package upload, and finally the listener.
 * Each step runs only after the one before it succeeds. Any failure clears settings, re-enables
 * the button and shows an error. A reply that arrives after the fragment is detached is dropped.
 */
public class DigitsAuthFragment extends Fragment {

    /**
     * The flag passed in comes from the auth response and is carried in hasReferrer until the last
     * step.
     */
    public interface OnSignedInListener {
        void onSignedIn(boolean hasReferrer);
    }

    private DigitsAuthButton digitsAuthButton;
    /**
     * Holds at most one dialog, because showProgressDialog dismisses the previous one before it
     * creates another.
     */
    private ProgressDialog progressDialog;
    /**
     * One API instance is created per fragment and serves every step of the chain.
     */
    private final Api api = ApiFactory.create();
    /**
     * Determines was user registered by referral.
     */
    private boolean hasReferrer = false;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while a host is attached.
     */
    private OnSignedInListener onSignedInListener;

    public static DigitsAuthFragment newInstance() {
        return new DigitsAuthFragment();
    }

    public DigitsAuthFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digits_auth, container, false);
        digitsAuthButton = (DigitsAuthButton) view.findViewById(R.id.auth_btn);
        // Digits sign-in results go to digitsAuthCallback, which starts the chain.
        digitsAuthButton.setCallback(digitsAuthCallback);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnSignedInListener makes this cast throw
        // ClassCastException on attach.
        onSignedInListener = (OnSignedInListener) context;
    }

    @Override
    public void onDetach() {
        onSignedInListener = null;
        super.onDetach();
    }

    /**
     * The token is the OAuth echo header value from the Digits session. The key returned by the
     * server is stored as the app token before the device steps run.
     */
    private void login(String token) {
        showProgressDialog();
        api.auth(token, new Callback<TokenResponse>() {
            @Override
            public void success(TokenResponse tokenResponse, Response response) {
                // Every callback returns early once the fragment is detached, because the dialog
                // helpers and getString need its activity.
                if (!isAdded()) return;
                hideProgressDialog();

                // Kept in a field because it is needed only in sendPackages, three steps later.
                hasReferrer = tokenResponse.hasReferrer();
                SettingsManager.getInstance().setToken(tokenResponse.getKey());

                Tune tune = Tune.getInstance();
                // New users are logged as a Digits sign-up in Answers and as a registration event
                // in Tune; returning users are logged only as a login event.
                if (tokenResponse.isNewUser()) {
                    Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Digits")
                        .putSuccess(true));
                    tune.measureEvent("registration");
                } else {
                    tune.measureEvent("login");
                }

                searchDeviceId();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                hideProgressDialog();

                Logger.e(DigitsAuthFragment.class, "Failed to login: " + error.getMessage());
                showError();
                clearSettings();
            }
        });
    }

    private void searchDeviceId() {
        showProgressDialog();
        final String deviceId = Utils.getDeviceId(getContext());
        // The id is saved before the request because registerDevice reads it back from settings
        // rather than from this local variable.
        SettingsManager.getInstance().setDeviceId(deviceId);
        api.getDevices(new Callback<List<Device>>() {
            @Override
            public void success(List<Device> devices, Response response) {
                if (!isAdded()) return;
                boolean newDevice = true;
                // A linear scan for this device's id; an empty list, or no match, leaves newDevice
                // true and leads to registration.
                for (Device device : devices) {
                    if (deviceId.equals(device.getDeviceId())) {
                        newDevice = false;
                        break;
                    }
                }
                // The dialog is hidden before the next step, which opens its own.
                hideProgressDialog();

                if (newDevice) {
                    registerDevice();
                } else {
                    loadProfile();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                hideProgressDialog();
                clearSettings();
                Logger.e(DigitsAuthFragment.class, "Failure searchDeviceId: " + error.getMessage());
                showError();
            }
        });
    }

    private void registerDevice() {
        showProgressDialog();
        api.registerDevice(
            SettingsManager.getInstance().getDeviceId(),
            Build.MANUFACTURER,
            Build.MODEL,
            "android",
            Build.VERSION.SDK_INT,
            "",
            new Callback<Device>() {
                @Override
                public void success(Device device, Response response) {
                    if (!isAdded()) return;
                    hideProgressDialog();
                    loadProfile();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    hideProgressDialog();
                    clearSettings();
                    // Only an HTTP 400 gets the already-registered message; network errors, other
                    // statuses and conversion errors get the generic one. An HTTP kind carries a
                    // response, so getResponse is not null here.
                    if (error.getKind() == RetrofitError.Kind.HTTP
                            && error.getResponse().getStatus() == 400) {
                        showError(getString(R.string.error_device_registered));
                    } else {
                        showError();
                    }
                }
            });
    }

    private void loadProfile() {
        showProgressDialog();
        api.getProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile userProfile, Response response) {
                if (!isAdded()) return;
                SettingsManager settingsManager = SettingsManager.getInstance();
                // The profile's id, email and balance are copied into settings before the last
                // step; the id also becomes Tune's user id as a string.
                settingsManager.setUserId(userProfile.getId());
                settingsManager.setEmail(userProfile.getEmail());
                settingsManager.setBalance(userProfile.getBalance());

                Tune tune = Tune.getInstance();
                tune.setUserId(String.valueOf(userProfile.getId()));

                hideProgressDialog();
                sendPackages();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                hideProgressDialog();
                clearSettings();
                showError(getString(R.string.error_log_in_failed));
            }
        });
    }

    private void sendPackages() {
        showProgressDialog();
        // The installed-package list is turned into a JSON array and sent as one string, together
        // with the stored device id.
        JSONArray jsonArray = new JSONArray(Utils.getInstalledPackages(getContext()));
        api.sendInstalledAppsOld(jsonArray.toString(), SettingsManager.getInstance().getDeviceId(),
            new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    if (!isAdded()) return;
                    hideProgressDialog();
                    // A fragment detached meanwhile has returned above, so it notifies no one.
                    if (onSignedInListener != null) {
                        onSignedInListener.onSignedIn(hasReferrer);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    hideProgressDialog();
                    clearSettings();
                    showError(getString(R.string.error_log_in_failed));
                }
            });
    }

    /**
     * Wipes all stored settings, including the token and device id saved by earlier steps, and
     * re-enables the button that was disabled when sign-in began.
     */
    private void clearSettings() {
        SettingsManager.getInstance().clear();
        digitsAuthButton.setEnabled(true);
    }

    private void showError() {
        // The generic message is used by failures that have no more specific text.
        showError(getString(R.string.message_auth_failed));
    }

    private void showError(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
            .setMessage(errorMessage)
            .setPositiveButton(R.string.title_btn_ok, null)
            .setCancelable(false)
            .create();
        // Built with the fragment's context but shown only while the activity is not finishing.
        if (!getActivity().isFinishing()) {
            alertDialog.show();
        }
    }

    private void showProgressDialog() {
        // Hides any open dialog first, so that a dialog from a previous step is not left on screen
        // under the new one.
        hideProgressDialog();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // While the activity is finishing, the dialog is not dismissed and the field keeps its
        // reference.
        if (progressDialog != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receives the result of the Digits auth button and starts the chain only when a session is
     * granted.
     */
    private final AuthCallback digitsAuthCallback = new AuthCallback() {
        @Override
        public void success(DigitsSession session, String phoneNumber) {
            // The button is disabled while the chain runs, which blocks a second sign-in;
            // clearSettings enables it again after a failure.
            digitsAuthButton.setEnabled(false);
            SettingsManager.getInstance().setPhoneNumber(phoneNumber);
            Tune.getInstance().setPhoneNumber(phoneNumber);
            DigitsOAuthSigning oauthSigning = new DigitsOAuthSigning(
                TwitterCore.getInstance().getAuthConfig(), session.getAuthToken());
            Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
            // Only the X-Verify-Credentials-Authorization value is passed to login; without it an
            // error is shown and no request is made.
            if (authHeaders.containsKey("X-Verify-Credentials-Authorization")) {
                login(authHeaders.get("X-Verify-Credentials-Authorization"));
            } else {
                showError();
            }
        }

        @Override
        public void failure(DigitsException error) {
            // A Digits failure only shows the generic message; no settings are cleared here.
            showError();
        }
    };

}
