/*
 * Wires PayoutHistoryAdapter.ViewHolder's five TextView fields to views in a row by id when
 * ButterKnife.bind runs, and clears them again in unbind. Each id is looked up with
 * findRequiredView, which fails with the given field description if the view is absent, and then
 * cast to the field's type.
 */
package com.belredex.ezapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

public class PayoutHistoryAdapter$ViewHolder$$ViewBinder<T extends PayoutHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description appears only in the error raised when this id is missing from
    // the row.
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = finder.castView(view, R.id.state_tv, "field 'stateTv'");
    view = finder.findRequiredView(source, R.id.reason_tv, "field 'reasonTv'");
    target.reasonTv = finder.castView(view, R.id.reason_tv, "field 'reasonTv'");
    view = finder.findRequiredView(source, R.id.account_tv, "field 'accountTv'");
    target.accountTv = finder.castView(view, R.id.account_tv, "field 'accountTv'");
    view = finder.findRequiredView(source, R.id.date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.date_tv, "field 'dateTv'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.amountTv = null;
    target.stateTv = null;
    target.reasonTv = null;
    target.accountTv = null;
    target.dateTv = null;
  }
}
