/*
 * Binds one offerwall card. The Offerwall's title fills the name text, and an
 * OfferwallClickHandler becomes the click listener on the card and its install button. Each setter
 * records a dirty bit and requests a rebind. executeBindings takes and clears the bits under the
 * object lock and updates only the views tied to changed inputs. The static inflate and bind
 * methods create instances, and bind rejects views without this layout's tag.
 */
package com.belredex.ezapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredex.ezapp.BR;
import com.belredex.ezapp.R;
import com.belredex.ezapp.api.model.Offerwall;
import com.belredex.ezapp.ui.handler.OfferwallClickHandler;

public class ViewItemOfferwallBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lets mapBindings find a view by its id instead of by a tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Puts the icon view in slot 3 and finds it by id, which is why its tag is not cleared in
        // the constructor.
        sViewsWithIds.put(R.id.icon_iv, 3);
    }

    public final ImageView iconIv;
    public final Button installBtn;
    public final TextView nameTv;
    private final CardView mboundView0;
    private OfferwallClickHandler mHandlers;
    private Offerwall mOfferwall;
    /**
     * Reused across rebinds and created the first time a non-null handler is bound.
     */
    private OnClickListenerImpl mHandlersOnOfferwallClickAndroidViewViewOnClickListener;
    /**
     * Bits are 0x1 for handlers, 0x2 for offerwall and 0x4 for a full refresh. The value starts
     * with all bits set, and the constructor narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ViewItemOfferwallBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the card, 1 the name, 2 the button and 3 the icon.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconIv = (ImageView) bindings[3];
        this.installBtn = (Button) bindings[2];
        this.installBtn.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTv = (TextView) bindings[1];
        this.nameTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside both masks, 0x5 and 0x6, so the next pass redoes the listeners and
            // the title.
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
        // Unknown variable ids return false.
        switch (variableId) {
            case BR.handlers:
                setHandlers((OfferwallClickHandler) variable);
                break;
            case BR.offerwall:
                setOfferwall((Offerwall) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes 0 to super, so field
        // changes are ignored.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears it under the lock, so a setter racing with this pass sets
        // its bit again for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener handlersOnOfferwallClickAndroidViewViewOnClickListener = null;
        com.belredex.ezapp.ui.handler.OfferwallClickHandler handlers = mHandlers;
        com.belredex.ezapp.api.model.Offerwall offerwall = mOfferwall;
        java.lang.String offerwallTitle = null;

        // Mask 0x5 means handlers or a full refresh. After only setOfferwall the flags are 0x2,
        // and 0x2 & 0x5 is 0, so the listeners stay as they are.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null handler leaves the listener null, which removes clicks from the card and the
            // button.
            if (handlers != null) {
                // read handlers::onOfferwallClick
                handlersOnOfferwallClickAndroidViewViewOnClickListener = (((mHandlersOnOfferwallClickAndroidViewViewOnClickListener == null) ? (mHandlersOnOfferwallClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlersOnOfferwallClickAndroidViewViewOnClickListener).setValue(handlers));
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null offerwall leaves the title null for the text view.
            if (offerwall != null) {
                // read offerwall.title
                offerwallTitle = offerwall.getTitle();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.installBtn.setOnClickListener(handlersOnOfferwallClickAndroidViewViewOnClickListener);
            this.mboundView0.setOnClickListener(handlersOnOfferwallClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.nameTv, offerwallTitle);
        }
    }

    public void setHandlers(OfferwallClickHandler handlers) {
        this.mHandlers = handlers;
        synchronized (this) {
            // 0x1 is only in mask 0x5, so the next pass redoes just the card and button listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    public OfferwallClickHandler getHandlers() {
        return mHandlers;
    }

    public void setOfferwall(Offerwall offerwall) {
        this.mOfferwall = offerwall;
        synchronized (this) {
            // 0x2 is only in mask 0x6, so the next pass rewrites just the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.offerwall);
        super.requestRebind();
    }

    public Offerwall getOfferwall() {
        return mOfferwall;
    }

    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): offerwall
        flag 2 (0x4L): null
    flag mapping end*/
    public static ViewItemOfferwallBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, as do the other overloads that take no component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferwallBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ViewItemOfferwallBinding>inflate(inflater, com.belredex.ezapp.R.layout.view_item_offerwall, root, attachToRoot, bindingComponent);
    }

    public static ViewItemOfferwallBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferwallBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check still applies.
        return bind(inflater.inflate(com.belredex.ezapp.R.layout.view_item_offerwall, null, false), bindingComponent);
    }

    public static ViewItemOfferwallBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ViewItemOfferwallBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag passes. Any other tag, or none, throws.
        if (!"layout/view_item_offerwall_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewItemOfferwallBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private OfferwallClickHandler value;

        /**
         * Returns null for a null handler so that no listener is installed. Otherwise it returns
         * itself with the new handler in place.
         */
        public OnClickListenerImpl setValue(OfferwallClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view, either the card or the install button, on to the handler.
            this.value.onOfferwallClick(arg0);
        }
    }
}
