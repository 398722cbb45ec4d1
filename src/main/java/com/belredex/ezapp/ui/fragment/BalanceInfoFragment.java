/*
 * Shows the user's balance and that balance in rubles and dollars, and starts a payout from it.
 * After the view is created, the profile is fetched. On success it is stored, the three texts are
 * filled, the content is shown and the progress bar is hidden. The payout button reads the stored
 * profile: it does nothing until a profile has loaded, shows a dialog below the minimum, and
 * otherwise opens the payout screen.
 */
package com.belredex.ezapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.ui.activity.PayoutActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceInfoFragment extends Fragment {

    @Bind(R.id.balance_tv)
    protected TextView balanceTv;
    @Bind(R.id.rub_tv)
    protected TextView rubTv;
    @Bind(R.id.usd_tv)
    protected TextView usdTv;
    @Bind(R.id.content_sv)
    protected ScrollView contentSv;
    @Bind(R.id.progress_bar)
    protected ProgressBar progressBar;

    /**
     * Null until the first successful profile reply; onPayoutBtnClick relies on that to ignore
     * taps made before loading ends.
     */
    private UserProfile userProfile;

    public static BalanceInfoFragment newInstance() {
        return new BalanceInfoFragment();
    }

    public BalanceInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_info,
            container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadProfile() {
        Api api = ApiFactory.create();
        api.getProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile profile, Response response) {
                // The profile is stored first, because onProfileLoaded reads it from this field
                // rather than from the callback argument.
                userProfile = profile;
                onProfileLoaded();
                // These visibility changes run even when onProfileLoaded skipped the texts because
                // the fragment was not added.
                contentSv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // On failure the content stays in whatever state the layout gives it, and the
                // snackbar uses the scroll view as its anchor.
                Snackbar.make(contentSv, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void onProfileLoaded() {
        // getString needs an attached fragment, so the texts are filled only while the fragment is
        // added.
        if (isAdded()) {
            balanceTv.setText(String.format(getString(R.string.title_balance_format),
                userProfile.getBalance()));
            // Each amount is the balance times that currency's rate from the profile; for example,
            // a balance of 10 at a rate of 2.5 gives 25.0, which is shown as 25.00.
            double rubAmount = userProfile.getBalance() * userProfile.getRates().getRub();
            double usdAmount = userProfile.getBalance() * userProfile.getRates().getUsd();
            // %.2f rounds to two decimals using the default locale, so the decimal separator can
            // be a comma on some devices.
            rubTv.setText(String.format("%.2f", rubAmount));
            usdTv.setText(String.format("%.2f", usdAmount));
        }
    }

    @OnClick(R.id.payout_btn)
    protected void onPayoutBtnClick() {
        // A tap before the profile has loaded does nothing.
        if (this.userProfile != null) {
            // Any balance below MIN_AMOUNT gets a dialog; exactly MIN_AMOUNT is allowed through.
            // The same MIN_AMOUNT is formatted into the message.
            if (this.userProfile.getBalance() < PayoutFragment.MIN_AMOUNT) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(String.format(
                        getString(R.string.error_payout_min_amount),
                        PayoutFragment.MIN_AMOUNT))
                    .setPositiveButton(R.string.title_btn_ok, null)
                    .setCancelable(false)
                    .create();
                // The dialog is shown only while the activity is not finishing.
                if (!getActivity().isFinishing()) {
                    alertDialog.show();
                }
            } else {
                Intent intent = new Intent(getContext(), PayoutActivity.class);
                // The current balance is passed as EXTRA_MAX_AMOUNT, the upper limit for the payout
                // screen.
                intent.putExtra(PayoutActivity.EXTRA_MAX_AMOUNT, this.userProfile.getBalance());
                startActivity(intent);
            }
        }
    }

}
