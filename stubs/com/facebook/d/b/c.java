/*
 * Stand-in for the Facebook SDK's ShareLinkContent: the link, hashtag and image of a share.
 */
package com.facebook.d.b;

import android.net.Uri;

public class c {

    /** ShareLinkContent.Builder */
    public static class a_2 {

        private Uri link;
        private String hashtag;
        private Uri image;

        /** setContentUrl */
        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        /** setShareHashtag */
        public a_2 b(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** setImageUrl */
        public a_2 b(Uri image) {
            this.image = image;
            return this;
        }

        /** build */
        public c a() {
            return new c(link, hashtag, image);
        }
    }

    private final Uri link;
    private final String hashtag;
    private final Uri image;

    c(Uri link, String hashtag, Uri image) {
        this.link = link;
        this.hashtag = hashtag;
        this.image = image;
    }
}
