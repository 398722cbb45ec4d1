/*
 * Connects OfferActivity's annotated fields to the views in its layout and sends install-button
 * taps to onInstallBtnClick. ButterKnife.bind calls bind, and unbind clears what bind set.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belredex.ezapp.R;

public class OfferActivity$$ViewBinder<T extends OfferActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. If the id is missing from the layout, or castView finds the wrong
    // type, binding fails with an error naming the field from the description string.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.description_tv, "field 'descriptionTv'");
    target.descriptionTv = finder.castView(view, R.id.description_tv, "field 'descriptionTv'");
    view = finder.findRequiredView(source, R.id.launches_left_tv, "field 'launchesLeftTv'");
    target.launchesLeftTv = finder.castView(view, R.id.launches_left_tv, "field 'launchesLeftTv'");
    view = finder.findRequiredView(source, R.id.install_btn, "field 'installBtn' and method 'onInstallBtnClick'");
    target.installBtn = finder.castView(view, R.id.install_btn, "field 'installBtn'");
    // The debouncing listener drops a tap that comes right after an earlier one, so a double tap
    // does not start two install or launch actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onInstallBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling every bound field drops the target's references to the views.
    target.toolbar = null;
    target.iconIv = null;
    target.descriptionTv = null;
    target.launchesLeftTv = null;
    target.installBtn = null;
  }
}
