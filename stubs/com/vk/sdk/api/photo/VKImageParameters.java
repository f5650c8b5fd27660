/*
 * Stand-in for the VK SDK's VKImageParameters: the format an uploaded image is sent in.
 */
package com.vk.sdk.api.photo;

public class VKImageParameters {

    private final String format;

    private VKImageParameters(String format) {
        this.format = format;
    }

    /**
     * Takes no quality, unlike the SDK's jpgImage(float).
     */
    public static VKImageParameters jpgImage() {
        return new VKImageParameters("jpg");
    }
}
