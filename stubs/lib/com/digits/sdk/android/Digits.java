// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves.
package com.digits.sdk.android;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
    public static class Builder {
        public Digits build() {
            return new Digits();
        }
    }
}
