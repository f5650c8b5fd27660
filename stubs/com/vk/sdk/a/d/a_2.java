/*
 * Stand-in for the VK SDK's VKImageParameters: the format an uploaded image is sent in.
 */
package com.vk.sdk.a.d;

public class a_2 {

    private final String format;

    private a_2(String format) {
        this.format = format;
    }

    /** jpgImage */
    public static a_2 c() {
        return new a_2("jpg");
    }
}
