/*
 * Loads typefaces from the app's assets and applies them to text views. Each loaded typeface is
 * kept in a map keyed by its asset path, so many views share one instance instead of reading the
 * file again. A view's font name comes either from its Fontify styled attribute or from a direct
 * call, and a null name leaves the view unchanged. One shared instance is created on first use.
 */
package com.zalledor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalledor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Singleton class to help in setting font from assets folder.</p>
 */
public class FontManager {

    private static FontManager sInstance;
    private Map<String, Typeface> mCache = new HashMap<String, Typeface>();

    private FontManager() {

    }

    public static FontManager getInstance() {
        if (sInstance == null) {
            sInstance = new FontManager();
        }
        return sInstance;
    }

    public void setFont(TextView textView, AttributeSet attrs) {
        setFont(textView, getFontName(textView.getContext(), attrs));
    }

    private String getFontName(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fontify,
                R.attr.fontifyStyle, 0);
        // Index 0 is the first attribute of the Fontify styleable; it is null when the view sets
        // no font, which setFont then ignores.
        String fontName = a.getString(0);
        // The TypedArray must be recycled after reading, so the name is copied out first.
        a.recycle();
        return fontName;
    }

    public void setFont(TextView textView, String name) {
        if (name == null) {
            return;
        }
        Typeface font = mCache.get(name);

        // On a cache miss the asset is read once; createFromAsset throws if no asset exists at
        // that path.
        if (font == null) {
            font = Typeface.createFromAsset(textView.getContext().getAssets(), name);
            mCache.put(name, font);
        }
        textView.setTypeface(font);
    }
}
