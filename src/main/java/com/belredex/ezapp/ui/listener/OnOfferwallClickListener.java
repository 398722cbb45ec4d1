/*
 * Callback receiving the Offerwall model item that the user clicked.
 */
package com.belredex.ezapp.ui.listener;

import com.belredex.ezapp.api.model.Offerwall;

public interface OnOfferwallClickListener {
    void onOfferwallClick(Offerwall offerwall);
}
