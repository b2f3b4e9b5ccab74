/*
 * An EditText subclass that only forwards the three standard view constructors and adds no
 * behavior, so layouts can refer to it under its own name.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PetstarEditText extends EditText {

    public PetstarEditText(Context context) {
        super(context);
    }

    public PetstarEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetstarEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
