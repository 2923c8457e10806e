/*
 * Text view that applies a typeface from the assets folder, either from its XML attributes when
 * inflated or from a later setFont call, with FontManager doing the loading and caching.
 */
package com.zalledor.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <p>Custom textview to help in setting font from assets folder.</p>
 */
public class CustomTextView extends android.support.v7.widget.AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview isInEditMode is true, so returning here keeps the preview
        // from loading assets.
        if  (isInEditMode()) {
            return;
        }

        FontManager.getInstance().setFont(this, attrs);
    }

    /**
     * Resolves the string resource to an asset path and reuses the string overload.
     */
    public void setFont(int resid) {
        setFont(getContext().getString(resid));
    }

    public void setFont(String font) {
        FontManager.getInstance().setFont(this, font);
    }
}
