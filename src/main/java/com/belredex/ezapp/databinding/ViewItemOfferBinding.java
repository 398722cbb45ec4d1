/*
 * Binds one offer list item. An Offer fills the icon, name and cost button, and an
 * OfferClickHandler becomes the click listener on both the row and the button. Each setter stores
 * its value, sets a dirty bit and requests a rebind. executeBindings later takes and clears the
 * bits under the object lock and touches only the views whose inputs changed. The static inflate
 * and bind methods create instances, and bind rejects views that lack this layout's tag.
 */
package com.belredex.ezapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belredex.ezapp.BR;
import com.belredex.ezapp.api.model.Offer;
import com.belredex.ezapp.ui.adapter.OffersAdapter;
import com.belredex.ezapp.ui.handler.OfferClickHandler;

public class ViewItemOfferBinding extends ViewDataBinding {

    /**
     * Both are null: there are no included layouts and no views looked up by id, so all four views
     * are found by tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView iconIv;
    public final TextView nameTv;
    public final Button openBtn;
    private final LinearLayout mboundView0;
    private Offer mOffer;
    private OfferClickHandler mHandlers;
    /**
     * Reused across rebinds and created the first time a non-null handler is bound.
     */
    private OnClickListenerImpl mHandlersOnOfferClickAndroidViewViewOnClickListener;
    /**
     * Bits are 0x1 for offer, 0x2 for handlers and 0x4 for a full refresh. The value starts with
     * all bits set, and the constructor narrows it to 0x4 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ViewItemOfferBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Collects the root plus three tagged views into an array of four, and the indexes match
        // the assignments below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconIv = (ImageView) bindings[1];
        this.iconIv.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTv = (TextView) bindings[2];
        this.nameTv.setTag(null);
        this.openBtn = (Button) bindings[3];
        this.openBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks, 0x5 and 0x6, that executeBindings uses, so the next
            // pass refreshes every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown variable id returns false so the caller knows it was not taken.
        switch (variableId) {
            case BR.handlers:
                setHandlers((OfferClickHandler) variable);
                break;
            case BR.offer:
                setOffer((Offer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOffer(Offer offer) {
        this.mOffer = offer;
        synchronized (this) {
            // 0x1 is only in mask 0x5. After setOffer the flags are 0x1, so the next pass rewrites
            // the icon, name and cost but leaves the listeners alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.offer);
        super.requestRebind();
    }

    public Offer getOffer() {
        return mOffer;
    }

    public void setHandlers(OfferClickHandler handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            // 0x2 is only in mask 0x6, so the next pass resets just the two click listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    public OfferClickHandler getHandlers() {
        return mHandlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes 0 to super, so every
        // field change is ignored.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock. A setter that runs during this pass sets
        // its bit again for the following pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String offerIconUrl = null;
        com.belredex.ezapp.api.model.Offer offer = mOffer;
        android.view.View.OnClickListener handlersOnOfferClickAndroidViewViewOnClickListener = null;
        com.belredex.ezapp.ui.handler.OfferClickHandler handlers = mHandlers;
        java.lang.String offerName = null;
        int offerCost = 0;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null offer the views receive a null icon URL, a null name and a cost of 0.
            if (offer != null) {
                // read offer.iconUrl
                offerIconUrl = offer.getIconUrl();
                // read offer.name
                offerName = offer.getName();
                // read offer.cost
                offerCost = offer.getCost();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null handler leaves the listener null, which removes click handling from both
            // views.
            if (handlers != null) {
                // read handlers::onOfferClick
                handlersOnOfferClickAndroidViewViewOnClickListener = (((mHandlersOnOfferClickAndroidViewViewOnClickListener == null) ? (mHandlersOnOfferClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnOfferClickAndroidViewViewOnClickListener).setValue(handlers));
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The icon and cost go through the adapter's static binding methods, and the name uses
            // the stock text adapter.
            OffersAdapter.loadIcon(this.iconIv, offerIconUrl);
            TextViewBindingAdapter.setText(this.nameTv, offerName);
            OffersAdapter.setCost(this.openBtn, offerCost);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setOnClickListener(handlersOnOfferClickAndroidViewViewOnClickListener);
            this.openBtn.setOnClickListener(handlersOnOfferClickAndroidViewViewOnClickListener);
        }
    }

    /* flag mapping
        flag 0 (0x1L): offer
        flag 1 (0x2L): handlers
        flag 2 (0x4L): null
    flag mapping end*/
    public static ViewItemOfferBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, as do the other overloads that take no component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewItemOfferBinding>inflate(inflater, com.belredex.ezapp.R.layout.view_item_offer, root, attachToRoot, bindingComponent);
    }

    public static ViewItemOfferBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check still applies.
        return bind(inflater.inflate(com.belredex.ezapp.R.layout.view_item_offer, null, false), bindingComponent);
    }

    public static ViewItemOfferBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this layout's tag passes. Any other tag, or none,
        // throws.
        if (!"layout/view_item_offer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewItemOfferBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private OfferClickHandler value;

        /**
         * Returns null for a null handler, so callers install no listener rather than one whose
         * onClick would dereference null. Otherwise it returns itself with the new handler in
         * place.
         */
        public OnClickListenerImpl setValue(OfferClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view, either the row or the button, on to the handler.
            this.value.onOfferClick(arg0);
        }
    }
}
