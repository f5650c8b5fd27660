/*
 * Stand-in for the Facebook SDK's Sharer, which names the result of a share.
 */
package com.facebook.d;

public interface a_2 {

    /** Sharer.Result */
    class a_3 {
    }
}
