/*
 * Robolectric tests for the offer list, active offers, the offer screen's install and launch flow,
 * and the launch reminder receiver. Offer screens run under an ActivityController, so a test can
 * leave and return in the middle of a flow. On return, leaveAndReturn moves the saved launch
 * timestamp back by the time spent away, which lets tests act out short and long app launches
 * without waiting. Installing a package through the base class changes both the new-offer list and
 * the offer state seen on return. The server's rules then decide pending, completed, too-soon and
 * next-day outcomes.
 */
package com.belredex.ezapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.belredex.ezapp.receiver.AppLaunchReceiver;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.ActiveOffersActivity;
import com.belredex.ezapp.ui.activity.MainActivity;
import com.belredex.ezapp.ui.activity.OfferActivity;
import com.belredex.ezapp.ui.activity.OffersActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** New and active offers, the offer screen, the launch reminder. */
public class OffersTest extends AppTest {

    /**
     * Counts adapter items, not laid-out rows, so it works before layout.
     */
    private static int count(RecyclerView recyclerView) {
        return recyclerView.getAdapter().getItemCount();
    }

    /**
     * String.valueOf turns a missing description into "null" instead of throwing.
     */
    private static String badge(MainActivity main, int buttonId) {
        return String.valueOf(main.findViewById(buttonId).findViewById(R.id.badge_view).getContentDescription());
    }

    @Test
    public void newOffersLeaveOutInstalledAppsAndOpenTheOffer() throws Exception {
        installPackage("com.lingoapps.words");
        signInWithPin("2580");
        OffersActivity offers = start(OffersActivity.class);
        RecyclerView offersRv = (RecyclerView) offers.findViewById(R.id.offers_rv);
        // Of the three seeded offers, the one whose package is installed is left out, leaving 2.
        waitFor(() -> count(offersRv) == 2);
        layOut(offersRv);
        assertNotNull(findText(offersRv, "City Runner"));
        assertNotNull(findText(offersRv, "+500 coins"));

        offersRv.getChildAt(0).performClick();
        Intent next = nextStarted(offers);
        assertEquals(OfferActivity.class.getName(), next.getComponent().getClassName());
        // The first row is offer 2. A missing extra would read as -1 and fail the check.
        assertEquals(2, next.getLongExtra("offer_id", -1));

        MainActivity main = start(MainActivity.class);
        // The dashboard's new-task badge counts the same 2 offers.
        waitFor(() -> "2".equals(badge(main, R.id.tasks_new_btn)));
    }

    @Test
    public void newOffersShowEmptyTextWhenAllAppsAreInstalled() throws Exception {
        installPackage("com.lingoapps.words");
        installPackage("com.gamefactory.cityrunner");
        installPackage("ru.budgetbook.app");
        OffersActivity offers = start(OffersActivity.class);
        // With every offer package installed, the empty text shows and the list is hidden.
        waitFor(() -> isVisible(offers.findViewById(R.id.empty_tv)));
        assertFalse(isVisible(offers.findViewById(R.id.offers_rv)));
    }

    /**
     * Leaves the screen for another app and comes back after the given time: the launch time the app
     * stored is moved back by it.
     */
    private static void leaveAndReturn(ActivityController<OfferActivity> controller, Duration away) {
        // Pausing and stopping act out switching to another app.
        controller.pause().stop();
        SettingsManager settings = SettingsManager.getInstance();
        // A timestamp of 0 means no launch was recorded, so it is left unchanged. Otherwise,
        // moving it back by the away time makes the return look that much later: 41 seconds away
        // shifts it by 41000 ms.
        if (settings.getAppLaunchTs() != 0) {
            settings.setAppLaunchTs(settings.getAppLaunchTs() - away.toMillis());
        }
        // Restarting and resuming is when the screen checks installs and launch time.
        controller.restart().resume();
    }

    private static void openRedirectUrl(Intent intent) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
        // Redirects aren't followed, so the 302 from the tracking link itself is asserted and the
        // target is never fetched.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
    }

    private ActivityController<OfferActivity> openOffer(long offerId) throws Exception {
        // setup() runs the full lifecycle. The enabled install button marks a loaded offer.
        ActivityController<OfferActivity> controller = Robolectric.buildActivity(OfferActivity.class,
                OfferActivity.createIntent(RuntimeEnvironment.getApplication(), offerId)).setup();
        Button installBtn = (Button) controller.get().findViewById(R.id.install_btn);
        waitFor(installBtn::isEnabled);
        return controller;
    }

    /** Install button, browser, store install, back on the screen: the offer is "installed". */
    private void install(ActivityController<OfferActivity> controller, String packageName) throws Exception {
        // Each step needs the one before: the redirect is opened, then the package installed, and
        // the return reveals the install. Afterwards the button offers to launch the app.
        OfferActivity offer = controller.get();
        Button installBtn = (Button) offer.findViewById(R.id.install_btn);
        click(installBtn);
        openRedirectUrl(nextStarted(offer));
        installPackage(packageName);
        leaveAndReturn(controller, Duration.ofMinutes(1));
        waitFor(() -> installBtn.getText().toString().equals(offer.getString(R.string.title_btn_launch_app)));
    }

    @Test
    public void offerGoesFromPendingToCompletedAndPaysItsCost() throws Exception {
        signInWithPin("2580");
        int balanceBefore = balance();
        ActivityController<OfferActivity> controller = openOffer(1);
        OfferActivity offer = controller.get();
        Button installBtn = (Button) offer.findViewById(R.id.install_btn);
        assertEquals("Lingo Words", offer.getTitle().toString());
        // Offer 1 needs 1 launch.
        assertEquals("1", ((TextView) offer.findViewById(R.id.launches_left_tv)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.description_tv)).getText().toString()
                .endsWith("Learn ten new English words a day."));
        assertEquals(offer.getString(R.string.title_btn_offer_install), installBtn.getText().toString());

        install(controller, "com.lingoapps.words");
        ActiveOffersActivity active = start(ActiveOffersActivity.class);
        // The installed offer now appears in the active list as its only entry.
        waitFor(() -> count((RecyclerView) active.findViewById(R.id.offers_rv)) == 1);

        click(installBtn);
        // The launch button starts the offer's own package.
        assertEquals("com.lingoapps.words", nextStarted(offer).getComponent().getPackageName());
        // A 41-second launch completes the offer and pays its cost of 300 coins.
        leaveAndReturn(controller, Duration.ofSeconds(41));
        waitFor(() -> installBtn.getText().toString().equals(offer.getString(R.string.title_btn_offer_completed)));
        assertEquals(balanceBefore + 300, balance());
    }

    @Test
    public void launchesAreCountedOncePerDay() throws Exception {
        signInWithPin("2580");
        // Offer 2 needs two launches. Each counted launch lowers the launches-left text by one.
        ActivityController<OfferActivity> controller = openOffer(2);
        OfferActivity offer = controller.get();
        Button installBtn = (Button) offer.findViewById(R.id.install_btn);
        TextView launchesLeftTv = (TextView) offer.findViewById(R.id.launches_left_tv);
        install(controller, "com.gamefactory.cityrunner");
        // The reminder for an earlier offer is still pending.
        PendingIntent.getBroadcast(offer, 1, new Intent(offer, AppLaunchReceiver.class).putExtra("offer_id", 1L),
                PendingIntent.FLAG_ONE_SHOT);

        // Back too soon: nothing is reported.
        click(installBtn);
        // Returning after 20 seconds is too short: a dialog explains and the count stays at 2.
        leaveAndReturn(controller, Duration.ofSeconds(20));
        waitForDialog(offer.getString(R.string.error_offer_launch_less_minute));
        assertEquals("2", launchesLeftTv.getText().toString());

        click(installBtn);
        leaveAndReturn(controller, Duration.ofSeconds(45));
        // A 45-second launch counts, the dialog asks for the next launch tomorrow, and the
        // launches left fall to 1.
        clickOk(waitForDialog(offer.getString(R.string.message_launch_offer_tomorrow)));
        assertEquals("1", launchesLeftTv.getText().toString());
        AlarmManager alarmManager = (AlarmManager) offer.getSystemService(Context.ALARM_SERVICE);
        Intent reminder = shadowOf(alarmManager).getScheduledAlarms().stream()
                .map(alarm -> shadowOf(alarm.operation).getSavedIntent())
                .filter(intent -> AppLaunchReceiver.class.getName().equals(intent.getComponent().getClassName()))
                .findFirst().get();
        // The scheduled reminder carries offer 2, not offer 1 from the earlier pending intent.
        assertEquals(2, reminder.getLongExtra("offer_id", -1));

        // The server accepts the next launch only 22 hours later.
        click(installBtn);
        // A launch 5 minutes later falls inside the server's 22-hour wait, so it is refused and
        // the count stays at 1.
        leaveAndReturn(controller, Duration.ofMinutes(5));
        waitForText(offer, offer.getString(R.string.error_offer_launch_timeout));
        assertEquals("1", launchesLeftTv.getText().toString());
    }

    @Test
    public void searchInstallOfferOpensStoreSearchAndNavigatesInBackground() throws Exception {
        signInWithPin("2580");
        ActivityController<OfferActivity> controller = openOffer(3);
        OfferActivity offer = controller.get();
        // The description names the app in quotes, since this offer is installed through a store
        // search.
        assertTrue(((TextView) offer.findViewById(R.id.description_tv)).getText().toString()
                .contains("\"Budget Book\""));
        click(offer.findViewById(R.id.install_btn));
        // The store search query is empty, and the tracking redirect is opened in the background
        // instead of being started.
        assertEquals("market://search?q=", nextStarted(offer).getDataString());

        // The redirect was opened in the background: with the app installed the offer moves on.
        installPackage("ru.budgetbook.app");
        Thread.sleep(500);
        leaveAndReturn(controller, Duration.ofMinutes(1));
        Button installBtn = (Button) offer.findViewById(R.id.install_btn);
        waitFor(() -> installBtn.getText().toString().equals(offer.getString(R.string.title_btn_launch_app)));
    }

    @Test
    public void missingOrUnknownOfferClosesTheScreen() throws Exception {
        // Without an offer id the screen finishes during start.
        assertTrue(start(OfferActivity.class).isFinishing());
        OfferActivity unknown = start(OfferActivity.createIntent(RuntimeEnvironment.getApplication(), 99),
                OfferActivity.class);
        // Id 99 is unknown to the server, so the screen only finishes after the load fails.
        waitFor(unknown::isFinishing);
    }

    @Test
    public void closingTheOfferScreenWhileItLoadsDismissesItsDialog() throws Exception {
        ActivityController<OfferActivity> controller = Robolectric.buildActivity(OfferActivity.class,
                OfferActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        // With replies held, the load never completes, so the progress dialog is still open when
        // the screen is destroyed.
        holdReplies(() -> {
            controller.setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            controller.pause().stop().destroy();
            // Destroying the screen must dismiss its dialog, so no dialog outlives its activity.
            assertFalse(progress.isShowing());
        });
    }

    @Test
    public void offerTourPlaysOnceAfterTheDashboardTour() throws Exception {
        // The dashboard is started first so its guide is marked as shown; the offer tour only
        // plays after that.
        start(MainActivity.class);
        signInWithPin("2580");
        assertTrue(SettingsManager.getInstance().wasMainGuideShown());
        OfferActivity first = openOffer(1).get();
        // The first offer screen shows the tour, and the second one, opened next, doesn't.
        assertNotNull(findText(first.getWindow().getDecorView(), first.getString(R.string.title_guide_offer_icon)));
        OfferActivity second = openOffer(1).get();
        assertNull(findText(second.getWindow().getDecorView(), second.getString(R.string.title_guide_offer_icon)));
    }

    @Test
    public void launchReminderOpensTheOffer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A broadcast without an offer id posts no notification.
        new AppLaunchReceiver().onReceive(context, new Intent(context, AppLaunchReceiver.class));
        assertEquals(0, shadowOf(notificationManager).size());

        new AppLaunchReceiver().onReceive(context, new Intent(context, AppLaunchReceiver.class).putExtra("offer_id", 2L));
        // The reminder posts notification 1, and its tap intent opens offer 2.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OfferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getLongExtra("offer_id", -1));

        // A newer reminder replaces the notification, and a tap opens the newer offer.
        new AppLaunchReceiver().onReceive(context, new Intent(context, AppLaunchReceiver.class).putExtra("offer_id", 3L));
        // Notification id 1 is reused, so the reminder for offer 3 replaces the one for offer 2
        // instead of adding a second notification.
        notification = shadowOf(notificationManager).getNotification(1);
        assertEquals(3, shadowOf(notification.contentIntent).getSavedIntent().getLongExtra("offer_id", -1));
    }
}
