// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves: a signed-in phone
// number, whose token is the number itself.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class DigitsSession {
    private final TwitterAuthToken authToken;

    public DigitsSession(String phoneNumber) {
        authToken = new TwitterAuthToken(phoneNumber, UUID.randomUUID().toString());
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
