package zalravik.erudit_words_from_words.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import zalravik.erudit_words_from_words.R;

/**
 * Message dialog built with CustomDialog from the "message" argument, with no title.
 */
public class MessageAlertDialogFragment extends android.support.v4.app.DialogFragment {
    /**
     * Builds a dialog showing the "message" argument with a close button
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog builder = new CustomDialog(getActivity(), null, getArguments().getString("message"));
        builder.setNoButton(R.string.close_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button calls onBackPressed on getActivity() rather than anything on this
                // fragment.
                MessageAlertDialogFragment.this.getActivity().onBackPressed();
            }
        });
        return builder.build();
    }
}
