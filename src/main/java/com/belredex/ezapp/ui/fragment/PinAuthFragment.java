/*
 * Runs sign-in as a chain of asynchronous API calls, each started from the previous call's success
 * callback, so the stages run strictly in order. authMode, pin and hasReferrer carry state from
 * one stage to the next. SettingsManager receives the device ID, the token and the profile fields
 * written along the way. showProgress and showContentLayout switch between a spinner and PIN
 * entry, and clearSettings is the shared reset on errors. The host has to implement
 * OnSignedInListener, which receives the final result.
 */
package com.belredex.ezapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dpizarro.pinview.library.PinView;
import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.api.response.TokenResponse;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.util.AnalyticsUtils;
import com.belredex.ezapp.util.Logger;
import com.belredex.ezapp.util.Utils;

import java.util.Arrays;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * PIN sign-in. An auth check on the device ID picks the mode. Then the PIN goes to auth, followed
 * by profile load, then the installed-package upload, then onSignedIn. A failure at any stage
 * clears saved settings and returns to PIN entry. A reply that arrives after the fragment is
 * detached is dropped.
 */
public class PinAuthFragment extends Fragment {
    /**
     * A completed PIN equal to any entry, for example "1234", gets a warning dialog and a cleared
     * field instead of an auth request.
     */
    private static final String[] BAD_PINS = new String[]{"0000", "1111", "2222", "3333", "4444",
                                                          "5555", "6666", "7777", "8888", "9999",
                                                          "1234", "4321", "0001", "9876",};
    private final Api api = ApiFactory.create();
    private OnSignedInListener onSignedInListener;
    private ProgressBar progressBar;
    private View contentLl;
    private TextView descriptionTv;
    private PinView pinView;
    /**
     * Set from the device check's reply. It chooses the prompt text and which analytics failure
     * event auth logs, and it starts as SET_PIN.
     */
    private AuthMode authMode = AuthMode.SET_PIN;
    private boolean hasReferrer;
    /**
     * The PIN last sent to auth, kept so the reminder dialog after the package upload can show it.
     */
    private String pin;

    public static PinAuthFragment newInstance() {
        return new PinAuthFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // OnSignedInListener.
        onSignedInListener = (OnSignedInListener) context;
    }

    @Override
    public void onDetach() {
        // Cleared on detach; the sign-in paths check it for null before calling onSignedIn.
        onSignedInListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
      savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_auth, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        contentLl = view.findViewById(R.id.content_ll);
        descriptionTv = (TextView) view.findViewById(R.id.description_tv);
        pinView = (PinView) view.findViewById(R.id.pin_view);
        pinView.setOnCompleteListener(onPinCompleteListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The device check starts each time the view is created, so recreating the view repeats
        // it.
        checkIfDeviceIdExists();
    }

    /**
     * Also called after errors, where it restores the prompt for the current mode. REGISTER and
     * SET_PIN share the set-PIN prompt.
     */
    private void showContentLayout () {
        progressBar.setVisibility(View.GONE);
        contentLl.setVisibility(View.VISIBLE);

        switch (authMode) {
            case LOGIN:
                descriptionTv.setText(R.string.description_enter_pin);
                break;
            case REGISTER:
            case SET_PIN:
                descriptionTv.setText(R.string.description_set_pin);
                break;
        }

        pinView.requestFocus();
    }

    /**
     * Hides the keyboard using the PinView's window token.
     */
    private void showProgress () {
        contentLl.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pinView.getWindowToken(), 0);
    }

    private void checkIfDeviceIdExists() {
        // The device ID is stored before the call; sendPackages later reads it back from
        // SettingsManager.
        final String deviceId = Utils.getDeviceId(getContext());
        SettingsManager.getInstance().setDeviceId(deviceId);
        api.authCheck(deviceId, "android", new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                if (!isAdded()) return;
                // 200 leads to login, 204 to register and 206 to setPin. Any other success status
                // does nothing and leaves the screen as it was.
                switch (response.getStatus()) {
                    case 200:
                        Logger.i(PinAuthFragment.class, "Device id exists. Pin is set.");
                        login();
                        break;
                    case 204:
                        Logger.i(PinAuthFragment.class,
                          "Device id does not exist.");
                        register();
                        break;
                    case 206:
                        Logger.i(PinAuthFragment.class,
                          "Device id exists. Pin is not set");
                        setPin();
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                Logger.e(PinAuthFragment.class,
                  "Failed to check device id for registration: " + error.getMessage());
                // clearSettings then shows PIN entry in the current mode. On a first run that mode
                // is still SET_PIN, so the set-PIN prompt appears.
                showError(getString(R.string.message_auth_failed));
                clearSettings();
                Crashlytics.setString("error_kind", error.getKind().name());
                Crashlytics.setString("login_stage", "check_device_id");
                Crashlytics.setString("message", error.getMessage());
                Crashlytics.logException(new Exception("Login Exception!"));
            }
        });
    }

    /**
     * login, setPin and register only set the mode and show the prompt; the server is contacted
     * again once a PIN is complete.
     */
    private void login() {
        authMode = AuthMode.LOGIN;
        showContentLayout();
    }

    private void setPin() {
        authMode = AuthMode.SET_PIN;
        showContentLayout();
    }

    private void register() {
        authMode = AuthMode.REGISTER;
        showContentLayout();
    }

    private void auth(final String pin) {
        this.pin = pin;
        // A failure before this may have cleared the settings; sendPackages reads the device ID back.
        final String deviceId = Utils.getDeviceId(getContext());
        SettingsManager.getInstance().setDeviceId(deviceId);
        api.auth(deviceId, "android", pin, Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT, new Callback<TokenResponse>() {
            @Override
            public void success(TokenResponse tokenResponse, Response response) {
                if (!isAdded()) return;
                Logger.i(PinAuthFragment.class, "Auth success!");
                // The referrer flag is kept for onSignedIn, and the token is stored before
                // loadProfile is called.
                hasReferrer = tokenResponse.hasReferrer();
                SettingsManager.getInstance().setToken(tokenResponse.getKey());
                // The reply's new-user flag, not authMode, chooses between the signup and sign-in
                // success events.
                if (tokenResponse.isNewUser()) {
                    AnalyticsUtils.logSignup(getContext(), AnalyticsUtils.AUTH_METHOD_PIN, true);
                } else {
                    AnalyticsUtils.logSignIn(getContext(), AnalyticsUtils.AUTH_METHOD_PIN, true);
                }

                loadProfile();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                Logger.e(PinAuthFragment.class, "Failed to auth: " + error.getMessage());
                // HTTP 403 clears settings, shows the wrong-PIN message, logs a failed sign-in and
                // returns without a crash report. Any other HTTP status logs a signup failure in
                // REGISTER, a sign-in failure in LOGIN and none in SET_PIN. Non-HTTP errors skip
                // analytics. Every case except 403 then sends a crash report and shows the generic
                // error.
                if (error.getKind() == RetrofitError.Kind.HTTP) {
                    if (error.getResponse().getStatus() == 403) {
                        clearSettings();
                        showError(getString(R.string.error_wrong_pin));
                        AnalyticsUtils.logSignIn(getContext(), AnalyticsUtils.AUTH_METHOD_PIN, false);
                        return;
                    } else {
                        if (authMode == AuthMode.REGISTER) {
                            AnalyticsUtils.logSignup(getContext(), AnalyticsUtils.AUTH_METHOD_PIN, false);
                        } else if (authMode == AuthMode.LOGIN) {
                            AnalyticsUtils.logSignIn(getContext(), AnalyticsUtils.AUTH_METHOD_PIN, false);
                        }
                    }
                }
                Crashlytics.setString("error_kind", error.getKind().name());
                Crashlytics.setString("message", error.getMessage());
                Crashlytics.setString("login_stage", "auth");
                Crashlytics.logException(new Exception("Login Exception!"));
                clearSettings();
                showError(getString(R.string.error_log_in_failed));
            }
        });
    }

    private void loadProfile() {
        api.getProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile userProfile, Response response) {
                // Profile values are copied into SettingsManager before the upload; the upload's
                // failure report reads the user id back from there.
                if (!isAdded()) return;
                SettingsManager settingsManager = SettingsManager.getInstance();
                settingsManager.setUserId(userProfile.getId());
                settingsManager.setEmail(userProfile.getEmail());
                settingsManager.setBalance(userProfile.getBalance());
                AnalyticsUtils.logLoadedProfile(getContext());
                sendPackages();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) return;
                clearSettings();
                showError(getString(R.string.error_log_in_failed));
                Crashlytics.setString("error_kind", error.getKind().name());
                Crashlytics.setString("message", error.getMessage());
                Crashlytics.setString("login_stage", "load_profile");
                Crashlytics.logException(new Exception("Login Exception!"));
            }
        });
    }

    private final PinView.OnCompleteListener onPinCompleteListener = new PinView.OnCompleteListener() {
        @Override
        public void onComplete(boolean completed, String pinResults) {
            if (completed) {
                // The comparison is an exact string match against the list.
                if (Arrays.asList(BAD_PINS).contains(pinResults)) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                      .setMessage(getString(R.string.error_bad_pin, pinResults))
                      .setPositiveButton(R.string.title_btn_ok, null)
                      .setCancelable(false)
                      .create();
                    if (!getActivity().isFinishing()) alertDialog.show();
                    pinView.clear();
                } else {
                    // The spinner stays visible until a failure path calls clearSettings; the
                    // success chain never hides it.
                    showProgress();
                    auth(pinResults);
                }
            }
        }
    };

    private void sendPackages() {
        // The installed package list is serialized as a JSON array string and sent with the device
        // ID stored in SettingsManager.
        api.sendInstalledAppsOld(new JSONArray(Utils.getInstalledPackages(getContext())).toString(),
          SettingsManager.getInstance()
            .getDeviceId(), new Callback<Void>() {
              @Override
              public void success(Void aVoid, Response response) {
                  if (!isAdded()) return;
                  Answers.getInstance().logCustom(new CustomEvent("Sent apps"));
                  // The reminder shows the PIN just used. Its OK button marks the PIN as set and
                  // passes hasReferrer to the host.
                  AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.message_remember_pin, pin))
                    .setPositiveButton(R.string.title_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SettingsManager.getInstance().setPinSet();
                            if (onSignedInListener != null) {
                                onSignedInListener.onSignedIn(hasReferrer);
                            }
                        }
                    }).setCancelable(false).create();
                  // When the activity is finishing, the dialog is skipped, but the PIN is still
                  // marked as set and the host is still notified.
                  if (!getActivity().isFinishing()) {
                      alertDialog.show();
                  } else {
                      SettingsManager.getInstance().setPinSet();
                      if (onSignedInListener != null) {
                          onSignedInListener.onSignedIn(hasReferrer);
                      }
                  }
              }

              @Override
              public void failure(RetrofitError error) {
                  if (!isAdded()) return;
                  clearSettings();
                  showError(getString(R.string.error_log_in_failed));
                  Crashlytics.setString("error_kind", error.getKind().name());
                  Crashlytics.setString("message", error.getMessage());
                  // The user id stored by loadProfile is attached to this crash report.
                  Crashlytics.setUserIdentifier(String.valueOf(SettingsManager.getInstance().getUserId()));
                  Crashlytics.setString("login_stage", "send_packages");
                  Crashlytics.logException(new Exception("Login Exception!"));
              }
          });
    }

    /**
     * Wipes the stored settings and empties the PIN field, then shows entry again in the current
     * mode so the user can retry.
     */
    private void clearSettings() {
        SettingsManager.getInstance().clear();
        pinView.clear();
        showContentLayout();
    }

    /**
     * A non-cancelable dialog whose OK button only dismisses it; it is not shown while the
     * activity is finishing.
     */
    private void showError(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
          .setMessage(errorMessage)
          .setPositiveButton(R.string.title_btn_ok, null)
          .setCancelable(false)
          .create();
        if (!getActivity().isFinishing()) {
            alertDialog.show();
        }

    }

    /**
     * The host activity implements this and receives the referrer flag from the auth reply.
     */
    public interface OnSignedInListener {
        void onSignedIn(boolean hasReferrerId);
    }

    /**
     * REGISTER and SET_PIN show the same prompt. They differ only in the failure event auth logs
     * for non-403 HTTP errors: REGISTER logs a signup failure and SET_PIN logs none.
     */
    private enum AuthMode {
        REGISTER, SET_PIN, LOGIN
    }
}
