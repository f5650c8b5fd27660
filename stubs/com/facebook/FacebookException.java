/*
 * Stand-in for the Facebook SDK's FacebookException, the error a FacebookCallback receives.
 */
package com.facebook;

/**
 * Only a no-argument constructor, unlike the SDK's, which also takes a message.
 */
public class FacebookException extends RuntimeException {
}
