/*
 * A card that shows an image and a caption taken from XML attributes, plus a triangle badge
 * holding a count. Both constructors inflate the item layout into the card itself, bind its
 * children, and then read the caption and image from the DashboardItemView styleable. setCount
 * updates the badge later.
 */
package com.belredex.ezapp.ui.view.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belredex.ezapp.R;

import jp.shts.android.library.TriangleLabelView;

public class DashboardItemView extends CardView {

    @Bind(R.id.badge_view)
    protected TriangleLabelView badgeView;
    @Bind(R.id.image_iv)
    protected ImageView imageIv;
    @Bind(R.id.text_tv)
    protected TextView textTv;

    public DashboardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DashboardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_item_dashboard, this);
        // Binding must come after inflation, because the bound views exist only once the layout is
        // attached to this card.
        ButterKnife.bind(this);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DashboardItemView, defStyleAttr, 0);
        try {
            String text = ta.getString(R.styleable.DashboardItemView_caption);
            Drawable image = ta.getDrawable(R.styleable.DashboardItemView_image);
            textTv.setText(text);
            imageIv.setImageDrawable(image);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            ta.recycle();
        }
    }

    public void setCount(int count) {
        // Clamps the count to the range 0 to 99 so the badge text is at most two digits. For
        // example, -3 becomes 0 and hides the badge, while 250 becomes 99 and shows "99".
        count = count < 1 ? 0 : count;
        count = count > 99 ? 99 : count;

        badgeView.setPrimaryText(String.valueOf(count));
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
