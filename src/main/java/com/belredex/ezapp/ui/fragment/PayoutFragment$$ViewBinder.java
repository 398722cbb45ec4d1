/*
 * Wires PayoutFragment's layout to its fields. bind looks up each view by id in the source, casts
 * it to the field's type and stores it on the target. It then routes payout-button clicks to
 * onPayoutBtnClick, and unbind drops the six view references.
 */
package com.belredex.ezapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belredex.ezapp.R;

public class PayoutFragment$$ViewBinder<T extends PayoutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted label names the field in that
    // error. castView checks the view's type the same way.
    view = finder.findRequiredView(source, R.id.method_iv, "field 'methodIv'");
    target.methodIv = finder.castView(view, R.id.method_iv, "field 'methodIv'");
    view = finder.findRequiredView(source, R.id.method_tv, "field 'methodTv'");
    target.methodTv = finder.castView(view, R.id.method_tv, "field 'methodTv'");
    view = finder.findRequiredView(source, R.id.account_til, "field 'accountTil'");
    target.accountTil = finder.castView(view, R.id.account_til, "field 'accountTil'");
    view = finder.findRequiredView(source, R.id.account_et, "field 'accountEt'");
    target.accountEt = finder.castView(view, R.id.account_et, "field 'accountEt'");
    view = finder.findRequiredView(source, R.id.amount_til, "field 'amountTil'");
    target.amountTil = finder.castView(view, R.id.amount_til, "field 'amountTil'");
    view = finder.findRequiredView(source, R.id.amount_et, "field 'amountEt'");
    target.amountEt = finder.castView(view, R.id.amount_et, "field 'amountEt'");
    view = finder.findRequiredView(source, R.id.payout_btn, "method 'onPayoutBtnClick'");
    // The debouncing listener filters out rapid repeat taps before they reach onPayoutBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayoutBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six fields are set to null here; the payout button keeps its click listener.
    target.methodIv = null;
    target.methodTv = null;
    target.accountTil = null;
    target.accountEt = null;
    target.amountTil = null;
    target.amountEt = null;
  }
}
