// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves: the sign-in result.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
