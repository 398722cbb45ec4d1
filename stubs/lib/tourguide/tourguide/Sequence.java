// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: plays its steps in turn
// on an overlay over the activity's content, the tooltip's title and description beside each target; a tap
// on the overlay goes on, and after the last step the overlay is removed.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * One overlay and one tooltip view serve all steps, with current as the step index; unlike
 * TourGuide, the target is not cut out of the overlay.
 */
public class Sequence {
    private final List<ChainTourGuide> steps;
    private final Overlay overlay;
    private int current;

    private Sequence(SequenceBuilder builder) {
        steps = builder.steps;
        overlay = builder.overlay != null ? builder.overlay : new Overlay();
    }

    void play(Activity activity) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout overlayView = new FrameLayout(activity);
        overlayView.setBackgroundColor(overlay.backgroundColor);

        final LinearLayout toolTipView = new LinearLayout(activity);
        toolTipView.setOrientation(LinearLayout.VERTICAL);
        toolTipView.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        toolTipView.setPadding(padding, padding, padding, padding);
        final TextView titleTv = new TextView(activity);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setTextColor(Color.BLACK);
        final TextView descriptionTv = new TextView(activity);
        descriptionTv.setTextColor(Color.DKGRAY);
        toolTipView.addView(titleTv);
        toolTipView.addView(descriptionTv);
        overlayView.addView(toolTipView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Runnable showStep = new Runnable() {
            @Override
            public void run() {
                ChainTourGuide step = steps.get(current);
                titleTv.setText(step.toolTip.title);
                descriptionTv.setText(step.toolTip.description);
                int[] target = new int[2];
                int[] origin = new int[2];
                step.target.getLocationInWindow(target);
                overlayView.getLocationInWindow(origin);
                int top = target[1] - origin[1];
                toolTipView.setTranslationY(step.toolTip.gravity == Gravity.TOP
                        ? top - toolTipView.getHeight() : top + step.target.getHeight());
            }
        };
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current++;
                if (current < steps.size()) {
                    showStep.run();
                } else {
                    content.removeView(overlayView);
                }
            }
        });
        content.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showStep.run();
        overlayView.post(showStep);
    }

    public enum ContinueMethod {
        Overlay
    }

    public static class SequenceBuilder {
        private List<ChainTourGuide> steps;
        private Overlay overlay;

        public SequenceBuilder add(ChainTourGuide... steps) {
            this.steps = Arrays.asList(steps);
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            this.overlay = overlay;
            return this;
        }

        /**
         * Ignored, so no pointer is drawn, unlike TourGuide, which animates one on the target.
         */
        public SequenceBuilder setDefaultPointer(Pointer pointer) {
            return this;
        }

        /**
         * Ignored: a tap anywhere on the overlay always moves on.
         */
        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            return this;
        }

        public Sequence build() {
            return new Sequence(this);
        }
    }
}
