// Stand-in for the NativeX SDK (com.nativex.monetization), which no registry serves.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
