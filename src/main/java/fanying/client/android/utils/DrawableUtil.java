/*
 * Loads a drawable resource through ContextCompat and gives it bounds so it can be drawn at once.
 */
package fanying.client.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtil {

    /**
     * 取 Drawable 并按原始大小设好 bounds，可直接用于 setCompoundDrawables。
     */
    public static Drawable getDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            // Bounds match the intrinsic size, so a 48 x 48 icon gets (0, 0, 48, 48). A null
            // drawable is returned unchanged.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
