/*
 * Drives the sign-in screen under Robolectric through a PIN typed into the PinView stub, a phone
 * number typed into the Digits stub's dialog, and the promo code step that follows a successful
 * sign-in. Each test starts an AuthActivity with helpers inherited from AppTest. It then checks
 * the SettingsManager singleton (token, user id, PIN flag, phone number) and which views or next
 * activity appear. Tests that call setDeviceId("anna-phone") before the screen starts expect the
 * enter-PIN path and user id 1. Two tests destroy a screen inside holdReplies and then check that
 * a fresh screen still signs in normally.
 */
package com.belredex.ezapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belredex.ezapp.app.App;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.AuthActivity;
import com.belredex.ezapp.ui.activity.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** PIN sign-in, phone sign-in, promo code. */
public class SignInTest extends AppTest {

    @Test
    public void newDeviceSetsPinAndGetsPromoCodeScreen() throws Exception {
        AuthActivity auth = signInWithPin("2580");

        SettingsManager settings = SettingsManager.getInstance();
        assertTrue(settings.isPinSet());
        assertNotNull(settings.getToken());
        assertNotEquals(0, settings.getUserId());
        // The promo layout has replaced the sign-in one: its code field exists and the phone
        // button is gone.
        assertNotNull(auth.findViewById(R.id.code_til));
        assertNull(auth.findViewById(R.id.auth_btn));
    }

    @Test
    public void weakPinIsRefusedOnTheDevice() throws Exception {
        AuthActivity auth = start(AuthActivity.class);
        waitFor(() -> isVisible(auth.findViewById(R.id.content_ll)));
        ViewGroup pinView = (ViewGroup) auth.findViewById(R.id.pin_view);
        typeDigits(pinView, "1111");

        waitForDialog(string(R.string.error_bad_pin, "1111"));
        // Child 3 is the last of the PinView stub's four boxes; it being empty shows the PIN was
        // cleared after the refusal, ready for a new one.
        assertEquals("", ((EditText) pinView.getChildAt(3)).getText().toString());
        // Lets time pass and runs one more wait, so a sign-in that finished late would already
        // have stored a token before the check below.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(SettingsManager.getInstance().getToken());
    }

    @Test
    public void knownDeviceRefusesAWrongPinThenTakesTheRightOne() throws Exception {
        // Set before the screen starts, so it opens in enter-PIN mode, as the description text
        // check below confirms.
        setDeviceId("anna-phone");
        AuthActivity auth = start(AuthActivity.class);
        waitFor(() -> isVisible(auth.findViewById(R.id.content_ll)));
        assertEquals(auth.getString(R.string.description_enter_pin),
                ((TextView) auth.findViewById(R.id.description_tv)).getText().toString());

        typeDigits((ViewGroup) auth.findViewById(R.id.pin_view), "5803");
        // A wrong PIN ends in an error dialog with no token stored and the PIN form still shown
        // for another try.
        clickOk(waitForDialog(auth.getString(R.string.error_wrong_pin)));
        assertNull(SettingsManager.getInstance().getToken());
        assertTrue(isVisible(auth.findViewById(R.id.content_ll)));

        typeDigits((ViewGroup) auth.findViewById(R.id.pin_view), "5802");
        // The right PIN shows a dialog repeating it; after OK the PIN is marked set and this
        // device's account, user id 1, is signed in.
        clickOk(waitForDialog(auth.getString(R.string.message_remember_pin, "5802")));
        assertTrue(SettingsManager.getInstance().isPinSet());
        assertEquals(1, SettingsManager.getInstance().getUserId());
    }

    /** A reply that comes after the screen closed is dropped; signing in again on a new screen works. */
    @Test
    public void lateRepliesToAClosedPinOrPromoScreenAreDropped() throws Exception {
        // Built by hand so the test keeps the controller and can pause, stop and destroy this
        // screen itself.
        ActivityController<AuthActivity> first = Robolectric.buildActivity(AuthActivity.class).setup();
        waitFor(() -> isVisible(first.get().findViewById(R.id.content_ll)));
        // The PIN is sent and the first screen destroyed within the same holdReplies block; the
        // second screen below must then sign in with the same PIN undisturbed.
        holdReplies(() -> {
            typeDigits((ViewGroup) first.get().findViewById(R.id.pin_view), "2580");
            first.pause().stop().destroy();
        });

        ActivityController<AuthActivity> second = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity auth = signInWithPin(second, "2580");
        ((EditText) auth.findViewById(R.id.code_et)).setText("anna2016");
        holdReplies(() -> {
            auth.findViewById(R.id.apply_promo_btn).performClick();
            second.pause().stop().destroy();
        });
        // No next activity: the promo reply for the destroyed second screen opened nothing.
        assertNull(nextStarted(auth));
    }

    @Test
    public void restartWithPinSetGoesStraightToDashboard() throws Exception {
        setDeviceId("anna-phone");
        signInWithPin("5802");
        assertEquals(1, SettingsManager.getInstance().getUserId());

        // A new process: the settings are read again from the same file.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static instance makes the next getInstance call build a fresh
        // SettingsManager, which must find the PIN sign-in stored above.
        instance.set(null, null);
        ShadowLog.clear();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // App start must report the signed-in user as existing in the Tune log.
        assertTrue(ShadowLog.getLogsForTag("Tune").stream()
                .anyMatch(log -> log.msg.equals("setExistingUser true")));

        MainActivity main = start(MainActivity.class);
        android.content.Intent next = nextStarted(main);
        // Passes when MainActivity starts nothing, or anything but AuthActivity, so the sign-in
        // screen is not shown again.
        assertTrue(next == null || !next.getComponent().getClassName().equals(AuthActivity.class.getName()));
    }

    private static void enterPhone(AuthActivity auth, String phone) {
        auth.findViewById(R.id.auth_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(phone);
        clickOk(dialog);
    }

    /**
     * Depth-first search that returns the first EditText under view, or null if there is none; the
     * Digits stub dialog holds one field, the phone box.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void phoneNumberSignsInAndRegistersTheDevice() throws Exception {
        AuthActivity auth = start(AuthActivity.class);
        enterPhone(auth, "+79005550000");

        // The promo code field appearing marks a finished phone sign-in.
        waitFor(() -> auth.findViewById(R.id.code_til) != null);
        SettingsManager settings = SettingsManager.getInstance();
        assertNotNull(settings.getToken());
        assertEquals("+79005550000", settings.getPhoneNumber());
        assertNotEquals(0, settings.getUserId());
    }

    @Test
    public void phoneUserWithReferrerReturnsToDashboard() throws Exception {
        AuthActivity auth = start(AuthActivity.class);
        enterPhone(auth, "+79007654321");

        // This number skips the promo step: the screen finishes itself, signed in as user id 2.
        waitFor(auth::isFinishing);
        assertEquals(2, SettingsManager.getInstance().getUserId());
    }

    @Test
    public void phoneSignInFailures() throws Exception {
        AuthActivity auth = start(AuthActivity.class);
        // An empty number makes the Digits stub call failure, which the screen reports with the
        // auth-failed dialog.
        enterPhone(auth, "");
        clickOk(waitForDialog(auth.getString(R.string.message_auth_failed)));
        assertNull(SettingsManager.getInstance().getToken());

        // The device belongs to another user: registration is refused with 400.
        setDeviceId("anna-phone");
        // The same screen is used again after the first failure, with the device id changed while
        // it is open.
        enterPhone(auth, "+79005550000");
        waitForDialog(auth.getString(R.string.error_device_registered));
        assertNull(SettingsManager.getInstance().getToken());
        // After the refusal the phone button is enabled again so the user can retry.
        assertTrue(auth.findViewById(R.id.auth_btn).isEnabled());
    }

    @Test
    public void lateReplyToAClosedPhoneScreenIsDropped() throws Exception {
        ActivityController<AuthActivity> first = Robolectric.buildActivity(AuthActivity.class).setup();
        holdReplies(() -> {
            // The phone sign-in is started and the first screen destroyed within the same
            // holdReplies block.
            enterPhone(first.get(), "+79005550000");
            first.pause().stop().destroy();
        });

        AuthActivity auth = start(AuthActivity.class);
        enterPhone(auth, "+79005550000");
        waitFor(() -> auth.findViewById(R.id.code_til) != null);
    }

    @Test
    public void validPromoCodeOpensDashboard() throws Exception {
        AuthActivity auth = signInWithPin("2580");
        ((EditText) auth.findViewById(R.id.code_et)).setText("anna2016");
        auth.findViewById(R.id.apply_promo_btn).performClick();

        waitFor(auth::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
    }

    @Test
    public void invalidPromoCodeShowsFieldErrorAndNoCodeGoesOn() throws Exception {
        AuthActivity auth = signInWithPin("2580");
        TextInputLayout codeTil = (TextInputLayout) auth.findViewById(R.id.code_til);
        ((EditText) auth.findViewById(R.id.code_et)).setText("NOPE");
        auth.findViewById(R.id.apply_promo_btn).performClick();
        waitFor(() -> codeTil.getError() != null);
        assertEquals(auth.getString(R.string.error_invalid_promo_code), codeTil.getError().toString());
        // A rejected code keeps the user on the promo step with no activity started.
        assertNull(nextStarted(auth));

        ((EditText) auth.findViewById(R.id.code_et)).setText("  ");
        auth.findViewById(R.id.apply_promo_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
        auth.findViewById(R.id.no_promo_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(auth).getComponent().getClassName());
    }
}
