/*
 * An ImageView that can rotate itself through an ObjectAnimator on its own rotation property,
 * created on demand by whichever start method runs first and reused after that. Because the
 * animator is built only once, that first call fixes the direction, duration and repeat behavior;
 * later calls to any start method just restart the same animator. stop() ends it at the final
 * angle, release() cancels it where it is, and setVisibility starts or ends it once it exists.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotationImageView extends ImageView {

    private ObjectAnimator mObjectAnimator;

    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mObjectAnimator == null) {
            // One clockwise turn every 1200 ms at constant speed, repeated without end.
            mObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
            mObjectAnimator.setDuration(1200);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        mObjectAnimator.start();
    }

    /**
     * With isOnce true no repeat is set, so the animator's default of zero repeats gives one turn
     * and then stops.
     */
    public void start(boolean isOnce) {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
            mObjectAnimator.setDuration(1200);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            if (!isOnce) {
                mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
                mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
        }
        mObjectAnimator.start();
    }

    /**
     * time is the duration of one turn in milliseconds, and it applies only if this call creates
     * the animator.
     */
    public void start(int time) {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
            mObjectAnimator.setDuration(time);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        mObjectAnimator.start();
    }

    /**
     * Runs from 360 down to 0, turning counter-clockwise; if the animator already exists, the
     * earlier direction is kept.
     */
    public void startReverse() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "rotation", 360, 0);
            mObjectAnimator.setDuration(1200);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        mObjectAnimator.start();
    }

    /**
     * end() jumps to the final value, so the view stops at the end angle rather than where it was.
     */
    public void stop() {
        if (mObjectAnimator != null) {
            mObjectAnimator.end();
        }
    }

    /**
     * cancel() stops at the current angle, unlike stop(), which jumps to the end value.
     */
    public void release() {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The animator only exists once one of the start methods has run
        if (mObjectAnimator == null) {
            return;
        }
        // Becoming visible restarts the animator from its start angle; any other visibility ends
        // it.
        if (visibility == View.VISIBLE) {
            mObjectAnimator.start();
        } else {
            mObjectAnimator.end();
        }
    }
}
