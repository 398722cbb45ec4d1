/*
 * Application entry point whose onCreate runs the app's one-time setup. It registers crash
 * reporting, Twitter and Digits through Fabric, then sets up the settings store and Tune tracking.
 * Last, it schedules the offerwalls notification.
 */
package com.belredex.ezapp.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.digits.sdk.android.Digits;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.util.NotificationUtils;
import com.tune.Tune;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    private static final String TUNE_ADVERTISER_ID = "YOUR_TUNE_ADVERTISER_ID";
    private static final String TUNE_CONVERSION_KEY = "YOUR_TUNE_CONVERSION_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        // Built from the constants above and handed to TwitterCore in the Fabric call.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build();
        Fabric.with(this, crashlytics, new Crashlytics(), new TwitterCore(authConfig), new Digits.Builder().build());

        // Runs before the getInstance call below, which reads the stored user id.
        SettingsManager.init(this);

        Tune.init(this, TUNE_ADVERTISER_ID, TUNE_CONVERSION_KEY);
        // A non-zero stored user id counts as a returning user, so Tune is told this is an
        // existing user.
        if (SettingsManager.getInstance().getUserId() != 0) {
            Tune.getInstance().setExistingUser(true);
        }

        NotificationUtils.scheduleOfferwallsNotification(this);
    }
}
