/*
 * Shows offerwall rows in a RecyclerView using data binding: onCreateViewHolder inflates
 * ViewItemOfferwallBinding, the holder gets the binding back from its root and installs one click
 * handler, and onBindViewHolder just assigns the Offerwall to the binding. A click forwards the
 * Offerwall currently on that binding to the OnOfferwallClickListener passed to the constructor.
 */
package com.belredex.ezapp.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belredex.ezapp.api.model.Offerwall;
import com.belredex.ezapp.databinding.ViewItemOfferwallBinding;
import com.belredex.ezapp.ui.handler.OfferwallClickHandler;
import com.belredex.ezapp.ui.listener.OnOfferwallClickListener;

import java.util.ArrayList;
import java.util.List;

public class OfferwallsAdapter extends RecyclerView.Adapter<OfferwallsAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final OnOfferwallClickListener onOfferwallClickListener;
    /**
     * Empty until setOfferwalls, so the adapter reports no items at first.
     */
    private List<Offerwall> offerwalls = new ArrayList<>(0);

    public OfferwallsAdapter(Context context, OnOfferwallClickListener onOfferwallClickListener) {
        layoutInflater = LayoutInflater.from(context);
        this.onOfferwallClickListener = onOfferwallClickListener;
    }

    /**
     * Stores the caller's list as is and sends no change notification; the RecyclerView redraws
     * only after the caller reports the change.
     */
    public void setOfferwalls(List<Offerwall> offerwalls) {
        this.offerwalls = offerwalls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false keeps the inflater from attaching the row, which RecyclerView does itself when it
        // lays out the holder.
        ViewItemOfferwallBinding binding = ViewItemOfferwallBinding.inflate(layoutInflater,
                parent,
                false);
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.binding.setOfferwall(offerwalls.get(position));
    }

    @Override
    public int getItemCount() {
        return offerwalls.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ViewItemOfferwallBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            binding.setHandlers(new OfferwallClickHandler() {
                @Override
                public void onOfferwallClick(View view) {
                    // Fetches the offerwall from the binding at click time, so a recycled holder
                    // reports the item it shows now.
                    onOfferwallClickListener.onOfferwallClick(binding.getOfferwall());
                }
            });
        }
    }
}
