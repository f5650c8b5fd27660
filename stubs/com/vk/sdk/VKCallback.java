/*
 * Stand-in for the VK SDK's VKCallback: the outcome of a login.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {

    void onResult(T result);

    void onError(VKError error);
}
