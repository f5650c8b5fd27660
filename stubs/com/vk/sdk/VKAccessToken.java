/*
 * Stand-in for the VK SDK's VKAccessToken, the token a login gives.
 */
package com.vk.sdk;

/**
 * Empty, unlike the SDK's token with accessToken and userId.
 */
public class VKAccessToken {
}
