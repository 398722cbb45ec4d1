// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves: a failed sign-in.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
