/*
 * Lists the offerwalls that are ready to open, and opens the one the user taps. Two ad networks
 * load side by side. Supersonic's offerwall is initialised once in onCreate. A NativeX session is
 * created on every onResume, and once it succeeds an ad is fetched for the Store_Open placement.
 * Each network's callbacks add or remove its entry through enableOfferwall, which passes the ready
 * list to the adapter and shows the progress bar while nothing is ready. Conversions on either
 * network, and opens from a notification, are logged through AnalyticsUtils.
 */
package com.belredex.ezapp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.Offerwall;
import com.belredex.ezapp.api.model.Offerwall.OfferwallType;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.adapter.OfferwallsAdapter;
import com.belredex.ezapp.ui.listener.OnOfferwallClickListener;
import com.belredex.ezapp.util.AnalyticsUtils;
import com.belredex.ezapp.util.Logger;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;
import java.util.List;

import static com.belredex.ezapp.api.model.Offerwall.OfferwallType.NATIVEX_OFFERWALL;
import static com.belredex.ezapp.api.model.Offerwall.OfferwallType.SUPERSONIC_OFFERWALL;

public class OfferwallsActivity extends AppCompatActivity implements OnOfferwallClickListener {

    /**
     * Intent extra that makes onCreate log the screen as opened from an offerwall notification,
     * but only when it is present and true.
     */
    public static final String EXTRA_FROM_PUSH = "from_push";
    /**
     * Every offerwall this screen knows, filled once in initNetworks; enableOfferwall copies
     * entries from here into readyOfferwalls.
     */
    private final List<Offerwall> allOfferwalls = new ArrayList<>(0);
    /**
     * The entries currently shown. It holds at most one per type, because enableOfferwall adds an
     * entry only when none of that type is present.
     */
    private final List<Offerwall> readyOfferwalls = new ArrayList<>(0);
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.progress_bar)
    protected ProgressBar progressBar;
    @Bind(R.id.offerwalls_rv)
    protected RecyclerView offerwallsRv;
    private OfferwallsAdapter offerwallsAdapter;
    private Supersonic supersonic;
    /**
     * A successful session fetches the first NativeX ad. After a failed session the NativeX entry
     * stays hidden until a later onResume creates a new session.
     */
    private final SessionListener nativeXSessionListener = new SessionListener() {
        @Override
        public void createSessionCompleted(boolean success, boolean isOfferWallEnabled,
                                           String sessionId) {
            if (success) {
                Logger.i(OfferwallsActivity.class, "NativeX initialized: " + sessionId);
                requestNativeXAd();
            } else Logger.e(OfferwallsActivity.class, "Failed to initialize NativeX");
        }
    };
    /**
     * FETCHED shows the NativeX entry, and EXPIRED hides it and fetches a fresh ad, so the entry
     * returns on the next FETCHED; other events are only logged.
     */
    private final OnAdEventV2 nativeXOnAdEvent = new OnAdEventV2() {
        @Override
        public void onEvent(AdEvent adEvent, AdInfo adInfo, String reason) {
            Logger.i(OfferwallsActivity.class, "NativeX event: " + adEvent.name() + ": " + reason);
            switch (adEvent) {
                case FETCHED:
                    enableOfferwall(NATIVEX_OFFERWALL, true);
                    break;
                case EXPIRED:
                    enableOfferwall(NATIVEX_OFFERWALL, false);
                    requestNativeXAd();
                    break;
                case AD_CONVERTED:
                    AnalyticsUtils.logOfferwallConversion(OfferwallsActivity.this, AnalyticsUtils.OFFERWALL_NATIVEX);
                    break;
            }
        }
    };
    private final OfferwallListener supersonicOfferwallListener = new OfferwallListener() {
        @Override
        public void onOfferwallInitSuccess() {
            Logger.i(OfferwallsActivity.class, "Supersonic offerwall initialized");
            // The change is posted to the RecyclerView's queue, so the adapter and views are
            // updated on the main thread.
            offerwallsRv.post(new Runnable() {
                @Override
                public void run() {
                    enableOfferwall(SUPERSONIC_OFFERWALL, true);
                }
            });
        }

        @Override
        public void onOfferwallInitFail(SupersonicError supersonicError) {
            Logger.e(OfferwallsActivity.class,
                    "Supersonic offerwall init failed: " + supersonicError.getErrorMessage());
            offerwallsRv.post(new Runnable() {
                @Override
                public void run() {
                    enableOfferwall(SUPERSONIC_OFFERWALL, false);
                }
            });
        }

        @Override
        public void onOfferwallOpened() {
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            AnalyticsUtils.logOfferwallConversion(OfferwallsActivity.this, AnalyticsUtils.OFFERWALL_SUPERSONIC);
            return false;
        }

        @Override
        public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
        }

        @Override
        public void onOfferwallShowFail(SupersonicError supersonicError) {
            Logger.e(OfferwallsActivity.class,
                    "Supersonic failed to show offerwall: " + supersonicError.getErrorMessage());
        }

        @Override
        public void onOfferwallClosed() {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwalls);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        offerwallsRv.setLayoutManager(new LinearLayoutManager(this));
        offerwallsRv.setHasFixedSize(true);
        // The activity is passed as both context and click listener, so taps arrive in
        // onOfferwallClick.
        offerwallsAdapter = new OfferwallsAdapter(this, this);
        offerwallsRv.setAdapter(offerwallsAdapter);

        // This must run after the adapter exists, because the Supersonic callbacks call
        // enableOfferwall, which uses offerwallsAdapter.
        initNetworks();

        if (getIntent().hasExtra(EXTRA_FROM_PUSH) && getIntent().getBooleanExtra(EXTRA_FROM_PUSH, false))
            AnalyticsUtils.logNotificationOpen(this, AnalyticsUtils.NOTIFICATION_TYPE_OFFERWALL);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Supersonic is told about resume here and about pause in onPause; the null check covers
        // the case where initNetworks has not yet assigned it.
        if (supersonic != null) supersonic.onResume(this);
        // Native X
        MonetizationManager.createSession(getApplicationContext(), getString(R.string.native_x_app_id),
                String.valueOf(SettingsManager.getInstance().getUserId()), nativeXSessionListener);
    }

    @Override
    protected void onPause() {
        if (supersonic != null) supersonic.onPause(this);
        super.onPause();
    }

    /**
     * Registers both offerwalls in allOfferwalls and starts Supersonic's offerwall for the stored
     * user id. The listener is set before initOfferwall so the result of the init has a listener
     * to reach. Neither entry is visible until its network reports that it is ready.
     */
    private void initNetworks() {
        allOfferwalls.add(new Offerwall(getString(R.string.partner_1), NATIVEX_OFFERWALL));
        allOfferwalls.add(new Offerwall(getString(R.string.partner_2), SUPERSONIC_OFFERWALL));
        supersonic = SupersonicFactory.getInstance();
        supersonic.setOfferwallListener(supersonicOfferwallListener);
        supersonic.initOfferwall(this, getString(R.string.supersonic_app_key),
                String.valueOf(SettingsManager.getInstance().getUserId()));
    }

    /**
     * The result arrives as events in nativeXOnAdEvent.
     */
    private void requestNativeXAd() {
        MonetizationManager.fetchAd(this, NativeXAdPlacement.Store_Open, nativeXOnAdEvent);
    }

    /**
     * Returns the first offerwall of the given type, or null if there is none. For example, with
     * only the Supersonic entry ready, looking up NATIVEX_OFFERWALL in readyOfferwalls returns
     * null.
     */
    @Nullable
    private static Offerwall findOfferwallByType(List<Offerwall> offerwalls, OfferwallType offerwallType) {
        for (Offerwall offerwall : offerwalls) if (offerwall.getOfferwallType() == offerwallType) return offerwall;
        return null;
    }

    /**
     * Adds or removes the entry of one type in readyOfferwalls, then refreshes the screen.
     * Enabling a type that is already shown, or disabling one that is absent, leaves the list
     * unchanged, but the adapter and visibility are refreshed either way. The added object is the
     * one from allOfferwalls. Example: with only NativeX ready, enableOfferwall(NATIVEX_OFFERWALL,
     * false) empties the list, so the progress bar shows and the list hides.
     */
    private void enableOfferwall(OfferwallType offerwallType, boolean enable) {
        Offerwall readyOfferwall = findOfferwallByType(readyOfferwalls, offerwallType);
        Offerwall availableOfferwall = findOfferwallByType(allOfferwalls, offerwallType);
        if (enable) {
            if (readyOfferwall == null) readyOfferwalls.add(availableOfferwall);
        } else if (readyOfferwall != null) readyOfferwalls.remove(readyOfferwall);
        offerwallsAdapter.setOfferwalls(readyOfferwalls);
        offerwallsAdapter.notifyDataSetChanged();
        progressBar.setVisibility(readyOfferwalls.isEmpty() ? View.VISIBLE : View.GONE);
        offerwallsRv.setVisibility(readyOfferwalls.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Logs the view under the type's enum name. It then opens that network's offerwall only if the
     * network still reports it ready; otherwise the tap does nothing beyond the log.
     */
    @Override
    public void onOfferwallClick(Offerwall offerwall) {
        AnalyticsUtils.logOfferwallView(this, offerwall.getOfferwallType().name());
        switch (offerwall.getOfferwallType()) {
            case NATIVEX_OFFERWALL:
                if (MonetizationManager.isAdReady(NativeXAdPlacement.Store_Open))
                    MonetizationManager.showReadyAd(OfferwallsActivity.this, NativeXAdPlacement.Store_Open, null);
                break;
            case SUPERSONIC_OFFERWALL:
                if (supersonic.isOfferwallAvailable()) supersonic.showOfferwall();
                break;
        }
    }

}
