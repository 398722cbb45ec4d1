// Stand-in for the NativeX ad network SDK (com.nativex.monetization), which no registry serves: a session and a
// fetch succeed and report on the main thread through the listeners passed in; showing an ad logs it.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class MonetizationManager {
    private static final String TAG = "NativeX";
    private static final Set<NativeXAdPlacement> readyPlacements = EnumSet.noneOf(NativeXAdPlacement.class);

    public static void createSession(Context context, String appId, String publisherUserId,
                                     final SessionListener listener) {
        final String sessionId = UUID.randomUUID().toString();
        Log.i(TAG, "createSession " + appId + " for " + publisherUserId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.createSessionCompleted(true, true, sessionId);
            }
        });
    }

    public static void fetchAd(Activity activity, final NativeXAdPlacement placement, final OnAdEventV2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                readyPlacements.add(placement);
                listener.onEvent(AdEvent.FETCHED, new AdInfo(), placement.name() + " fetched");
            }
        });
    }

    public static boolean isAdReady(NativeXAdPlacement placement) {
        return readyPlacements.contains(placement);
    }

    /**
     * Only drops the placement and logs: no ad opens and the listener gets no DISPLAYED or
     * DISMISSED event, unlike NativeX, which reports them through it.
     */
    public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        readyPlacements.remove(placement);
        Log.i(TAG, "showReadyAd " + placement);
    }
}
