/*
 * Callback for a click on an offer, receiving the clicked View.
 */
package com.belredex.ezapp.ui.handler;

import android.view.View;

public interface OfferClickHandler {
    void onOfferClick(View view);
}
