/*
 * Stand-in for the VK SDK's VKCallback: the outcome of a login.
 */
package com.vk.sdk;

import com.vk.sdk.a.c_2;

public interface d<T> {

    /** onResult */
    void a(T result);

    /** onError */
    void a(c_2 error);
}
