/*
 * Lists referrals in a RecyclerView: rows inflate view_item_referral, each holder gets its two
 * TextViews from ButterKnife in its constructor, and onBindViewHolder hands the Referral at that
 * position to ViewHolder.bind to show the email and join date. setReferrals replaces the list,
 * which starts empty.
 */
package com.belredex.ezapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.Referral;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReferralsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private List<Referral> referrals = new ArrayList<>(0);

    public ReferralsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setReferrals(List<Referral> referrals) {
        // Keeps the caller's list reference without notifying the RecyclerView.
        this.referrals = referrals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.view_item_referral,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(referrals.get(position));
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own formatter, giving day.month.year and 24-hour hours:minutes in
         * the device locale.
         */
        private final SimpleDateFormat SDF = new SimpleDateFormat("dd.MM.yyyy HH:mm",
                Locale.getDefault());
        @Bind(R.id.email_tv)
        protected TextView emailTv;
        @Bind(R.id.date_tv)
        protected TextView dateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must come before bind, which uses the fields this sets.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Referral referral) {
            emailTv.setText(referral.getEmail());
            dateTv.setText(SDF.format(referral.getDateJoined()));
        }
    }
}
