/*
 * A spinner made of two images centered on top of each other in a RelativeLayout, where only the
 * lower image turns, one full turn every 1200 ms at constant speed and repeating without end. The
 * animation runs while the view is attached and visible: attaching or setVisibility(VISIBLE)
 * starts it, and detaching or any other visibility ends it. The animator is built once in init and
 * reused by these lifecycle and visibility hooks.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dravidor.client.android.saas.R;

public class PetstarProgressBar extends RelativeLayout {

    private ObjectAnimator mObjectAnimator;

    public PetstarProgressBar(Context context) {
        super(context);
        init();
    }

    public PetstarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.petstar_progress_bar);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(view, params);

        // Added second, so it is drawn over the rotating image and stays still because no animator
        // targets it.
        ImageView focusView = new ImageView(getContext());
        focusView.setImageResource(R.drawable.petstar_progress_focus);
        LayoutParams focusParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        focusParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(focusView, focusParams);

        // Animates the first image's rotation property from 0 to 360 degrees; RESTART jumps back
        // to 0 each cycle, so the turn looks continuous.
        mObjectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        mObjectAnimator.setDuration(1200);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mObjectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // end() leaves the image at the final angle of 360, which looks the same as 0.
        mObjectAnimator.end();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // INVISIBLE and GONE both end the animation; only VISIBLE starts it.
        if (visibility == View.VISIBLE) {
            mObjectAnimator.start();
        } else {
            mObjectAnimator.end();
        }
    }
}
