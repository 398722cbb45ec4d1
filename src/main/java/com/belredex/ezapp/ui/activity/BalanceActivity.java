/*
 * Places two separate fragments in their own containers, and each fragment loads its own data. The
 * activity only adds them once and handles the Up button.
 */
package com.belredex.ezapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.belredex.ezapp.R;
import com.belredex.ezapp.ui.fragment.BalanceHistoryFragment;
import com.belredex.ezapp.ui.fragment.BalanceInfoFragment;

/**
 * The balance with its money values, and the payout history below it.
 */
public class BalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A recreated instance gets both fragments back from its saved state, so adding them again
        // here would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.info_container, BalanceInfoFragment.newInstance())
                    .add(R.id.history_container, BalanceHistoryFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow, enabled above, arrives as android.R.id.home; finishing
            // returns to the existing previous screen instead of starting a new one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
