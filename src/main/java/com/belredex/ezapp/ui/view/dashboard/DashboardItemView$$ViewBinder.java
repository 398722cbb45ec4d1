/*
 * ButterKnife binder for DashboardItemView. bind looks up the badge, image and caption views by id
 * under source and assigns them to the target's protected fields. unbind sets those fields back to
 * null.
 */
package com.belredex.ezapp.ui.view.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belredex.ezapp.R;

import jp.shts.android.library.TriangleLabelView;

public class DashboardItemView$$ViewBinder<T extends DashboardItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the quoted text names the field in that error
    // message.
    view = finder.findRequiredView(source, R.id.badge_view, "field 'badgeView'");
    target.badgeView = finder.castView(view, R.id.badge_view, "field 'badgeView'");
    view = finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
    target.imageIv = finder.castView(view, R.id.image_iv, "field 'imageIv'");
    view = finder.findRequiredView(source, R.id.text_tv, "field 'textTv'");
    target.textTv = finder.castView(view, R.id.text_tv, "field 'textTv'");
  }

  @Override public void unbind(T target) {
    target.badgeView = null;
    target.imageIv = null;
    target.textTv = null;
  }
}
