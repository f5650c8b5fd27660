/*
 * Stand-in for the Facebook SDK's Sharer, which names the result of a share.
 */
package com.facebook.share;

public interface Sharer {

    /**
     * No getPostId here, unlike the SDK's Sharer.Result.
     */
    class Result {
    }
}
