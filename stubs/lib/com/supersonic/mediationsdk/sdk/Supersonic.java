// Stand-in for the Supersonic SDK (com.supersonic.mediationsdk), which no registry serves.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void setOfferwallListener(OfferwallListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    boolean isOfferwallAvailable();

    void showOfferwall();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
