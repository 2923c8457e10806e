/*
 * Checks that CustomTextView takes its typeface from the fontName attribute or from setFont, and
 * that both paths give the very same Typeface object for one font file.
 */
package com.zalledor.customview;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zalledor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

    @Test
    public void fontFromTheXmlAttributeOrSetFontIsLoadedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fontName, "DejaVuSans.ttf").build();
        CustomTextView fromXml = new CustomTextView(context, attrs);
        assertNotEquals(Typeface.DEFAULT, fromXml.getTypeface());

        CustomTextView fromCode = new CustomTextView(context);
        fromCode.setFont("DejaVuSans.ttf");
        // assertSame rather than assertEquals: the second load must hand back the object that is
        // already loaded, not a new Typeface from the same file.
        assertSame(fromXml.getTypeface(), fromCode.getTypeface());
    }
}
