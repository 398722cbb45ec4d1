/*
 * Resolves layout resource ids and layout root tags to the two generated binding classes, and
 * binding variable ids to their names. DataBindingUtil first turns a view's tag into a layout id
 * with getLayoutId, then passes that id to getDataBinder. An unknown or null tag gives 0, and an
 * unknown id gives null.
 */
package android.databinding;

import com.belredex.ezapp.R;
import com.belredex.ezapp.databinding.ViewItemOfferBinding;
import com.belredex.ezapp.databinding.ViewItemOfferwallBinding;

/**
 * Maps the app's two bound layouts to their bindings, for DataBindingUtil.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case R.layout.view_item_offer:
                return ViewItemOfferBinding.bind(view, bindingComponent);
            case R.layout.view_item_offerwall:
                return ViewItemOfferwallBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/view_item_offer_0":
                return R.layout.view_item_offer;
            case "layout/view_item_offerwall_0":
                return R.layout.view_item_offerwall;
        }
        return 0;
    }

    /**
     * Indexes the name table directly, so a name matches BR only while sKeys keeps BR's order: id
     * 2 gives "offer", while -1 or 4 gives null.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        static String[] sKeys = new String[] {"_all", "handlers", "offer", "offerwall"};
    }
}
