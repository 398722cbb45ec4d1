/*
 * Gives the user a chance to enter a promo code before reaching the main screen. The apply button
 * sends the trimmed code to the server through setReferrer. The skip button, or an empty code,
 * logs the skip and opens MainActivity directly. While the request runs, a progress dialog that
 * cannot be cancelled blocks the screen. On success the fragment opens MainActivity and finishes
 * its host activity. An HTTP error marks the input field as invalid, and any other failure shows a
 * network error dialog.
 */
package com.belredex.ezapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.ui.activity.MainActivity;
import com.belredex.ezapp.util.AnalyticsUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PromoCodeFragment extends Fragment {

    /**
     * One Api client per fragment instance, created when the fragment is constructed.
     */
    private final Api api = ApiFactory.create();

    private TextInputLayout codeTil;
    private EditText codeEt;
    /**
     * Kept as a field so the Retrofit callbacks below can dismiss it; a new dialog replaces it on
     * every apply attempt.
     */
    private ProgressDialog progressDialog;

    public static PromoCodeFragment newInstance() {
        return new PromoCodeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promo_code, container, false);
        codeTil = (TextInputLayout) rootView.findViewById(R.id.code_til);
        codeEt = (EditText) rootView.findViewById(R.id.code_et);

        rootView.findViewById(R.id.apply_promo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPromoCode();
            }
        });

        rootView.findViewById(R.id.no_promo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logNoPromoCode(getContext());
                // Skipping opens MainActivity without finishing the host activity, unlike the
                // successful apply path.
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });

        return rootView;
    }

    private void applyPromoCode() {
        // Trimmed so a code made only of spaces counts as empty and takes the skip path.
        final String code = codeEt.getText().toString().trim();
        if (code.isEmpty()) {
            AnalyticsUtils.logNoPromoCode(getContext());
            startActivity(new Intent(getContext(), MainActivity.class));
        } else {
            progressDialog = new ProgressDialog(getContext());
            // Not cancelable, so the user cannot dismiss it while the request is pending; only the
            // success and failure callbacks close it.
            progressDialog.setCancelable(false);
            // The dialog is not shown while the host activity is finishing, because its window may
            // already be going away.
            if (!getActivity().isFinishing()) {
                progressDialog.show();
            }
            api.setReferrer(code, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    // A reply that arrives after the fragment is detached is dropped.
                    if (!isAdded()) return;
                    if (!getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    AnalyticsUtils.logApplyPromoCode(getContext(), true);
                    startActivity(new Intent(getContext(), MainActivity.class));
                    // Finishing the host removes this screen from the back stack, so Back from
                    // MainActivity does not return here.
                    getActivity().finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    if (!getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }

                    // HTTP kind means the server answered with an error status, which is treated
                    // as a rejected code and logged as invalid. Network, conversion and unexpected
                    // errors fall to the generic dialog and are not logged to analytics.
                    if (error.getKind() == RetrofitError.Kind.HTTP) {
                        codeTil.setErrorEnabled(true);
                        codeTil.setError(getString(R.string.error_invalid_promo_code));
                        AnalyticsUtils.logApplyPromoCode(getContext(), false);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setMessage(R.string.error_network)
                                .setCancelable(false)
                                .setPositiveButton(R.string.title_btn_ok, null)
                                .create();
                        if (!getActivity().isFinishing()) {
                            alertDialog.show();
                        }
                    }
                }
            });
        }
    }
}
