// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves: the OAuth echo
// headers, carrying the consumer key and the session's token (the phone number) for the server.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.HashMap;
import java.util.Map;

public class DigitsOAuthSigning {
    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public DigitsOAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", "https://api.digits.com/1.1/sdk/account.json");
        headers.put("X-Verify-Credentials-Authorization", String.format(
                "OAuth oauth_consumer_key=\"%s\", oauth_token=\"%s\"",
                authConfig.getConsumerKey(), authToken.token));
        return headers;
    }
}
