// Stand-in for the PinView library (com.dpizarro.pinview.library), which no registry serves: four digit
// boxes; a digit moves on to the next box, and once all four are filled onComplete(true, pin) is called.
package com.dpizarro.pinview.library;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PinView extends LinearLayout {
    /**
     * Always four boxes; the AttributeSet is only passed to LinearLayout, while the PinView
     * library reads its box count and styling from XML attributes.
     */
    private static final int DIGITS = 4;
    private final EditText[] boxes = new EditText[DIGITS];
    private OnCompleteListener onCompleteListener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DIGITS; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s.length() > 0);
                }
            });
            boxes[i] = box;
            addView(box, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void clear() {
        for (int i = DIGITS - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
        boxes[0].requestFocus();
    }

    private void onBoxChanged(int index, boolean filled) {
        if (!filled) {
            return;
        }
        if (index < DIGITS - 1) {
            boxes[index + 1].requestFocus();
        }
        StringBuilder pin = new StringBuilder();
        for (EditText box : boxes) {
            if (box.length() == 0) {
                return;
            }
            pin.append(box.getText());
        }
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(true, pin.toString());
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean completed, String pinResults);
    }
}
