/*
 * Stand-in for the VK SDK's VKError. The sign-in and share stand-ins never fail, so none is made;
 * it names the type the callbacks take.
 */
package com.vk.sdk.api;

/**
 * Empty; the SDK's VKError carries errorCode and errorMessage.
 */
public class VKError {
}
