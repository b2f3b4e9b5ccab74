/*
 * Animates a progress value, mPhaseX, from 0 to 1 over 600 ms with an ease-in-ease-out curve and
 * redraws the view on each frame. The animator built in onInit writes the value through setPhaseX,
 * the update callback invalidates, and drawing code reads mPhaseX.
 */
package dravidor.client.android.saas.core.uilibrary.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class BaseAnimView extends View implements ValueAnimator.AnimatorUpdateListener {

    ObjectAnimator mObjectAnimator;

    public static final int DEFAULT_DURATION = 600;

    /**
     * Starts at 1 so the view appears finished until start runs.
     */
    protected float mPhaseX = 1.0f;

    public BaseAnimView(Context context) {
        super(context);
        onInit();

    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();

    }

    public BaseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    private void onInit() {
        // The name "phaseX" is resolved by reflection to setPhaseX, so renaming that setter breaks
        // the animation.
        mObjectAnimator = ObjectAnimator.ofFloat(this, "phaseX", 0.0f, 1.0f);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.setDuration(DEFAULT_DURATION);
        mObjectAnimator.addUpdateListener(this);
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }

    public void start() {
        mObjectAnimator.start();
    }
    public void cancel() {
        setPhaseX(1.0f);
        mObjectAnimator.cancel();
    }

}
