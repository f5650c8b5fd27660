package zalravik.erudit_words_from_words.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import zalravik.erudit_words_from_words.R;

/**
 * Dialog built through CustomDialog from the "title" and "message" arguments.
 */
public class TitledMessageDialogFragment extends android.support.v4.app.DialogFragment {
    /**
     * Builds a dialog showing the "title" and "message" arguments with a close button
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialog builder = new CustomDialog(getActivity(), 
        		getArguments().getString("title"), getArguments().getString("message"));
        // No listener is passed; what the button does on click is left to CustomDialog.
        builder.setNoButton(R.string.close_btn, null);
        return builder.build();
    }
}
