/*
 * Stand-in for the VK SDK's VKUploadImage: an image to attach to a post, with its parameters.
 */
package com.vk.sdk.a.d;

import android.graphics.Bitmap;

public class b_2 {

    private final Bitmap image;
    private final a_2 parameters;

    public b_2(Bitmap image, a_2 parameters) {
        this.image = image;
        this.parameters = parameters;
    }
}
