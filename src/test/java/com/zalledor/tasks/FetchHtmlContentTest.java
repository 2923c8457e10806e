/*
 * Runs FetchHtmlContent against a LocalPage or a closed port and checks the url, title and
 * description that its callback receives: the page's values when online, empty strings without a
 * network, and nulls when the request fails.
 */
package com.zalledor.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalledor.LocalPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FetchHtmlContentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String[] fetched;

    /**
     * get() waits for the background work, and idling the main looper then lets the callback run,
     * which is what sets fetched.
     */
    private String[] fetch(String url) throws Exception {
        new FetchHtmlContent(context, (u, title, description) -> fetched = new String[]{u, title, description})
                .execute(url).get();
        shadowOf(Looper.getMainLooper()).idle();
        return fetched;
    }

    @Test
    public void pageGivesItsTitleAndDescription() throws Exception {
        try (LocalPage page = new LocalPage("Clinic", "Opening hours")) {
            assertArrayEquals(new String[]{page.url, "Clinic", "Opening hours"}, fetch(page.url));
        }
    }

    @Test
    public void offlineGivesEmptyTextAndMakesNoRequest() throws Exception {
        // A null active network info means the device is treated as offline, and requests staying
        // at 0 shows that nothing was sent.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (LocalPage page = new LocalPage("Clinic", "Opening hours")) {
            assertArrayEquals(new String[]{page.url, "", ""}, fetch(page.url));
            assertEquals(0, page.requests);
        }
    }

    @Test
    public void failedFetchGivesNull() throws Exception {
        // Port 1 on loopback is expected to be closed, so the connection fails.
        assertArrayEquals(new String[]{"http://127.0.0.1:1/", null, null}, fetch("http://127.0.0.1:1/"));
    }
}
