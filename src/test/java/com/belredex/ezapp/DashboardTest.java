/*
 * Robolectric tests for the dashboard, roulette, referral program, offer walls, reminder alarms,
 * advertising id reset and push topic subscription. The tests start activities, receivers and
 * services directly and observe them through view text, badge content descriptions, Robolectric
 * shadows of the alarm, notification and dialog services, the clipboard and the shadow log.
 * Several tests change the seeded server data or the server address before starting a screen, so
 * the order of steps within a test matters. Saved settings such as guide flags, the roulette
 * timestamp and the advertising id flag link the screens started within one test.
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
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.receiver.OfferwallsNotificationReceiver;
import com.belredex.ezapp.service.FBaseInstanceIdService;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.AdvertisingIdActivity;
import com.belredex.ezapp.ui.activity.AuthActivity;
import com.belredex.ezapp.ui.activity.MainActivity;
import com.belredex.ezapp.ui.activity.OfferwallsActivity;
import com.belredex.ezapp.ui.activity.ReferralProgramActivity;
import com.belredex.ezapp.ui.activity.ReferralsActivity;
import com.belredex.ezapp.ui.view.dashboard.DashboardItemView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Start, dashboard, roulette, referrals, offer walls, reminders, advertising id and push topics. */
public class DashboardTest extends AppTest {

    /**
     * Matches by prefix, so a message with extra detail after the expected text still counts. Any
     * entry under the tag is enough.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
    }

    /**
     * The badge lives inside each dashboard button. Its content description carries the count text
     * that the tests compare.
     */
    private static View badge(MainActivity main, int buttonId) {
        return main.findViewById(buttonId).findViewById(R.id.badge_view);
    }

    @Test
    public void dashboardShowsBadgesAndItsTourOnce() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Badge counts arrive after a load, so the test waits for the new-tasks count of 3 before
        // checking the others.
        waitFor(() -> "3".equals(String.valueOf(badge(main, R.id.tasks_new_btn).getContentDescription())));
        assertFalse(isVisible(badge(main, R.id.tasks_active_btn)));
        assertEquals("2", badge(main, R.id.partners_btn).getContentDescription());
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.message_guide_main_new_tasks)));

        DashboardItemView tile = (DashboardItemView) main.findViewById(R.id.referral_btn);
        // Counts over 99 are shown as "99".
        tile.setCount(150);
        assertEquals("99", badge(main, R.id.referral_btn).getContentDescription());
        // A negative count hides the badge instead of showing a number.
        tile.setCount(-5);
        assertFalse(isVisible(badge(main, R.id.referral_btn)));

        // A second dashboard no longer shows the tour, because it was already shown once.
        MainActivity again = start(MainActivity.class);
        assertNull(findText(again.getWindow().getDecorView(), again.getString(R.string.message_guide_main_new_tasks)));
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        MainActivity same = start(MainActivity.class);
        waitFor(() -> "3".equals(String.valueOf(badge(same, R.id.tasks_new_btn).getContentDescription())));
        // The pause and the empty wait give the version check time to answer before the test
        // asserts that no dialog appeared.
        Thread.sleep(200);
        waitFor(() -> true);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Raising the seeded server version to 2 makes the next dashboard show the update dialog.
        server.seed.version.addProperty("version", 2);
        MainActivity newer = start(MainActivity.class);
        waitForDialog(newer.getString(R.string.message_update_app));

        // A different package name takes priority over the update message. Confirming the dialog
        // opens that package's store page.
        server.seed.version.addProperty("package_name", "com.belredex.ezapp2");
        MainActivity migrated = start(MainActivity.class);
        Dialog dialog = waitForDialog(migrated.getString(R.string.message_app_migrated));
        clickOk(dialog);
        assertEquals("market://details?id=com.belredex.ezapp2", nextStarted(migrated).getDataString());
    }

    @Test
    public void rouletteRewardsOnceADay() throws Exception {
        signInWithPin("2580");
        int before = balance();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.roulette_btn));
        // A nonzero spin timestamp marks a completed spin. The reward is read as the change in
        // balance and not as a fixed value.
        waitFor(() -> SettingsManager.getInstance().getRollRouletteTs() != 0);
        int reward = balance() - before;
        assertTrue(reward > 0);
        clickOk(waitForDialog(main.getString(R.string.message_roulette, reward)));

        click(main.findViewById(R.id.roulette_btn));
        // A second spin before the cooldown shows the timeout error and pays nothing more.
        waitForText(main, main.getString(R.string.error_roulette_timeout));
        assertEquals(before + reward, balance());
    }

    @Test
    public void failedSpinStartsNoCooldown() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Not signed in: the server refuses the spin.
        click(main.findViewById(R.id.roulette_btn));
        waitForText(main, main.getString(R.string.error_roulette_failed));
        // The spin timestamp stays 0, so a refused spin doesn't block the next attempt.
        assertEquals(0, SettingsManager.getInstance().getRollRouletteTs());
    }

    @Test
    public void referralCodeIsCachedAndCopied() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        ReferralProgramActivity program = start(ReferralProgramActivity.class);
        TextView codeEt = (TextView) program.findViewById(R.id.code_et);
        // The code arrives from the server, so the test waits for the text.
        waitFor(() -> "ANNA2016".equals(codeEt.getText().toString()));

        // The server can't be reached now.
        System.setProperty(ApiConstants.SERVER_PROPERTY, "http://localhost:1");
        ReferralProgramActivity cached = start(ReferralProgramActivity.class);
        assertEquals("ANNA2016", ((TextView) cached.findViewById(R.id.code_et)).getText().toString());
        click(cached.findViewById(R.id.copy_btn));
        ClipboardManager clipboard = (ClipboardManager) cached.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the whole share message with the code formatted in, not the bare
        // code.
        assertEquals(cached.getString(R.string.message_referral_program_copy, "ANNA2016"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForText(cached, cached.getString(R.string.message_referral_code_copied));

        click(cached.findViewById(R.id.referrals_btn));
        assertEquals(ReferralsActivity.class.getName(), nextStarted(cached).getComponent().getClassName());
    }

    @Test
    public void referralsListUsersWhoAppliedTheCode() throws Exception {
        signInWithPin("2580");
        ReferralsActivity none = start(ReferralsActivity.class);
        // A fresh account with no referrals shows the empty text.
        waitFor(() -> isVisible(none.findViewById(R.id.empty_tv)));

        // The new user applies Anna's code; then Anna signs in on her phone.
        AuthActivity auth = signInWithPin("2580");
        ((EditText) auth.findViewById(R.id.code_et)).setText("ANNA2016");
        // Applying the code finishes the sign-in screen, which the wait below uses as the sign of
        // success.
        auth.findViewById(R.id.apply_promo_btn).performClick();
        waitFor(auth::isFinishing);

        setDeviceId("anna-phone");
        signInWithPin("5802");
        ReferralsActivity referrals = start(ReferralsActivity.class);
        RecyclerView referralsRv = (RecyclerView) referrals.findViewById(R.id.referrals_rv);
        // The count of 2 covers the code applied here and one other seeded referral. Its rows show
        // a masked e-mail, a join date and a fully masked contact.
        waitFor(() -> referralsRv.getAdapter().getItemCount() == 2);
        layOut(referralsRv);
        assertNotNull(findText(referralsRv, "iv********ov@example.com"));
        assertNotNull(findText(referralsRv, "02.11.2016 10:15"));
        assertNotNull(findText(referralsRv, "****@***"));
    }

    /**
     * Walks up the parents until it reaches the direct child of a RecyclerView, the row that
     * handles clicks. The view must lie inside a RecyclerView.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void offerWallsAppearWhenReadyAndShowOnTap() throws Exception {
        // The from-push extra makes the screen log a notification-open event. The assert below
        // checks this log entry.
        Intent fromPush = new Intent(RuntimeEnvironment.getApplication(), OfferwallsActivity.class)
                .putExtra(OfferwallsActivity.EXTRA_FROM_PUSH, true);
        OfferwallsActivity offerwalls = start(fromPush, OfferwallsActivity.class);
        assertTrue(logged("FirebaseAnalytics", "logEvent Notification open"));
        RecyclerView offerwallsRv = (RecyclerView) offerwalls.findViewById(R.id.offerwalls_rv);
        // Both walls load asynchronously. The progress bar is hidden once the adapter holds both.
        waitFor(() -> offerwallsRv.getAdapter().getItemCount() == 2);
        assertFalse(isVisible(offerwalls.findViewById(R.id.progress_bar)));

        layOut(offerwallsRv);
        // The two partners are handled by different SDKs, seen in their log tags. A tap on each
        // row must reach its own SDK's show call.
        rowOf(findText(offerwallsRv, offerwalls.getString(R.string.partner_2))).performClick();
        waitFor(() -> logged("Supersonic", "showOfferwall"));
        rowOf(findText(offerwallsRv, offerwalls.getString(R.string.partner_1))).performClick();
        waitFor(() -> logged("NativeX", "showReadyAd"));
        assertTrue(logged("FirebaseAnalytics", "logEvent Offerwall view"));
    }

    @Test
    public void offerWallsReminderOpensOfferWallsOverTheDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm whose saved intent targets OfferwallsNotificationReceiver is kept; get()
        // fails the test when none is scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                        .equals(OfferwallsNotificationReceiver.class.getName()))
                .findFirst().get();
        // The alarm is expected 24 hours after now on the elapsed-realtime clock, within a
        // tolerance of 1000 ms.
        assertEquals(SystemClock.elapsedRealtime() + TimeUnit.HOURS.toMillis(24), alarm.triggerAtTime, 1000);

        alarm.operation.send();
        // Idling the main looper delivers the broadcast, so the receiver has posted notification 1
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = shadowOf(notificationManager).getNotification(1).contentIntent;
        assertTrue(logged("FirebaseAnalytics", "logEvent Notification shown"));
        // The notification opens a stack: the dashboard first, then the offer walls on top with
        // the from-push flag.
        Intent[] intents = shadowOf(contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        assertEquals(OfferwallsActivity.class.getName(), intents[1].getComponent().getClassName());
        assertTrue(intents[1].getBooleanExtra(OfferwallsActivity.EXTRA_FROM_PUSH, false));
    }

    @Test
    public void advertisingIdResetIsOpenedOnceSignedIn() throws Exception {
        MainActivity signedOut = start(MainActivity.class);
        // A signed-out dashboard starts one screen. The test drops that intent and checks that
        // nothing else follows it.
        nextStarted(signedOut);
        assertNull(nextStarted(signedOut));

        signInWithPin("2580");
        MainActivity main = start(MainActivity.class);
        assertEquals(AdvertisingIdActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        AdvertisingIdActivity reset = start(AdvertisingIdActivity.class);
        // The reset screen finishes by itself, and it sets the flag that stops the dashboard from
        // opening it again.
        waitFor(reset::isFinishing);
        assertTrue(SettingsManager.getInstance().isAdvertisingIdReset());
        assertNull(nextStarted(start(MainActivity.class)));
    }

    @Test
    public void tokenRefreshSubscribesToTopics() {
        // Creating and starting the service triggers the topic subscriptions, which are checked
        // through the shadow log.
        Robolectric.buildService(FBaseInstanceIdService.class).create().startCommand(0, 1);
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic news"));
        assertTrue(logged("FirebaseMessaging", "subscribeToTopic offers"));
    }
}
