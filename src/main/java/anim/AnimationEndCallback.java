/*
 * Watches an AnimationDrawable's redraws to find when its last frame appears, then waits that
 * frame's duration before reporting the end. It must be set as the drawable's callback, or
 * invalidateDrawable is never called.
 */
package anim;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drawable callback for an AnimationDrawable shown on a view. It passes the drawable's redraw and
 * frame scheduling on to the view, and calls onAnimationEnd once, after the last frame has been
 * shown for its duration.
 */
public abstract class AnimationEndCallback implements Drawable.Callback {

    private AnimationDrawable animationDrawable;
    private View view;
    /**
     * Set the first time the last frame is seen, so a looping animation reports its end once per
     * callback object.
     */
    private boolean ended = false;

    public AnimationEndCallback(AnimationDrawable animationDrawable, View view) {
        this.animationDrawable = animationDrawable;
        this.view = view;
    }

    public abstract void onAnimationEnd();

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidate();
        int last = animationDrawable.getNumberOfFrames() - 1;
        // The last >= 0 check keeps getFrame from being asked for index -1 when the drawable has
        // no frames.
        if (!ended && last >= 0 && animationDrawable.getCurrent() == animationDrawable.getFrame(last)) {
            ended = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAnimationEnd();
                }
            }, animationDrawable.getDuration(last));
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }
}
