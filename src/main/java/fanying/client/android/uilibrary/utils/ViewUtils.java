/*
 * Sets one compound drawable on a TextView and fills in bounds from the drawable's intrinsic size,
 * since setCompoundDrawables draws with the bounds a drawable already has. A null TextView is
 * ignored, and a null drawable just clears that side.
 */
package fanying.client.android.uilibrary.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Compound drawables on a TextView; each setter replaces all four with just the one given.
 */
public class ViewUtils {

    public static void clearCompoundDrawable(TextView textView) {
        if (textView != null) {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setLeftDrawable(TextView textView, Drawable drawable) {
        if (textView != null) {
            textView.setCompoundDrawables(withBounds(drawable), null, null, null);
        }
    }

    public static void setRightDrawable(TextView textView, Drawable drawable) {
        if (textView != null) {
            textView.setCompoundDrawables(null, null, withBounds(drawable), null);
        }
    }

    public static void setTopDrawable(TextView textView, int drawableRes) {
        if (textView != null) {
            // Resource id 0 means no drawable, so the top side is cleared.
            Drawable drawable = drawableRes == 0 ? null : textView.getResources().getDrawable(drawableRes);
            textView.setCompoundDrawables(null, withBounds(drawable), null, null);
        }
    }

    private static Drawable withBounds(Drawable drawable) {
        // Bounds a caller already set are kept.
        if (drawable != null && drawable.getBounds().isEmpty()) {
            // Without this, an unsized drawable has empty bounds and would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
