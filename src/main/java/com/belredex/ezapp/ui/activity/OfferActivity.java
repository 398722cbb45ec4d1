/*
 * Shows one offer, follows the user's progress through it and reports each step to the server.
 * onStart fetches the offer, then its state for this device; a 404 creates a 'pending' state, and
 * the state decides what the install button does: open the redirect URL or a Play search, or
 * launch the installed app. On each return to the screen the state is read again. An install is
 * reported when the state is 'navigated' and the package is present, and a launch stamp left by
 * launchApp becomes a 'launched' report if the stay lasted 40 seconds. Launch counts are kept
 * locally in Database and drive the launches-left text.
 */
package com.belredex.ezapp.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.api.model.OfferState;
import com.belredex.ezapp.db.Database;
import com.belredex.ezapp.db.model.DbOffer;
import com.belredex.ezapp.receiver.AppLaunchReceiver;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.util.AnalyticsUtils;
import com.belredex.ezapp.util.Logger;
import com.belredex.ezapp.util.Utils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;

public class OfferActivity extends AppCompatActivity {

    /**
     * Intent key for the offer id. createIntent writes it, and onCreate reads it with -1 as the
     * default for a missing value.
     */
    private static final String EXTRA_OFFER_ID = "offer_id";

    @Bind(R.id.toolbar) protected Toolbar toolbar;
    @Bind(R.id.icon_iv) protected ImageView iconIv;
    @Bind(R.id.description_tv) protected TextView descriptionTv;
    @Bind(R.id.launches_left_tv) protected TextView launchesLeftTv;
    @Bind(R.id.install_btn) protected Button installBtn;

    private final Api api = ApiFactory.create();
    private Database database;

    /**
     * At most one dialog is referenced at a time, because showProgressDialog dismisses the
     * previous one first.
     */
    private ProgressDialog progressDialog;

    private long offerId;
    private Offer offer;
    /**
     * Local record of how many launches this device has counted for the offer. loadOfferState
     * loads it, and setOfferState creates it if none exists.
     */
    private DbOffer dbOffer;

    /**
     * Latest server state for this offer and device. It is null until the first state request
     * returns, and the string inside it picks the button label and the click action.
     */
    private OfferState offerState;

    public static Intent createIntent(Context context, long offerId) {
        Intent intent = new Intent(context, OfferActivity.class);
        intent.putExtra(EXTRA_OFFER_ID, offerId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new Database(this);

        offerId = getIntent().getLongExtra(EXTRA_OFFER_ID, -1);
        // Calling finish() inside onCreate makes the system go straight to onDestroy, so onStart
        // and its network load do not run for a missing id.
        if (offerId == -1) finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, such as coming back from the store or from the
        // launched app, so the offer and its state are fetched again and the install and launch
        // checks repeat.
        loadOffer(offerId);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window.
        hideProgressDialog();
        super.onDestroy();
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

    private void showGuide() {
        // The flag is saved before the tour plays, so the guide appears only once even if the user
        // leaves partway through.
        if (!SettingsManager.getInstance().wasOfferGuideShown()) {
            SettingsManager.getInstance().setOfferGuideShown();

            ChainTourGuide iconTourGuide = ChainTourGuide.init(this)
                    .setToolTip(new ToolTip()
                            .setTitle(getString(R.string.title_guide_offer_icon))
                            .setDescription(getString(R.string.message_guide_offer_icon))
                            .setGravity(Gravity.BOTTOM))
                    .playLater(iconIv);

            ChainTourGuide descriptionTourGuide = ChainTourGuide.init(this)
                    .setToolTip(new ToolTip()
                            .setTitle(getString(R.string.title_guide_offer_description))
                            .setDescription(getString(R.string.message_guide_offer_description))
                            .setGravity(Gravity.TOP))
                    .playLater(descriptionTv);

            ChainTourGuide launchesTourGuide = ChainTourGuide.init(this)
                    .setToolTip(new ToolTip()
                            .setTitle(getString(R.string.title_guide_offer_launches))
                            .setDescription(getString(R.string.message_guide_offer_launches))
                            .setGravity(Gravity.TOP))
                    .playLater(launchesLeftTv);

            // Tips run in order: icon, description, launches left. With the Overlay continue
            // method a tap on the dimmed overlay moves to the next tip, and no pointer is drawn.
            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(iconTourGuide, descriptionTourGuide, launchesTourGuide)
                    .setDefaultOverlay(new Overlay())
                    .setDefaultPointer(null)
                    .setContinueMethod(Sequence.ContinueMethod.Overlay)
                    .build();

            ChainTourGuide.init(this).playInSequence(sequence);
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgressDialog() {
        // Dialogs are replaced, not stacked: chained steps such as loadOffer followed by
        // loadOfferState each show and hide their own.
        hideProgressDialog();

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot act while a request is in flight.
        progressDialog.setCancelable(false);
        if (!isFinishing()) progressDialog.show();
    }

    private void checkAppLaunch() {
        // launchApp stores this timestamp just before starting the offer's app; zero means no
        // launch is waiting to be judged. The stamp is not tied to an offer id, so whichever offer
        // screen next receives its state uses it up.
        long launchTs = SettingsManager.getInstance().getAppLaunchTs();
        if (launchTs != 0) {
            // Cleared before judging, so one launch is judged only once, even if the report that
            // follows fails.
            SettingsManager.getInstance().setAppLaunchTs(0);
            // A shorter stay gets a dialog and is not reported.
            if (System.currentTimeMillis() - launchTs >= 40 * 1000) { // 40 Seconds
                notifyOfferStateChanged("launched");
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.error_offer_launch_less_minute)
                        .setPositiveButton(R.string.title_btn_ok, null)
                        .setCancelable(false)
                        .create();
                if (!isFinishing()) alertDialog.show();
            }
        }
    }

    private void checkIfOfferIsInstalled() {
        // Only a 'navigated' state can move to 'installed' here; no state yet, or any other state,
        // leaves it alone. It runs after offerState is set, so offer is already loaded.
        if (offerState == null || !offerState.getState().equals("navigated")) return;

        if (Utils.isPackageInstalled(this, offer.getPackageName())) {
            notifyOfferStateChanged("installed");
            AnalyticsUtils.logOfferInstall(this, offer);
        }
    }

    /**
     * Posts a new state, then brings local data in line with the state the server returns, which
     * may differ from the one requested.
     */
    private void notifyOfferStateChanged(final String offerState) {
        showProgressDialog();

        String deviceId = Utils.getDeviceId(this);

        api.notifyOfferState(offer.getId(), offerState, deviceId, new Callback<OfferState>() {
            @Override
            public void success(OfferState newOfferState, Response response) {
                hideProgressDialog();

                // Completion is logged only on the change itself: the requested state was not
                // 'completed', but the server answered 'completed'.
                if (!offerState.equals("completed") && newOfferState.getState().equals("completed")) {
                    AnalyticsUtils.logOfferComplete(OfferActivity.this, offer);
                }

                // Both the request and the answer must be 'launched' for the launch to count
                // locally. The reminder is set, the count goes up and is saved, and then an
                // information dialog shows.
                if (offerState.equals("launched") && newOfferState.getState().equals("launched")) {
                    scheduleAppLaunchNotification();
                    dbOffer.incLaunchesCount();
                    database.updateOffer(dbOffer);

                    AlertDialog alertDialog = new AlertDialog.Builder(OfferActivity.this)
                            .setMessage(R.string.message_launch_offer_tomorrow)
                            .setCancelable(false)
                            .setPositiveButton(R.string.title_btn_ok, null)
                            .create();
                    if (!isFinishing()) alertDialog.show();
                }
                // Set after the launch is counted, so the launches-left text includes it.
                setOfferState(newOfferState);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                // The status is read only for HTTP errors, where a response exists. A 406 to a
                // 'launched' report shows the launch-timeout message and is not sent to
                // Crashlytics.
                if ((error.getKind() == RetrofitError.Kind.HTTP) && error.getResponse().getStatus() == 406 && offerState.equals("launched")) {
                    Snackbar.make(installBtn, R.string.error_offer_launch_timeout, Snackbar.LENGTH_LONG).show();
                } else {
                    // Any other failure goes to Crashlytics as a non-fatal, with the error kind,
                    // message, user, requested state and offer id as keys, and then a generic
                    // network error is shown.
                    Crashlytics.setString("error_kind", error.getKind().name());
                    Crashlytics.setString("message", error.getMessage());
                    Crashlytics.setUserIdentifier(String.valueOf(SettingsManager.getInstance().getUserId()));
                    Crashlytics.setString("offer_state", offerState);
                    Crashlytics.setString("offer", String.valueOf(offer.getId()));
                    Crashlytics.logException(new Exception("Offer Launch Exception!"));

                    Snackbar.make(installBtn, R.string.error_network, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * All offers share request code 1 and the same receiver, and extras do not take part in
     * PendingIntent matching. So there is one alarm slot, and a newer set() replaces a pending
     * reminder; FLAG_UPDATE_CURRENT gives it this offer's id.
     */
    private void scheduleAppLaunchNotification() {
        Intent intent = new Intent(this, AppLaunchReceiver.class);
        intent.putExtra(AppLaunchReceiver.EXTRA_OFFER_ID, offer.getId());
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 22 * 60 * 60 * 1000 = 79,200,000 ms, which fits in an int. RTC_WAKEUP fires at that
        // wall-clock time even if the device is asleep.
        int delay = 22 * 1000 * 60 * 60; // 22 Hours
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }

    /**
     * First step of the load chain. On failure the screen closes, since nothing can be shown
     * without the offer.
     */
    private void loadOffer(long id) {
        Logger.i(OfferActivity.class, "Loading offer " + id);

        showProgressDialog();

        api.getOffer(id, new Callback<Offer>() {
            @Override
            public void success(Offer offer, Response response) {
                hideProgressDialog();
                // setOffer must run before loadOfferState, because setOfferState reads offer.
                setOffer(offer);
                loadOfferState(offer.getId());
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                Toast.makeText(OfferActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void loadOfferState(long offerId) {
        showProgressDialog();

        // dbOffer is read before the request, so setOfferState can use the stored launch count or
        // create the row.
        dbOffer = database.getOffer(offerId);
        String deviceId = Utils.getDeviceId(this);

        api.getOfferState(offerId, deviceId, new Callback<OfferState>() {
            @Override
            public void success(OfferState offerState, Response response) {
                hideProgressDialog();
                setOfferState(offerState);
                // Both checks run against the state just loaded: the install check first, then the
                // launch check.
                checkIfOfferIsInstalled();
                checkAppLaunch();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();

                // A 404 means this device has no state for the offer yet, so one is created as
                // 'pending'. Any other failure closes the screen.
                if ((error.getKind() == RetrofitError.Kind.HTTP) && error.getResponse().getStatus() == 404) {
                    createOfferState();
                } else {
                    Toast.makeText(OfferActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Starts tracking with 'pending', and the server's reply becomes offerState. The install and
     * launch checks do not run on this path.
     */
    private void createOfferState() {
        showProgressDialog();

        String deviceId = Utils.getDeviceId(this);

        api.notifyOfferState(offer.getId(), "pending", deviceId, new Callback<OfferState>() {
            @Override
            public void success(OfferState offerState, Response response) {
                hideProgressDialog();
                setOfferState(offerState);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                Toast.makeText(OfferActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void setOffer(Offer offer) {
        this.offer = offer;

        setTitle(offer.getName());

        // The text shown is the offer's instructions, a blank line, and then the offer
        // description.
        String description = offer.getInstructions(this);
        description += "\n\n" + offer.getDescription();
        descriptionTv.setText(description);

        Picasso.with(this).load(ApiConstants.getMediaFullUrl(offer.getIconUrl())).into(iconIv);

        // offerState here still holds the value from any earlier load, or null on the first one,
        // because the state request starts only after this.
        AnalyticsUtils.logOfferView(this, offer, offerState);

        // The tour is started here, so it points at views that already hold content.
        showGuide();
    }

    private void setOfferState(OfferState offerState) {
        this.offerState = offerState;

        // The first state for an offer on this device creates and stores its local record.
        if (dbOffer == null) {
            dbOffer = new DbOffer();
            dbOffer.setOfferId(offer.getId());
            dbOffer.setPackageName(offer.getPackageName());
            database.addOffer(dbOffer);
        }

        // Launches left is required launches minus launches counted on this device, for example 5
        // - 2 = 3.
        launchesLeftTv.setText(String.valueOf(offer.getLaunches() - dbOffer.getLaunchesCount()));

        switch (offerState.getState()) {
            case "pending":
            case "navigated":
                installBtn.setText(R.string.title_btn_offer_install);
                break;

            case "installed":
            case "launched":
                installBtn.setText(R.string.title_btn_launch_app);
                break;

            // Any state other than the four named above, including 'completed', shows the
            // completed label.
            default:
                installBtn.setText(R.string.title_btn_offer_completed);
        }

        // Re-enabled on every state update, whatever the state.
        installBtn.setEnabled(true);
    }

    @OnClick(R.id.install_btn)
    protected void onInstallBtnClick() {
        // Follows the same grouping as the labels in setOfferState; a state not listed here does
        // nothing on tap.
        switch (offerState.getState()) {
            case "pending":
            case "navigated":
                openOfferUrl();
                break;

            case "installed":
            case "launched":
            case "completed":
                launchApp();
                break;
        }
    }

    private void openOfferUrl() {
        AnalyticsUtils.logOfferInstallClicked(this, offer);

        // Tracking suffix made of the offer state id, offer id and device id joined by dashes:
        // state 12, offer 7 and device abc give 12-7-abc.
        String append = String.format("%d-%d-%s", offerState.getId(), offer.getId(), Utils.getDeviceId(this));
        String url = ApiConstants.getRedirectUrl(append);

        // For search installs, the redirect URL is requested in the background while the Play
        // store search opens. Otherwise the redirect URL itself is opened by whatever app handles
        // it, and an error shows if none does.
        if (offer.isSearchInstall()) {
            navigateToRedirectUrlInBackground(url);
            startActivity(getGooglePlaySearchIntent());
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.e(OfferActivity.class, "Failed to find activity for handling url " + url);
                Snackbar.make(installBtn, R.string.error_network, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only logs the outcome and closes the reply. OkHttp calls back on a background thread, so
     * these callbacks must not touch views.
     */
    private void navigateToRedirectUrlInBackground(String url) {
        OkHttpClient httpClient = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);

        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(OfferActivity.class, "Failed to navigate: " + e.getMessage());

            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                Logger.i(OfferActivity.class, "Navigated!");
                response.body().close();
            }
        });
    }

    private Intent getGooglePlaySearchIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q="));
        // Opens the store in a separate task instead of on top of this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void launchApp() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
        if (intent != null) {
            AnalyticsUtils.logOfferLaunch(this, offer, offerState);
            // The stamp is written before leaving, so checkAppLaunch can measure the stay when
            // this screen starts again.
            SettingsManager.getInstance().setAppLaunchTs(System.currentTimeMillis());
            startActivity(intent);
        } else {
            // With no launchable app, a non-fatal with user, offer and package is sent to
            // Crashlytics, and nothing is shown to the user.
            Crashlytics.setUserIdentifier(String.valueOf(SettingsManager.getInstance().getUserId()));
            Crashlytics.setString("offer", String.valueOf(offer.getId()));
            Crashlytics.setString("offer_name", String.valueOf(offer.getName()));
            Crashlytics.setString("package_name", String.valueOf(offer.getPackageName()));
            Crashlytics.logException(new Exception("Offer Launch 404 Exception!"));
            Logger.e(OfferActivity.class, "Failed to find intent for package " + offer.getPackageName());
        }
    }

}
