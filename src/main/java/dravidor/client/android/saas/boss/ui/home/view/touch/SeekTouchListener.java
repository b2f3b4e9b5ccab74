/*
 * Turns touches into a drag of a seek icon: ACTION_DOWN claims the gesture only if isDownInIcon
 * accepts the point, each later ACTION_MOVE passes its x to onMove while claimed, and ACTION_UP or
 * ACTION_CANCEL drops the claim and calls onStop.
 */
package dravidor.client.android.saas.boss.ui.home.view.touch;

import android.view.MotionEvent;
import android.view.View;

public abstract class SeekTouchListener implements View.OnTouchListener{
    private boolean mHasTouched;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mHasTouched = isDownInIcon(event);
            return mHasTouched;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){
            if (mHasTouched) {
                onMove(event.getX());
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // onStop runs on every up or cancel, even when the down missed the icon.
            mHasTouched = false;
            onStop();
            return true;
        }
        return true;
    }

    protected abstract boolean isDownInIcon(MotionEvent event);
    protected abstract void onMove(float x);
    protected abstract void onStop();
}
