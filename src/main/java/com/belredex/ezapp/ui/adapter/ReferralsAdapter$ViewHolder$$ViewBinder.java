/*
 * Connects ReferralsAdapter.ViewHolder's email and date TextViews to the row's views by id when
 * ButterKnife.bind runs, failing with the field description if a view is missing, and nulls them
 * in unbind.
 */
package com.belredex.ezapp.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class ReferralsAdapter$ViewHolder$$ViewBinder<T extends ReferralsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_tv, "field 'emailTv'");
    target.emailTv = finder.castView(view, R.id.email_tv, "field 'emailTv'");
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
  }

  @Override public void unbind(T target) {
    target.emailTv = null;
    target.dateTv = null;
  }
}
