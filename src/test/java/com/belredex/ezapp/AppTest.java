package com.belredex.ezapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.server.StandInServer;
import com.belredex.ezapp.settings.SettingsManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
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

    protected static Dialog waitForDialog(final Dialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog != previous && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the dialog's message, or null. */
    protected static String dialogMessage(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : null;
    }

    protected static void typeDigits(ViewGroup pinView, String pin) {
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinView.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    protected static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
