/*
 * Loads the user's referrals once, when the screen is created. It shows them in a list, or shows
 * an empty-state text when there are none. A progress dialog that cannot be cancelled covers the
 * request. On failure the views stay as laid out and a network error snackbar is shown.
 */
package com.belredex.ezapp.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.Referral;
import com.belredex.ezapp.ui.adapter.ReferralsAdapter;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReferralsActivity extends AppCompatActivity {

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.empty_tv)
    protected TextView emptyTv;
    @Bind(R.id.referrals_rv)
    protected RecyclerView referralsRv;
    /**
     * Created in onCreate before loadReferrals runs, so the response callback finds it set.
     */
    private ReferralsAdapter referralsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrals);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        referralsRv.setLayoutManager(new LinearLayoutManager(this));
        referralsRv.setHasFixedSize(true);
        referralsAdapter = new ReferralsAdapter(this);
        referralsRv.setAdapter(referralsAdapter);
        loadReferrals();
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
     * Builds its own API client for this single request.
     */
    private void loadReferrals() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Showing is skipped when the activity is finishing, but both callbacks still call
        // dismiss.
        if (!isFinishing()) progressDialog.show();
        Api api = ApiFactory.create();
        api.getReferrals(new Callback<List<Referral>>() {
            @Override
            public void success(List<Referral> referrals, Response response) {
                referralsAdapter.setReferrals(referrals);
                referralsAdapter.notifyDataSetChanged();
                if (referrals.isEmpty()) {
                    emptyTv.setVisibility(View.VISIBLE);
                    referralsRv.setVisibility(View.GONE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                    referralsRv.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Snackbar.make(referralsRv, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
