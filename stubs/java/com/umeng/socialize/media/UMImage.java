/*
 * Stand-in for the Umeng social share service (com.umeng.socialize), which can't be had: holds the
 * address of a shared thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
