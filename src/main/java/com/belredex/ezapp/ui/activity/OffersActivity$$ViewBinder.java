/*
 * Connects OffersActivity's toolbar, progress bar, empty-state text and offer list fields to their
 * views when ButterKnife.bind runs, and clears them in unbind.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class OffersActivity$$ViewBinder<T extends OffersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a layout missing one of these ids fails at bind time with the
    // field name in the message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
    view = finder.findRequiredView(source, R.id.offers_rv, "field 'offersRv'");
    target.offersRv = finder.castView(view, R.id.offers_rv, "field 'offersRv'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the target's references to its views; no listener was set, so none
    // needs removing.
    target.toolbar = null;
    target.progressBar = null;
    target.emptyTv = null;
    target.offersRv = null;
  }
}
