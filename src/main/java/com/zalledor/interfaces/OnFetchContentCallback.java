/*
 * Callback that delivers a URL together with a title and a description.
 */
package com.zalledor.interfaces;

public interface OnFetchContentCallback {
    public void onContentFetched(String url, String title, String description);
}
