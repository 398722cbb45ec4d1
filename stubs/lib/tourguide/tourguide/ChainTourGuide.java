// Stand-in for the TourGuide library (tourguide.tourguide), which no registry serves: one step of a tour, a
// tooltip beside a target view.
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;

public class ChainTourGuide {
    final Activity activity;
    ToolTip toolTip;
    View target;

    private ChainTourGuide(Activity activity) {
        this.activity = activity;
    }

    public static ChainTourGuide init(Activity activity) {
        return new ChainTourGuide(activity);
    }

    public ChainTourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public ChainTourGuide playLater(View target) {
        this.target = target;
        return this;
    }

    public void playInSequence(Sequence sequence) {
        sequence.play(activity);
    }
}
