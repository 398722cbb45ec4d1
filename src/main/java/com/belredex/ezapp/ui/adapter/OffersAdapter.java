/*
 * Feeds a RecyclerView with offer rows through data binding: each row inflates
 * ViewItemOfferBinding, the holder binds its root view and installs a click handler, and
 * onBindViewHolder only puts the Offer on the binding so the layout expressions render it. Clicks
 * go back to the OnOfferClickListener given at construction, carrying whichever Offer the row
 * shows at that moment. The two static binding adapters let the layout turn an icon path into a
 * Picasso image load and a coin cost into formatted text. The list starts empty and is replaced by
 * setOffers or extended by addOffers.
 */
package com.belredex.ezapp.ui.adapter;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredex.ezapp.R;
import com.belredex.ezapp.api.ApiConstants;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.databinding.ViewItemOfferBinding;
import com.belredex.ezapp.ui.handler.OfferClickHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final OnOfferClickListener onOfferClickListener;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives; after setOffers
     * it is the caller's own list, not a copy.
     */
    private List<Offer> offers = new ArrayList<>(0);
    private static final int[] PARTNER_ICONS = new int[]{R.drawable.ic_partner_1,
            R.drawable.ic_partner_2, R.drawable.ic_partner_3, R.drawable.ic_partner_4,
            R.drawable.ic_partner_5};
    private static final Random random = new Random();

    public OffersAdapter(Context context, OnOfferClickListener onOfferClickListener) {
        this.onOfferClickListener = onOfferClickListener;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows change only once the
     * caller signals a data change.
     */
    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    /**
     * Appends into the list currently held, which after setOffers is the caller's list, so that
     * list grows too; an unmodifiable list there makes addAll throw.
     */
    public void addOffers(List<Offer> offers) {
        this.offers.addAll(offers);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself; the parent is passed
        // so the root's layout params are resolved against it.
        ViewItemOfferBinding binding = ViewItemOfferBinding.inflate(layoutInflater,
                parent,
                false);
        // Only the root view is handed over; ViewHolder gets the same binding back from it with
        // DataBindingUtil.bind.
        return new ViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Setting the Offer is all a rebind needs, and the click handler reads it back from the
        // binding, so recycled rows report their current offer.
        holder.binding.setOffer(offers.get(position));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    public interface OnOfferClickListener {
        void onOfferClick(Offer offer);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ViewItemOfferBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            binding.setHandlers(new OfferClickHandler() {
                @Override
                public void onOfferClick(View view) {
                    // Reads the offer at click time instead of capturing it at creation, since a
                    // holder is reused for different positions.
                    onOfferClickListener.onOfferClick(binding.getOffer());
                }
            });
        }
    }

    /**
     * Serves layout attributes named iconUrl: the value is expanded through
     * ApiConstants.getMediaFullUrl and loaded asynchronously by Picasso into the view.
     */
    @BindingAdapter("bind:iconUrl")
    public static void loadIcon(ImageView imageView, String iconUrl) {
        Picasso.with(imageView.getContext())
                .load(ApiConstants.getMediaFullUrl(iconUrl))
                .into(imageView);
    }

    /**
     * Puts cost into the title_btn_coins_format string resource, so the exact text depends on that
     * resource's placeholder.
     */
    @BindingAdapter("bind:cost")
    public static void setCost(TextView textView, int cost) {
        textView.setText(textView.getContext().getString(R.string.title_btn_coins_format, cost));
    }

    @DrawableRes
    private static int getRandomPartnerIcon() {
        final int index = random.nextInt(PARTNER_ICONS.length);
        return PARTNER_ICONS[index];
    }
}
