/*
 * Every five-argument startScroll call has its duration scaled by the factor set beforehand.
 */
package scroller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are multiplied by a factor (1 keeps the given duration).
 */
public class DurationScroller extends Scroller {

    private double durationFactor = 1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The result is truncated to int: 250 ms at factor 2.5 gives 625, and 333 ms at factor 0.5
        // gives 166.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
