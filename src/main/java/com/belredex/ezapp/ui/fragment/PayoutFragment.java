/*
 * Lets the user request a payout of credits to an external account. newInstance packs the method's
 * type, its account type and an upper amount limit into the arguments. onCreateView binds the
 * views and rebuilds the PaymentMethod from those arguments, and onViewCreated relies on that
 * object to set the account field's prefix, keyboard, hint and length. A text watcher keeps the
 * prefix in place while the user types. A button click validates the account and then the amount,
 * and only input that passes both reaches requestPayout, which posts to the API and reports the
 * outcome in a dialog or a snackbar.
 */
package com.belredex.ezapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.PaymentMethod;
import com.belredex.ezapp.settings.SettingsManager;
import com.tune.Tune;
import com.tune.TuneEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayoutFragment extends Fragment {
    /**
     * Argument keys; newInstance writes them and onCreateView reads them back.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_ACCOUNT_TYPE = "method";
    private static final String ARG_MAX_AMOUNT = "max_amount";

    /**
     * Lower bound for every payout; wm_wmz accounts must also reach MIN_AMOUNT_WMZ. For example,
     * with maxAmount 1000, an amount of 600 passes for wm_wmr but fails for wm_wmz.
     */
    public static final int MIN_AMOUNT = 500;
    public static final int MIN_AMOUNT_WMZ = 800;
    @Bind(R.id.method_iv)
    protected ImageView methodIv;
    @Bind(R.id.method_tv)
    protected TextView methodTv;
    @Bind(R.id.account_til)
    protected TextInputLayout accountTil;
    @Bind(R.id.account_et)
    protected EditText accountEt;
    @Bind(R.id.amount_til)
    protected TextInputLayout amountTil;
    @Bind(R.id.amount_et)
    protected EditText amountEt;

    private PaymentMethod paymentMethod;
    /**
     * Fixed start of the account text for the chosen method. It is empty for methods without a
     * prefix, and an empty prefix never triggers the reset in accountTextWatcher.
     */
    private String prependedText = "";
    private ProgressDialog progressDialog;
    private final Api api = ApiFactory.create();
    /**
     * Upper amount bound read from the arguments; both the amount hint and the click check use it.
     */
    private int maxAmount;

    /**
     * Only the type and the account type are saved, not the whole object. onCreateView builds a
     * new PaymentMethod from these two values, so no other state of the passed object reaches the
     * fragment.
     */
    public static PayoutFragment newInstance(PaymentMethod paymentMethod, int maxAmount) {
        PayoutFragment payoutFragment = new PayoutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, paymentMethod.getType());
        args.putString(ARG_ACCOUNT_TYPE, paymentMethod.getAccountType());
        args.putInt(ARG_MAX_AMOUNT, maxAmount);
        payoutFragment.setArguments(args);
        return payoutFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payout, container, false);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        // getArguments is read without a null check, so the fragment has to be created through
        // newInstance.
        paymentMethod = new PaymentMethod(args.getInt(ARG_TYPE), args.getString(ARG_ACCOUNT_TYPE));
        maxAmount = args.getInt(ARG_MAX_AMOUNT);

        methodIv.setImageResource(paymentMethod.getIconResId());
        methodTv.setText(paymentMethod.getTitleResId());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The type number picks the prefix, the keyboard and the hint. Case 2 also checks the
        // account type, so only wm_wmr and wm_wmz get a letter prefix. An unmatched type keeps the
        // default input type, an empty prefix and the layout's own hint.
        switch (paymentMethod.getType()) {
            case 1:
                prependedText = "+7";
                accountEt.setInputType(InputType.TYPE_CLASS_PHONE);
                accountTil.setHint(getString(R.string.hint_phone_number));
                break;
            case 2:
                if (paymentMethod.getAccountType().equals("wm_wmr")) {
                    prependedText = "R";
                } else if (paymentMethod.getAccountType().equals("wm_wmz")) {
                    prependedText = "Z";
                }
                accountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                accountTil.setHint(getString(R.string.hint_wm_purse_number));
                break;
            case 3:
                accountEt.setInputType(InputType.TYPE_CLASS_TEXT);
                accountTil.setHint(getString(R.string.hint_steam_account));
                break;
            case 4:
                accountEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountTil.setHint(getString(R.string.hint_paypal_email));
        }

        // The length limit counts the prefix as well, because the prefix is part of the field's
        // text.
        accountEt.setFilters(new InputFilter[]{new InputFilter
                .LengthFilter(paymentMethod.getMaxAccountLength())});

        // The prefix is written and the caret is placed after it before the watcher is added, so
        // this first write does not pass through onTextChanged.
        accountEt.setText(prependedText);
        accountEt.setSelection(prependedText.length());
        accountEt.addTextChangedListener(accountTextWatcher);
        accountEt.requestFocus();
        // The hint's lower bound is MIN_AMOUNT for every account type; the wm_wmz bound is checked
        // only on click.
        amountTil.setHint(String.format(getString(R.string.hint_amount), MIN_AMOUNT, maxAmount));
    }

    /**
     * The regex has to match the whole trimmed account with its prefix, because matches() is used
     * rather than find(). With prefix "R", for example, the pattern sees "R" followed by the typed
     * digits. The pattern is compiled again on every call.
     */
    private boolean validateAccount(String account) {
        Pattern pattern = Pattern.compile(paymentMethod.getRegex());
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_enter_details);
    }

    private final TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With prefix "Z", deleting the Z resets the field to just "Z" with the caret after
            // it, and anything typed after the prefix is dropped. The nested onTextChanged fired
            // by this setText sees text that starts with the prefix, so the reset stops there.
            if (!s.toString().startsWith(prependedText)) {
                accountEt.setText(prependedText);
                accountEt.setSelection(prependedText.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick(R.id.payout_btn)
    protected void onPayoutBtnClick() {
        String account = accountEt.getText().toString().trim();
        int amount = 0;
        // An empty or non-numeric amount leaves amount at 0, which fails the lower bound and shows
        // the amount error.
        try {
            amount = Integer.parseInt(amountEt.getText().toString().trim());
        } catch (NumberFormatException e) {
        }

        // The account is checked first. When it fails, the amount is not checked and any earlier
        // amount error stays as it was.
        boolean isAccountValid = validateAccount(account);
        if (isAccountValid) {
            // Disabling the error and clearing its text removes any message left from an earlier
            // click.
            accountTil.setErrorEnabled(false);
            accountTil.setError("");
            // Example with maxAmount 1000 and amount 700: 700 >= 500 and 700 <= 1000 hold, but for
            // wm_wmz 700 < 800 fails, so the amount error shows. For wm_wmr the same amount is
            // sent.
            if (amount >= MIN_AMOUNT && amount <= maxAmount && (!paymentMethod.getAccountType().equals("wm_wmz") || amount >= MIN_AMOUNT_WMZ)) {
                amountTil.setErrorEnabled(false);
                amountTil.setError("");
                requestPayout(account, amount);
            } else {
                amountTil.setErrorEnabled(true);
                amountTil.setError(getString(R.string.error_payout_amount));
            }
        } else {
            accountTil.setErrorEnabled(true);
            accountTil.setError(getString(R.string.error_enter_valid_account));
        }
    }

    /**
     * Shows a spinner, sends the payout, and dismisses the spinner first in either callback.
     */
    private void requestPayout(final String account, final int amount) {
        progressDialog = new ProgressDialog(getActivity());
        // The spinner is shown only while the activity is not finishing; both callbacks dismiss it
        // either way.
        if (!getActivity().isFinishing()) {
            progressDialog.show();
        }
        api.payout(paymentMethod.getAccountType(), account, amount, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                progressDialog.dismiss();
                // The spend is recorded with Tune before the isAdded check, so it is logged even
                // after the fragment has gone. The quantity is the payout amount, and the user id
                // and email come from SettingsManager.
                Tune tune = Tune.getInstance();
                tune.setUserId(String.valueOf(SettingsManager.getInstance().getUserId()));
                tune.setUserEmail(SettingsManager.getInstance().getEmail());
                tune.measureEvent(new TuneEvent("spent_credits").withQuantity(amount));
                // A detached fragment has no activity to show the result in.
                if (!isAdded()) return;
                // The dialog is not cancelable, so the user has to tap OK, which finishes the host
                // activity.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                  .setMessage(R.string.message_payout_ok)
                  .setCancelable(false)
                  .setPositiveButton(R.string.title_btn_ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          getActivity().finish();
                      }
                  }).create();
                if (!getActivity().isFinishing()) {
                    alertDialog.show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                // An HTTP 409 reply gets the payout-exists message. Any other failure, including
                // network errors that carry no HTTP status, gets the generic message. Checking the
                // kind first means getResponse is read only for HTTP errors.
                if (error.getKind() == RetrofitError.Kind.HTTP
                  && error.getResponse().getStatus() == 409) {
                    Snackbar.make(accountTil, R.string.error_payout_exists, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(accountTil, R.string.error_payout_failed, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

}
