// Stand-in for the NativeX SDK (com.nativex.monetization), which no registry serves: the ad events.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED, NO_AD, BEFORE_DISPLAY, DISPLAYED, DISMISSED, EXPIRED, AD_CONVERTED, ERROR
}
