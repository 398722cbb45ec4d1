/*
 * Whenever the messaging token is refreshed, subscribes this install to the news and offers
 * topics, so topic messages keep arriving under the new token.
 */
package com.belredex.ezapp.service;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class FBaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        FirebaseMessaging.getInstance().subscribeToTopic("offers");
    }
}
