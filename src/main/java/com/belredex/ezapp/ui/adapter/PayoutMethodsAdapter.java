/*
 * Presents the list of payment methods given at construction, each row showing an icon and a title
 * from resource ids. A single click listener serves every row: ViewHolder.bind stores the
 * PaymentMethod as the row view's tag, and a click reads that tag back and hands it to the
 * OnPaymentMethodClickListener.
 */
package com.belredex.ezapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.PaymentMethod;
import com.belredex.ezapp.ui.listener.OnPaymentMethodClickListener;

import java.util.List;

public class PayoutMethodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final List<PaymentMethod> paymentMethods;
    private final OnPaymentMethodClickListener onPaymentMethodClickListener;
    /**
     * Shared by all rows; the item comes from the view's tag, so no listener is created per row.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Object tag = v.getTag();
            // A row clicked before it has ever been bound has no tag, and the click is ignored.
            if (tag != null) {
                onPaymentMethodClickListener.onPaymentMethodClick((PaymentMethod) tag);
            }
        }
    };

    public PayoutMethodsAdapter(Context context, List<PaymentMethod> paymentMethods,
                                OnPaymentMethodClickListener onPaymentMethodClickListener) {
        layoutInflater = LayoutInflater.from(context);
        // The list is held by reference and there is no setter, so rows come only from this list.
        this.paymentMethods = paymentMethods;
        this.onPaymentMethodClickListener = onPaymentMethodClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.view_item_payment_method,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(paymentMethods.get(position));
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon_iv)
        protected ImageView iconIv;
        @Bind(R.id.title_tv)
        protected TextView titleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
            ButterKnife.bind(this, itemView);
        }

        public void bind(PaymentMethod paymentMethod) {
            iconIv.setImageResource(paymentMethod.getIconResId());
            titleTv.setText(paymentMethod.getTitleResId());
            // Tagging on every bind keeps the tag matched to the row's current item after
            // recycling.
            itemView.setTag(paymentMethod);
        }
    }
}
