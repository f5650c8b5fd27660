/*
 * Stand-in for the VK SDK's VKShareDialog. Sharing is not rebuilt: when the dialog starts, the
 * post counts as made; the listener gets a post id and the dialog closes.
 */
package com.vk.sdk.dialogs;

import android.support.v4.app.DialogFragment;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {

    public interface VKShareDialogListener {

        void onVkShareCancel();

        void onVkShareError(VKError error);

        void onVkShareComplete(int postId);
    }

    /**
     * Every share reports this same id; the SDK reports the id of the post made.
     */
    private static final int POST_ID = 1;

    private String text;
    private String linkTitle;
    private String link;
    private VKUploadImage[] images;
    private VKShareDialogListener listener;

    public void setText(String text) {
        this.text = text;
    }

    public void setAttachmentLink(String linkTitle, String link) {
        this.linkTitle = linkTitle;
        this.link = link;
    }

    public void setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
    }

    public void setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onVkShareComplete(POST_ID);
        dismiss();
    }
}
