/*
 * Assigns PayoutMethodsAdapter.ViewHolder's icon and title views by id when ButterKnife.bind runs,
 * failing with the field description if either is missing, and nulls both fields in unbind.
 */
package com.belredex.ezapp.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class PayoutMethodsAdapter$ViewHolder$$ViewBinder<T extends PayoutMethodsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.titleTv = null;
  }
}
