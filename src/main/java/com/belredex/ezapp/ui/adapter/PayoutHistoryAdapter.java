/*
 * Lists payout history entries in a RecyclerView with ButterKnife-bound holders: each row inflates
 * view_item_payout_history, the holder binds its five TextViews in its constructor, and
 * onBindViewHolder passes the PayoutItem at that position to ViewHolder.bind. That method fills
 * amount, state, an optional reason, the target account and the date. The list is empty until
 * setPayoutItems replaces it.
 */
package com.belredex.ezapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.PayoutItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PayoutHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for the string resource lookup in ViewHolder.bind.
     */
    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<PayoutItem> payoutItems = new ArrayList<>(0);

    public PayoutHistoryAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.view_item_payout_history,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(payoutItems.get(position));
    }

    @Override
    public int getItemCount() {
        return payoutItems.size();
    }

    public void setPayoutItems(List<PayoutItem> payoutItems) {
        // Keeps the caller's list by reference and does not notify the RecyclerView of the change.
        this.payoutItems = payoutItems;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own formatter, giving day.month.year and 24-hour hours:minutes in
         * the device locale.
         */
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy HH:mm",
                Locale.getDefault());
        @Bind(R.id.amount_tv)
        protected TextView amountTv;
        @Bind(R.id.state_tv)
        protected TextView stateTv;
        @Bind(R.id.reason_tv)
        protected TextView reasonTv;
        @Bind(R.id.account_tv)
        protected TextView accountTv;
        @Bind(R.id.date_tv)
        protected TextView dateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder; it has to run before bind
            // reads them.
            ButterKnife.bind(this, itemView);
        }

        public void bind(PayoutItem payoutItem) {
            // The amount is put into title_amount_coins_format with String.format in the default
            // locale.
            amountTv.setText(String.format(context.getString(R.string.title_amount_coins_format),
                    payoutItem.getAmount()));
            // getStateResId gives a string resource id, so setText resolves it to the localized
            // text.
            stateTv.setText(payoutItem.getStateResId());
            // A null or empty reason hides the view with GONE so it takes no space; otherwise it
            // is made visible again, which matters because a recycled holder may have hidden it
            // for an earlier item.
            if (!TextUtils.isEmpty(payoutItem.getReason())) {
                reasonTv.setVisibility(View.VISIBLE);
                reasonTv.setText(payoutItem.getReason());
            } else {
                reasonTv.setVisibility(View.GONE);
            }
            // Joins type and account with a colon, e.g. type card and account 1234 give "card:
            // 1234".
            accountTv.setText(String.format("%s: %s",
                    payoutItem.getTargetType(),
                    payoutItem.getTargetAccount()));
            dateTv.setText(SDF.format(payoutItem.getDate()));
        }
    }
}
