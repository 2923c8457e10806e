/*
 * Downloads a web page in the background with Jsoup. It collects the page's URL, its title and the
 * content of its meta description tag into a map under the keys "url", "title" and "description".
 * The result reaches the callback on the UI thread through onPostExecute, or a caller can read it
 * directly with get(). When offline, title and description are empty strings; when fetching or
 * parsing throws, they are null.
 */
package com.zalledor.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalledor.interfaces.OnFetchContentCallback;
import com.zalledor.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchHtmlContent extends AsyncTask<String, Void, Map<String, String>> {

    String TAG = "FetchHtmlContent";

    Context mContext;
    OnFetchContentCallback onFetchContentCallback;

    public FetchHtmlContent(Context context, OnFetchContentCallback onFetchContentCallback) {
        this.mContext = context;
        this.onFetchContentCallback = onFetchContentCallback;
    }

    @Override
    protected Map<String, String> doInBackground(String... urls) {

        // Only the first argument is used, so at least one URL must be passed.
        Log.d(TAG, "=== doInBackground urls=" + urls[0]);

        Map<String, String> data = new HashMap<>();

        if (new NetworkUtils(mContext).isNetworkAvailable()) {
            try {
                Document document = Jsoup.connect(urls[0]).get();
                String title = document.title();

                data.put("url", urls[0]);
                data.put("title", title);

                Elements metaTags = document.select("meta");

                // A meta tag without a name attribute gives an empty string and is skipped; if
                // several tags are named "description", the last one wins.
                for (Element elem : metaTags) {
                    String tagName = elem.attr("name");
                    String description = elem.attr("content");

                    if (tagName.equals("description")) {
                        data.put("description", description);
                    }
                }

            } catch (NullPointerException e) {
                // Failures store null for title and description, not the empty strings of the
                // offline branch, while url is still set.
                e.printStackTrace();

                data.put("url", urls[0]);
                data.put("title", null);
                data.put("description", null);
            } catch (Exception e) {
                e.printStackTrace();

                data.put("url", urls[0]);
                data.put("title", null);
                data.put("description", null);
            }
        } else {
            data.put("url", urls[0]);
            data.put("title", "");
            data.put("description", "");
        }

        return data;
    }

    @Override
    protected void onPostExecute(Map<String, String> data) {
        Log.d(TAG, "=== feed" + data);
        if (onFetchContentCallback != null) {
            // A page without a description meta tag passes null as the description here.
            onFetchContentCallback.onContentFetched(data.get("url"), data.get("title"), data.get("description"));
        }
    }
}
