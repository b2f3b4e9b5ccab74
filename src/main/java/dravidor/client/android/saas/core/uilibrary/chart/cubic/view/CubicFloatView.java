/*
 * A padded TextView bubble with centred text, its own background and its own text colour. The host
 * measures it to wrap its text and places it just above the selected chart point.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

class CubicFloatView extends TextView{
    public CubicFloatView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.cubic_float_background);
        setGravity(Gravity.CENTER);
        setPadding(ScreenUtils.dp2px(getContext(), 8), 0, ScreenUtils.dp2px(getContext(), 8), 0);
        setTextColor(ContextCompat.getColor(getContext(), R.color.f65e5e));
    }
}
