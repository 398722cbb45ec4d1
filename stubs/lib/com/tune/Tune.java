// Stand-in for the Tune attribution SDK (com.tune), which no registry serves: writes each call to logcat.
package com.tune;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Each init replaces the instance that getInstance returns; unlike the Tune SDK, no session, event
 * or user value is sent anywhere.
 */
public class Tune {
    private static final String TAG = "Tune";
    private static Tune instance;

    public static Tune init(Context context, String advertiserId, String conversionKey) {
        instance = new Tune();
        Log.i(TAG, "init " + advertiserId);
        return instance;
    }

    public static Tune getInstance() {
        return instance;
    }

    public void setExistingUser(boolean existingUser) {
        Log.i(TAG, "setExistingUser " + existingUser);
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public void setUserEmail(String email) {
        Log.i(TAG, "setUserEmail " + email);
    }

    public void setPhoneNumber(String phoneNumber) {
        Log.i(TAG, "setPhoneNumber " + phoneNumber);
    }

    public void setReferralSources(Activity activity) {
        Log.i(TAG, "setReferralSources " + activity.getClass().getSimpleName());
    }

    public void measureSession() {
        Log.i(TAG, "measureSession");
    }

    public void measureEvent(String eventName) {
        Log.i(TAG, "measureEvent " + eventName);
    }

    public void measureEvent(TuneEvent event) {
        Log.i(TAG, "measureEvent " + event);
    }
}
