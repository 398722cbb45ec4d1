/*
 * Callback receiving the PaymentMethod model item that the user clicked.
 */
package com.belredex.ezapp.ui.listener;

import com.belredex.ezapp.api.model.PaymentMethod;

public interface OnPaymentMethodClickListener {
    void onPaymentMethodClick(PaymentMethod paymentMethod);
}
