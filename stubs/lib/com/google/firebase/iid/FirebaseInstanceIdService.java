// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid), not served here: a start of the
// service is a token refresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
        Log.i("FirebaseInstanceId", "onTokenRefresh");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
