// Stand-in for the Digits sign-in kit (com.digits.sdk.android), which no registry serves: a button that asks
// for a phone number and hands the callback a session for it; an empty number is a failure.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DigitsAuthButton extends Button implements View.OnClickListener {
    private AuthCallback callback;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows a plain dialog where Digits runs its SMS confirmation flow, so any non-blank number
     * succeeds at once; Cancel calls neither callback method.
     */
    @Override
    public void onClick(View v) {
        final EditText phoneEt = new EditText(getContext());
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEt.setHint("+79001234567");
        new AlertDialog.Builder(getContext())
                .setTitle("Phone number")
                .setView(phoneEt)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = phoneEt.getText().toString().trim();
                        if (phoneNumber.isEmpty()) {
                            callback.failure(new DigitsException("No phone number"));
                        } else {
                            callback.success(new DigitsSession(phoneNumber), phoneNumber);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
