// Stand-in for Answers (com.crashlytics.android.answers), which no registry serves: writes each event to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    /**
     * Gives one fixed instance with no Fabric.with needed, unlike the real kit.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logSignUp(SignUpEvent event) {
        Log.i(TAG, "logSignUp " + event);
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "logLogin " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom " + event);
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "logContentView " + event);
    }
}
