/*
 * Binds the referrals screen's toolbar, empty-state text and list into the activity, and clears
 * them on unbind. All three ids are required, so a layout missing one fails at bind time.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class ReferralsActivity$$ViewBinder<T extends ReferralsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
        target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
        view = finder.findRequiredView(source, R.id.referrals_rv, "field 'referralsRv'");
        target.referralsRv = finder.castView(view, R.id.referrals_rv, "field 'referralsRv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views.
        target.toolbar = null;
        target.emptyTv = null;
        target.referralsRv = null;
    }
}
