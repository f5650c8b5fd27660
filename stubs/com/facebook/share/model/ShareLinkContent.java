/*
 * Stand-in for the Facebook SDK's ShareLinkContent: the link, hashtag and image of a share.
 */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public static class Builder {

        private Uri link;
        private String hashtag;
        private Uri image;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * Takes a String; the SDK's builder takes a ShareHashtag.
         */
        public Builder setShareHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setImageUrl(Uri image) {
            this.image = image;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(link, hashtag, image);
        }
    }

    private final Uri link;
    private final String hashtag;
    private final Uri image;

    ShareLinkContent(Uri link, String hashtag, Uri image) {
        this.link = link;
        this.hashtag = hashtag;
        this.image = image;
    }
}
