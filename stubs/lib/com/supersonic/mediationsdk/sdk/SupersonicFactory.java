// Stand-in for the Supersonic ad network SDK (com.supersonic.mediationsdk), which no registry serves: init
// succeeds and reports through the listener; showing the offer wall logs it.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.util.Log;

public class SupersonicFactory {
    private static final String TAG = "Supersonic";

    public static Supersonic getInstance() {
        // Each call builds a new object with its own listener and availability, whereas
        // Supersonic's factory hands back one shared instance.
        return new Supersonic() {
            private OfferwallListener listener;
            private boolean available;

            @Override
            public void setOfferwallListener(OfferwallListener listener) {
                this.listener = listener;
            }

            @Override
            public void initOfferwall(Activity activity, String appKey, String userId) {
                Log.i(TAG, "initOfferwall " + appKey + " for " + userId);
                available = true;
                listener.onOfferwallInitSuccess();
            }

            @Override
            public boolean isOfferwallAvailable() {
                return available;
            }

            @Override
            public void showOfferwall() {
                Log.i(TAG, "showOfferwall");
                listener.onOfferwallOpened();
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }
        };
    }
}
