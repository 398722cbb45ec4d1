/*
 * Shows a fixed list of five payment methods in a RecyclerView. PayoutMethodsAdapter reports taps
 * straight to the host through the listener captured in onAttach. onAttach runs before
 * onCreateView, so the listener is already set when the adapter receives it.
 */
package com.belredex.ezapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.PaymentMethod;
import com.belredex.ezapp.ui.adapter.PayoutMethodsAdapter;
import com.belredex.ezapp.ui.listener.OnPaymentMethodClickListener;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the payment methods. A tap goes to the host, which must implement
 * OnPaymentMethodClickListener.
 */
public class PayoutMethodFragment extends Fragment {

    /**
     * A shared list of fixed size. Both WebMoney entries have type 2 and differ only in account
     * type, which picks their icon, title and regex.
     */
    private static final List<PaymentMethod> PAYMENT_METHODS = Arrays.asList(
            new PaymentMethod(1, "phone"),
            new PaymentMethod(2, "wm_wmr"),
            new PaymentMethod(2, "wm_wmz"),
            new PaymentMethod(3, "steam"),
            new PaymentMethod(4, "paypal"));

    private OnPaymentMethodClickListener onPaymentMethodClickListener;

    public static PayoutMethodFragment newInstance() {
        return new PayoutMethodFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host lacks the interface, so the failure
        // shows at attach time rather than at the first tap.
        onPaymentMethodClickListener = (OnPaymentMethodClickListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView methodsRv = (RecyclerView) inflater.inflate(R.layout.fragment_payout_method, container, false);
        methodsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the host's listener itself, so taps bypass the fragment.
        methodsRv.setAdapter(new PayoutMethodsAdapter(getContext(), PAYMENT_METHODS, onPaymentMethodClickListener));
        return methodsRv;
    }
}
