/*
 * Shows the active offers fetched from the API for this device, keeping only offers whose app
 * package is installed. onCreate inflates the layout, binds views, sets up the toolbar with an up
 * arrow and calls init. init sets up the RecyclerView and adapter before starting the load. The
 * load callback hides the progress bar and shows either the list or an empty message, or shows a
 * Snackbar on failure. Tapping an offer opens OfferActivity with its id.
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

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActiveOffersActivity extends AppCompatActivity implements OffersAdapter.OnOfferClickListener {

    private final Api api = ApiFactory.create();

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.progress_bar)
    protected ProgressBar progressBar;

    @Bind(R.id.empty_tv)
    protected TextView emptyTv;

    @Bind(R.id.offers_rv)
    protected RecyclerView offersRv;

    private OffersAdapter offersAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_offers);
        // Binding must follow setContentView; before it the view fields are still null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just set as the support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen instead of starting a new one.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void init() {

        offersRv.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that changes to its items do not change its own size.
        offersRv.setHasFixedSize(true);

        // The activity implements OffersAdapter.OnOfferClickListener, so item taps arrive at
        // onOfferClick.
        offersAdapter = new OffersAdapter(this, this);
        offersRv.setAdapter(offersAdapter);

        // The load starts only after the adapter is attached, because the callback fills that
        // adapter.
        loadActiveOffers();
    }

    /**
     * Filter offers by installed applications. Returns list of offers whose applications are installed.
     *
     * @param offers List of active offers
     * @return List of offers with installed applications
     */
    private List<Offer> filterOffers(List<Offer> offers) {
        // Builds a new list in the original order and leaves the input unchanged. For example,
        // offers for packages A, B and C with only B installed give [B]. An empty input gives an
        // empty list, and a null input throws NullPointerException in the loop.
        List<Offer> filteredOffers = new ArrayList<>();

        for (Offer offer : offers) {
            if (Utils.isPackageInstalled(this, offer.getPackageName())) {
                filteredOffers.add(offer);
            }
        }

        return filteredOffers;
    }

    /**
     * Load list of active offers.
     */
    private void loadActiveOffers() {
        // The device id identifies the caller. Retrofit 1 delivers these callbacks on the main
        // thread by default, so they update views directly.
        api.getActiveOffers(Utils.getDeviceId(this), new retrofit.Callback<List<Offer>>() {
            @Override
            public void success(List<Offer> offers, Response response) {
                progressBar.setVisibility(View.GONE);

                // Each offer costs one installed-package lookup, which runs on the main thread
                // inside this callback.
                offersAdapter.setOffers(filterOffers(offers));
                offersAdapter.notifyDataSetChanged();

                // The count is read after setOffers, so it reflects the filtered list. If 5 offers
                // come back and none are installed, the empty message is shown and the list is
                // hidden.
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

                // The Snackbar is anchored to the list, and nothing retries the request.
                Snackbar.make(offersRv, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onOfferClick(Offer offer) {
        // Only the offer id is passed to the details screen.
        startActivity(OfferActivity.createIntent(this, offer.getId()));
    }

}
