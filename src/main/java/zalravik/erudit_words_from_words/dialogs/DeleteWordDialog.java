/*
 * Shows a dismiss-only notice about deleting a word, reusing the word-info layout. The No button
 * is hidden and Yes is relabelled as a close button. The HTML "message" argument is read in
 * onCreateDialog and rendered in onCreateView.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;

public class DeleteWordDialog extends BaseDialogFragment {

    /**
     * Filled from the arguments in onCreateDialog, which the fragment calls before onCreateView,
     * so the message is ready when the text is set.
     */
    private String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_word_info, container, false);

        Button bNo = (Button) view.findViewById(R.id.bNo);
        bNo.setVisibility(View.GONE);

        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(getResources().getString(R.string.close_btn));
        bYes.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.title_popup_tv);
        titleText.setText(getResources().getString(R.string.delete_word));

        TextView messageText = (TextView) view.findViewById(R.id.message);
        // The message is parsed as HTML, so tags such as <b> are rendered rather than shown as
        // text.
        messageText.setText(Html.fromHtml(message));

        view.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        // Repeats the transparent background that BaseDialogFragment already sets in its own
        // onCreateDialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The fragment must be given arguments, or getArguments() returns null and this line
        // throws.
        Bundle args = getArguments();
        message = args.getString("message");

        return dialog;
    }
}
