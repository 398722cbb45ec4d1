// Stand-in for the Supersonic SDK (com.supersonic.mediationsdk), which no registry serves.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface OfferwallListener {
    void onOfferwallInitSuccess();

    void onOfferwallInitFail(SupersonicError supersonicError);

    void onOfferwallOpened();

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFail(SupersonicError supersonicError);

    void onOfferwallShowFail(SupersonicError supersonicError);

    void onOfferwallClosed();
}
