/*
 * Runs the app's dashboard screen. On creation it binds the views, sets the count on the partners
 * tile, shows a one-time tooltip tour and opens AuthActivity when no PIN is stored. Each onStart
 * refreshes the new and active task counts from the Api and checks whether a newer app version is
 * published. The tiles open other activities, while the roulette button asks the Api for a reward
 * at most once per day. SettingsManager's singleton holds the state that survives between visits:
 * the guide flag, the PIN state and the last roulette time.
 */
package com.belredex.ezapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Gravity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.Api;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.AppVersion;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.api.model.RouletteReward;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.view.dashboard.DashboardItemView;
import com.belredex.ezapp.util.AnalyticsUtils;
import com.belredex.ezapp.util.Logger;
import com.belredex.ezapp.util.Utils;
import com.tune.Tune;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;

public class MainActivity extends AppCompatActivity {

	/**
	 * Filled in by the generated view binder during ButterKnife.bind and null until then.
	 */
	@Bind(R.id.toolbar) protected Toolbar toolbar;

	@Bind(R.id.tasks_new_btn) protected DashboardItemView tasksNewBtn;
	@Bind(R.id.tasks_active_btn) protected DashboardItemView tasksActiveBtn;
	@Bind(R.id.partners_btn) protected DashboardItemView partnersBtn;
	@Bind(R.id.referral_btn) protected DashboardItemView referralBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run after setContentView, because the views are looked up in the inflated layout,
		// and before any code below reads the fields.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);

		initDashboard();
		showGuide();
		// The auth screen is started on top of this activity without finishing it, so the
		// dashboard stays underneath.
		checkPin();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so the counts and version check are
		// refreshed after visiting the task screens.
		loadOffersStats();
		checkVersion();
		if (SettingsManager.getInstance().isPinSet()) {
			Utils.resetAdvertisingIdIfNeeded(this);
		}
	}

	private void showGuide() {
		// The flag is stored before the tour is built, so the tour is shown at most once even if
		// the user leaves mid-way.
		if (!SettingsManager.getInstance().wasMainGuideShown()) {
			SettingsManager.getInstance().setMainGuideShown();

			ChainTourGuide newTasksTourGuide = ChainTourGuide.init(this)
					.setToolTip(new ToolTip()
							.setTitle(getString(R.string.title_guide_main_new_tasks))
							.setDescription(getString(R.string.message_guide_main_new_tasks))
							.setGravity(Gravity.BOTTOM))
					.playLater(tasksNewBtn);

			ChainTourGuide activeTasksTourGuide = ChainTourGuide.init(this)
					.setToolTip(new ToolTip()
							.setTitle(getString(R.string.title_guide_main_active_tasks))
							.setDescription(getString(R.string.message_guide_main_active_tasks))
							.setGravity(Gravity.BOTTOM))
					.playLater(tasksActiveBtn);

			// The two tooltips play in order, and with the Overlay continue method a tap on the
			// overlay moves to the next one.
			Sequence sequence = new Sequence.SequenceBuilder()
					.add(newTasksTourGuide, activeTasksTourGuide)
					.setDefaultOverlay(new Overlay())
					.setDefaultPointer(null)
					.setContinueMethod(Sequence.ContinueMethod.Overlay)
					.build();

			ChainTourGuide.init(this).playInSequence(sequence);
		}
	}

	private void checkPin() {
		if (!SettingsManager.getInstance().isPinSet()) {
			SettingsManager.getInstance().clearAuthSettings();
			startActivity(new Intent(this, AuthActivity.class));
		}
	}

	private void checkVersion() {
		// The version check runs for every package name except this one literal.
		if (!"com.ezcash.android".equals(getPackageName())) {
			Api api = ApiFactory.create();
			api.getVersion(new Callback<AppVersion>() {
				@Override
				public void success(final AppVersion version, Response response) {
					try {
						PackageInfo pInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
						// A higher server number prompts an update, for example 12 against an
						// installed versionCode of 11. A server package name that differs from the
						// installed one selects the migration message, and the button opens the
						// market page of the server's package.
						if (version.getVersion() > pInfo.versionCode) {
							AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
									.setCancelable(false)
									.setTitle(R.string.title_update_app)
									.setMessage(version.getPackageName().equals(pInfo.packageName) ? R.string.message_update_app : R.string.message_app_migrated)
									.setPositiveButton(R.string.title_btn_update, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + version.getPackageName())));
										}
									})
									.create();
							// The response can arrive after the activity started finishing, and
							// showing a dialog on a finishing activity can fail.
							if (!isFinishing()) {
								dialog.show();
							}
						}
					} catch (PackageManager.NameNotFoundException ignored) {
					}
				}

				// A failed version request is ignored, so no prompt appears.
				@Override
				public void failure(RetrofitError error) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session measurement is sent on every resume.
		Tune.getInstance().setReferralSources(this);
		Tune.getInstance().measureSession();
	}

	private void initDashboard() {
		// The partners count is a fixed value rather than one loaded from the Api.
		partnersBtn.setCount(2);
	}

	@OnClick(R.id.tasks_new_btn)
	protected void onTasksNewBtnClick() {
		startActivity(new Intent(this, OffersActivity.class));
	}

	@OnClick(R.id.tasks_active_btn)
	protected void onTasksActiveBtnClick() {
		startActivity(new Intent(this, ActiveOffersActivity.class));
	}

	@OnClick(R.id.partners_btn)
	protected void onPartnersBtnClick() {
		startActivity(new Intent(this, OfferwallsActivity.class));
	}

	@OnClick(R.id.roulette_btn)
	protected void onRouletteBtnClick() {
		if (isRouletteAvailable()) {
			rollRoulette();
		} else {
			Snackbar.make(toolbar, R.string.error_roulette_timeout, Snackbar.LENGTH_LONG).show();
		}
	}

	@OnClick(R.id.referral_btn)
	protected void onReferralsBtnClick() {
		startActivity(new Intent(this, ReferralProgramActivity.class));
	}

	@OnClick(R.id.balance_btn)
	protected void onBalanceBtnClick() {
		startActivity(new Intent(this, BalanceActivity.class));
	}

	private void rollRoulette() {
		Api api = ApiFactory.create();
		api.rollRoulette(new Callback<RouletteReward>() {
			@Override
			public void success(RouletteReward reward, Response response) {
				// The time is stored only after a successful roll, so a failed request leaves the
				// roulette available for a retry.
				SettingsManager.getInstance().setRollRouletteTs();
				AnalyticsUtils.logRoulette(MainActivity.this, reward.getAmount());

				AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
						.setMessage(getString(R.string.message_roulette, reward.getAmount()))
						.setCancelable(false)
						.setPositiveButton(R.string.title_btn_ok, null)
						.create();
				if (!isFinishing()) {
					dialog.show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Only a snackbar is shown; the stored roll time is not touched.
				Snackbar.make(toolbar, R.string.error_roulette_failed, Snackbar.LENGTH_LONG).show();
			}
		});
	}

	private boolean isRouletteAvailable() {
		// The gap must exceed one day strictly: a roll 25 hours ago gives 90,000,000 ms, which is
		// above 86,400,000, while exactly 24 hours still counts as a timeout.
		return System.currentTimeMillis() - SettingsManager.getInstance().getRollRouletteTs() > DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * Keeps the offers whose app is installed on this device, in their original order; an empty
	 * list gives an empty result.
	 */
	private List<Offer> filterActiveOffers(List<Offer> offers) {
		List<Offer> activeOffers = new ArrayList<>();
		for (Offer offer : offers) {
			if (Utils.isPackageInstalled(this, offer.getPackageName())) {
				activeOffers.add(offer);
			}
		}
		return activeOffers;
	}

	private void loadOffersStats() {
		// Load new offers
		Api api = ApiFactory.create();
		// The two requests run independently and each updates only its own tile; on failure the
		// error is logged and the tile keeps its previous count.
		api.getOffers(Utils.getDeviceId(this), new Callback<List<Offer>>() {
			@Override
			public void success(List<Offer> offers, Response response) {
				tasksNewBtn.setCount(offers.size());
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.e(MainActivity.class, "Failed to load offers: " + error.getMessage());
			}
		});

		// Load active offers
		api.getActiveOffers(Utils.getDeviceId(this), new Callback<List<Offer>>() {
			@Override
			public void success(List<Offer> offers, Response response) {
				// Only installed apps count as active, so five returned offers with three apps
				// installed show 3.
				offers = filterActiveOffers(offers);
				tasksActiveBtn.setCount(offers.size());
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.e(MainActivity.class, "Failed to load active offers: " + error.getMessage());
			}
		});
	}
}
