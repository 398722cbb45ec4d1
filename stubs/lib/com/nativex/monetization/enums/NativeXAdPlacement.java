// Stand-in for the NativeX SDK (com.nativex.monetization), which no registry serves: the ad placements.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    Store_Open
}
