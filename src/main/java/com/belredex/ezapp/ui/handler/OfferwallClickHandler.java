/*
 * Callback for a click on an offerwall, receiving the clicked View.
 */
package com.belredex.ezapp.ui.handler;

import android.view.View;

public interface OfferwallClickHandler {
    void onOfferwallClick(View view);
}
