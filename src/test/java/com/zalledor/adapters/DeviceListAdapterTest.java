/*
 * Checks DeviceListAdapter inside a RecyclerView laid out by hand at 480 by 800 pixels: three
 * elements give three rows, and clicking a row gives that row's website link a LinkMovementMethod
 * where it had none before.
 */
package com.zalledor.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalledor.R;
import com.zalledor.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListAdapterTest {

    @Test
    public void oneRowPerElementAndAClickMakesItsLinkClickable() {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new DeviceListAdapter(activity, new Object[]{"a", "b", "c"}));
        // The list is never attached to a window, so this explicit measure and layout is what
        // binds rows; exact specs make the child views exist so they can be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());

        View row = list.getChildAt(1);
        TextView link = row.findViewById(R.id.website_link_tv);
        // The middle row is used, and before the click its link has no movement method.
        assertNull(link.getMovementMethod());
        row.performClick();
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
    }
}
