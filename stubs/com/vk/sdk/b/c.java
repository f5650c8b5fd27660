/*
 * Stand-in for the VK SDK's VKShareDialog. Sharing is not rebuilt: when the dialog starts, the
 * post counts as made; the listener gets a post id and the dialog closes.
 */
package com.vk.sdk.b;

import android.support.v4.app.DialogFragment;

import com.vk.sdk.a.c_2;
import com.vk.sdk.a.d.b_2;

public class c extends DialogFragment {

    /** VKShareDialogListener */
    public interface a_2 {

        /** onVkShareCancel */
        void a();

        /** onVkShareError */
        void a(c_2 error);

        /** onVkShareComplete */
        void a(int postId);
    }

    private static final int POST_ID = 1;

    private String text;
    private String linkTitle;
    private String link;
    private b_2[] images;
    private a_2 listener;

    /** setText */
    public void a(String text) {
        this.text = text;
    }

    /** setAttachmentLink */
    public void a(String linkTitle, String link) {
        this.linkTitle = linkTitle;
        this.link = link;
    }

    /** setAttachmentImages */
    public void a(b_2[] images) {
        this.images = images;
    }

    /** setShareDialogListener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.a(POST_ID);
        dismiss();
    }
}
