package com.belredex.ezapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.api.ApiFactory;
import com.belredex.ezapp.api.model.UserProfile;
import com.belredex.ezapp.server.StandInServer;
import com.belredex.ezapp.settings.SettingsManager;
import com.belredex.ezapp.ui.activity.AuthActivity;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the app's tests: the stand-in server runs in this JVM on a free port, the app points at it
 * through ApiConstants' setting, and helpers wait for Retrofit's callbacks on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(ApiConstants.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // App.onCreate of the next test initialises the settings again.
        Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ButterKnife's click debouncing is static and re-enabled by a post that a test may not run.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Clicks and runs what the click posted (ButterKnife's debouncing re-enables clicks that way). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /**
     * Runs the steps while the server holds back its replies (each handler takes the server's lock),
     * then waits for the first late reply and runs its callback.
     */
    protected void holdReplies(Runnable steps) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        synchronized (server) {
            steps.run();
            looper.idle();
        }
        for (int i = 0; i < 1500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a showing dialog with this message and returns it. */
    protected static Dialog waitForDialog(final String message) throws Exception {
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView messageTv = (TextView) dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && messageTv != null && message.equals(messageTv.getText().toString())) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static void clickOk(Dialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a visible view of the activity's window shows this text (a snackbar's too). */
    protected static void waitForText(final Activity activity, final String text) throws Exception {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void setDeviceId(String deviceId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Signs in through the PIN screen as the app does and confirms the remember-PIN dialog. */
    protected static AuthActivity signInWithPin(String pin) throws Exception {
        return signInWithPin(Robolectric.buildActivity(AuthActivity.class).setup(), pin);
    }

    protected static AuthActivity signInWithPin(ActivityController<AuthActivity> controller, String pin) throws Exception {
        AuthActivity auth = controller.get();
        View content = auth.findViewById(R.id.content_ll);
        waitFor(() -> isVisible(content));
        typeDigits((ViewGroup) auth.findViewById(R.id.pin_view), pin);
        clickOk(waitForDialog(auth.getString(R.string.message_remember_pin, pin)));
        return auth;
    }

    /** Installs a package with a launcher activity, as the store would. */
    protected static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    /** The signed-in user's balance, loaded from the server through the app's Api. */
    protected static int balance() throws Exception {
        final int[] balance = {-1};
        ApiFactory.create().getProfile(new Callback<UserProfile>() {
            @Override
            public void success(UserProfile profile, Response response) {
                balance[0] = profile.getBalance();
            }

            @Override
            public void failure(RetrofitError error) {
                fail(error.getMessage());
            }
        });
        waitFor(() -> balance[0] >= 0);
        return balance[0];
    }

    protected static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    protected static void typeDigits(ViewGroup pinView, String pin) {
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinView.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    /** Lays out a list off screen so that its rows exist. */
    protected static void layOut(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    protected static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
