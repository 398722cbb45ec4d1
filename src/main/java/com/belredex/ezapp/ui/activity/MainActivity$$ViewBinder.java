/*
 * Wires the dashboard screen's views and click handlers into a MainActivity instance. bind looks
 * up six views by id, stores four of them in the activity's fields and attaches a click listener
 * to each of the six that calls the matching handler method on the activity. unbind clears the
 * stored view fields so the activity no longer holds those views.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belredex.ezapp.R;
import com.belredex.ezapp.ui.view.dashboard.DashboardItemView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tasks_new_btn, "field 'tasksNewBtn' and method 'onTasksNewBtnClick'");
    target.tasksNewBtn = finder.castView(view, R.id.tasks_new_btn, "field 'tasksNewBtn'");
    // ButterKnife's debouncing listener drops further clicks arriving before the current one is
    // handled, so a fast double tap starts the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTasksNewBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tasks_active_btn, "field 'tasksActiveBtn' and method 'onTasksActiveBtnClick'");
    target.tasksActiveBtn = finder.castView(view, R.id.tasks_active_btn, "field 'tasksActiveBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTasksActiveBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.partners_btn, "field 'partnersBtn' and method 'onPartnersBtnClick'");
    target.partnersBtn = finder.castView(view, R.id.partners_btn, "field 'partnersBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPartnersBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.referral_btn, "field 'referralBtn' and method 'onReferralsBtnClick'");
    target.referralBtn = finder.castView(view, R.id.referral_btn, "field 'referralBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReferralsBtnClick();
      }
    });
    // The roulette and balance buttons have no field on the activity, so only their listeners are
    // attached.
    view = finder.findRequiredView(source, R.id.roulette_btn, "method 'onRouletteBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRouletteBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_btn, "method 'onBalanceBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBalanceBtnClick();
      }
    });
  }

  /**
   * Only the four fields set in bind are cleared; the click listeners stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tasksNewBtn = null;
    target.tasksActiveBtn = null;
    target.partnersBtn = null;
    target.referralBtn = null;
  }
}
