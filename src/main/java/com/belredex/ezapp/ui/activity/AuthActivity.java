/*
 * Hosts both sign-in fragments side by side and reacts through onSignedIn to whichever one reports
 * success. The hasReferrer flag decides whether the activity closes or continues to the promo code
 * screen.
 */
package com.belredex.ezapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belredex.ezapp.R;
import com.belredex.ezapp.ui.fragment.DigitsAuthFragment;
import com.belredex.ezapp.ui.fragment.PinAuthFragment;
import com.belredex.ezapp.ui.fragment.PromoCodeFragment;

/**
 * Sign-in screen, opened over the dashboard: a PIN, or a phone number. A user without a referrer
 * is offered the promo code screen next; anyone else goes back to the dashboard.
 */
public class AuthActivity extends AppCompatActivity implements PinAuthFragment.OnSignedInListener,
        DigitsAuthFragment.OnSignedInListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Runs only on first creation; after a recreation the fragment manager restores both
        // fragments, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PinAuthFragment.newInstance())
                    .add(R.id.phone_container, DigitsAuthFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onSignedIn(boolean hasReferrer) {
        if (hasReferrer) {
            // Closing returns to the activity below, the dashboard.
            finish();
        } else {
            Fragment phoneFragment = getSupportFragmentManager().findFragmentById(R.id.phone_container);
            // One transaction removes the phone fragment and swaps the PIN fragment for the promo
            // code one, so both changes appear together.
            getSupportFragmentManager().beginTransaction()
                    .remove(phoneFragment)
                    .replace(R.id.container, PromoCodeFragment.newInstance())
                    .commit();
        }
    }
}
