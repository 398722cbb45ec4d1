/*
 * Lists the offers the server returns for this device, leaving out any whose package is already
 * installed, and opens OfferActivity for a tapped offer. onCreate binds the views and calls init,
 * which wires the RecyclerView to an adapter that reports clicks back to this activity and starts
 * the single load. The result either fills the list or shows the empty text. A failure hides the
 * progress bar and shows a snackbar, with no retry.
 */
package com.belredex.ezapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.ui.adapter.OffersAdapter;
import com.belredex.ezapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OffersActivity extends AppCompatActivity implements OffersAdapter.OnOfferClickListener {

    @Bind(R.id.toolbar) protected Toolbar toolbar;
    @Bind(R.id.progress_bar) protected ProgressBar progressBar;
    @Bind(R.id.empty_tv) protected TextView emptyTv;

    @Bind(R.id.offers_rv) protected RecyclerView offersRv;

    private final Api api = ApiFactory.create();
    private OffersAdapter offersAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    private void init() {
        offersRv.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView its own size does not change with the adapter's contents.
        offersRv.setHasFixedSize(true);
        // This activity serves as both the context and the click listener.
        offersAdapter = new OffersAdapter(this, this);
        offersRv.setAdapter(offersAdapter);

        loadOffers();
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
     * Keeps the server's order and drops offers whose package is on the device; an empty input
     * gives an empty list.
     */
    private List<Offer> filterOffers(List<Offer> unfilteredOffers) {
        List<Offer> offers = new ArrayList<>();

        for (Offer offer : unfilteredOffers) {
            if (!Utils.isPackageInstalled(this, offer.getPackageName())) {
                offers.add(offer);
            }
        }

        return offers;
    }

    private void loadOffers() {
        api.getOffers(Utils.getDeviceId(this), new Callback<List<Offer>>() {
            @Override
            public void success(List<Offer> offers, Response response) {
                progressBar.setVisibility(View.GONE);

                // loadOffers runs once per activity, from init, so this is the only batch handed
                // to the adapter.
                offersAdapter.addOffers(filterOffers(offers));
                offersAdapter.notifyDataSetChanged();

                // The count is taken after filtering, so a server list made only of installed apps
                // shows the empty text.
                if (offersAdapter.getItemCount() == 0) {
                    offersRv.setVisibility(View.GONE);
                    emptyTv.setVisibility(View.VISIBLE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                    offersRv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(offersRv, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onOfferClick(Offer offer) {
        // Only the id is passed; OfferActivity fetches the full offer itself.
        startActivity(OfferActivity.createIntent(this, offer.getId()));
    }

}
