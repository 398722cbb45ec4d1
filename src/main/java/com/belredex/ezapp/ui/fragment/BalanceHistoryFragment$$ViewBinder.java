/*
 * Binds the three views of the balance history layout onto the fragment's fields by id, and
 * empties those fields again on unbind so the fragment keeps no views after its layout is gone.
 */
package com.belredex.ezapp.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class BalanceHistoryFragment$$ViewBinder<T extends BalanceHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted text names the
    // field in that failure; castView then gives the view the field's type.
    view = finder.findRequiredView(source, R.id.payouts_rv, "field 'payoutsRv'");
    target.payoutsRv = finder.castView(view, R.id.payouts_rv, "field 'payoutsRv'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'emptyTv'");
    target.emptyTv = finder.castView(view, R.id.empty_tv, "field 'emptyTv'");
  }

  @Override public void unbind(T target) {
    target.payoutsRv = null;
    target.progressBar = null;
    target.emptyTv = null;
  }
}
