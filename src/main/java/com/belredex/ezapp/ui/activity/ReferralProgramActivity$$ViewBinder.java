/*
 * Binds the referral screen's toolbar and code field, and connects clicks on the code field, the
 * copy button and the referrals button to the activity's handlers. Each of the four ids is
 * required, so a layout missing one fails at bind time.
 */
package com.belredex.ezapp.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belredex.ezapp.R;

public class ReferralProgramActivity$$ViewBinder<T extends ReferralProgramActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.code_et, "field 'codeEt' and method 'onCodeEtClick'");
        target.codeEt = finder.castView(view, R.id.code_et, "field 'codeEt'");
        // ButterKnife's debouncing listener lets one click through per frame, so a quick double
        // tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCodeEtClick();
            }
        });
        view = finder.findRequiredView(source, R.id.copy_btn, "method 'onCopyBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCopyBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.referrals_btn, "method 'onReferralsBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReferralsBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the two bound fields are reset, because the two buttons were never stored in
        // fields.
        target.toolbar = null;
        target.codeEt = null;
    }
}
