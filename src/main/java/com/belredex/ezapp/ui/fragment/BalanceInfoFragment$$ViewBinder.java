/*
 * Binds the balance screen's five views onto the fragment's fields by id and routes payout button
 * taps to onPayoutBtnClick. unbind nulls the five fields, but leaves the click listener on the
 * button.
 */
package com.belredex.ezapp.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belredex.ezapp.R;

public class BalanceInfoFragment$$ViewBinder<T extends BalanceInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance_tv, "field 'balanceTv'");
    target.balanceTv = finder.castView(view, R.id.balance_tv, "field 'balanceTv'");
    view = finder.findRequiredView(source, R.id.rub_tv, "field 'rubTv'");
    target.rubTv = finder.castView(view, R.id.rub_tv, "field 'rubTv'");
    view = finder.findRequiredView(source, R.id.usd_tv, "field 'usdTv'");
    target.usdTv = finder.castView(view, R.id.usd_tv, "field 'usdTv'");
    view = finder.findRequiredView(source, R.id.content_sv, "field 'contentSv'");
    target.contentSv = finder.castView(view, R.id.content_sv, "field 'contentSv'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    // The payout button has no field; it is looked up only to attach its click handler, and a
    // missing id fails here just as a missing field view does.
    view = finder.findRequiredView(source, R.id.payout_btn, "method 'onPayoutBtnClick'");
    // DebouncingOnClickListener drops taps that come right after one it has already handled, so a
    // quick double tap calls onPayoutBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPayoutBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.balanceTv = null;
    target.rubTv = null;
    target.usdTv = null;
    target.contentSv = null;
    target.progressBar = null;
  }
}
