/*
 * Binds the four views of ActiveOffersActivity's layout to its fields by resource id, and unbind
 * sets them back to null.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class ActiveOffersActivity$$ViewBinder<T extends ActiveOffersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, and the quoted field name
    // appears in that error message; castView then casts the view to the field's type.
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
    // Clearing the fields drops the activity's references to its views once binding is no longer
    // needed.
    target.toolbar = null;
    target.progressBar = null;
    target.emptyTv = null;
    target.offersRv = null;
  }
}
