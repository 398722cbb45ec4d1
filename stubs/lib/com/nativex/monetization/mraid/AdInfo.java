// Stand-in for the NativeX SDK (com.nativex.monetization), which no registry serves: an ad's details.
package com.nativex.monetization.mraid;

public class AdInfo {
}
