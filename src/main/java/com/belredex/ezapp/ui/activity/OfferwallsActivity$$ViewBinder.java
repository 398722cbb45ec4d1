/*
 * Binds the offerwall screen's toolbar, progress bar and list from the layout into the activity's
 * fields, and clears them on unbind. Each lookup is required, so a layout missing any of the three
 * ids fails at bind time, and the quoted field name appears in the error.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class OfferwallsActivity$$ViewBinder<T extends OfferwallsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.offerwalls_rv, "field 'offerwallsRv'");
        target.offerwallsRv = finder.castView(view, R.id.offerwalls_rv, "field 'offerwallsRv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its views once it is unbound.
        target.toolbar = null;
        target.progressBar = null;
        target.offerwallsRv = null;
    }
}
