/*
 * Hosts the payout flow: a list of payment methods first, then the payout form for the method the
 * user taps. The highest allowed amount comes in through the intent and is passed on to the form.
 * Each time the screen starts, it checks that a phone number is attached.
 */
package com.belredex.ezapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.PaymentMethod;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.fragment.PayoutFragment;
import com.belredex.ezapp.ui.fragment.PayoutMethodFragment;
import com.belredex.ezapp.ui.listener.OnPaymentMethodClickListener;

public class PayoutActivity extends AppCompatActivity implements OnPaymentMethodClickListener {

    /**
     * Intent extra carrying the highest payout amount; when it is absent the amount is read as 0.
     */
    public static final String EXTRA_MAX_AMOUNT = "max_amount";
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    private int maxAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);

        // This is read before any method can be tapped, so onPaymentMethodClick passes the
        // intent's value to the form.
        maxAmount = getIntent().getIntExtra(EXTRA_MAX_AMOUNT, 0);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts on the list of payment methods. A recreated screen keeps the fragments it restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    PayoutMethodFragment.newInstance()).commit();
        }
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

    /**
     * The check runs on every start, not just on creation, so returning to this screen without a
     * phone number still redirects the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkIfPayoutIsAvailable();
    }

    /**
     * A payout needs an attached phone number. Without one the phone screen opens instead, and this
     * screen closes so that Back does not return to it.
     */
    private void checkIfPayoutIsAvailable() {
        if (SettingsManager.getInstance().getPhoneNumber() == null) {
            startActivity(new Intent(this, AttachPhoneActivity.class));
            finish();
        }
    }

    @Override
    public void onPaymentMethodClick(PaymentMethod paymentMethod) {
        // The form replaces the method list and the transaction goes on the back stack, so Back
        // returns to the list instead of closing the screen.
        final PayoutFragment payoutFragment = PayoutFragment.newInstance(paymentMethod, maxAmount);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, payoutFragment)
                .addToBackStack(null).commit();
    }

}
