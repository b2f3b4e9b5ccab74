/*
 * A TextView subclass that only forwards the three standard view constructors and adds no
 * behavior, so layouts can refer to it under its own name.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PetstarTextView extends TextView {

    public PetstarTextView(Context context) {
        super(context);
    }

    public PetstarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetstarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
