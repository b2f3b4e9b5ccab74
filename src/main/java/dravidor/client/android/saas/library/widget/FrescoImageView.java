/*
 * Thin subclass of Fresco's SimpleDraweeView that adds no behaviour. Its four constructors each
 * pass straight to the parent, so it can be inflated from XML, with or without a default style, or
 * built in code with or without a prepared GenericDraweeHierarchy.
 */
package dravidor.client.android.saas.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view loaded by Fresco (setImageURI), used from layouts.
 */
public class FrescoImageView extends SimpleDraweeView {

    public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
