/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize), a share service that can't be had here.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    /**
     * The bitmap is not kept, unlike Umeng's UMImage.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }
}
