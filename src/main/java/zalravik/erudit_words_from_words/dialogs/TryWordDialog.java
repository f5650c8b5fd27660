/*
 * Shows a closable hint that suggests a word, reusing the word-info layout with the No button
 * hidden and Yes turned into a close button. The "word" argument is read in onCreateDialog, which
 * runs before onCreateView, and is then inserted in bold into a formatted string resource.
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

public class TryWordDialog extends BaseDialogFragment {

    /**
     * Filled from the "word" argument in onCreateDialog before onCreateView uses it.
     */
    private String word;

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
        titleText.setText(getResources().getString(R.string.help));

        TextView messageText = (TextView) view.findViewById(R.id.message);
        // The word is wrapped in <b> tags and passed as the format argument of R.string.try_word;
        // the result is parsed as HTML, so the word appears in bold.
        messageText.setText(Html.fromHtml(getString(R.string.try_word, "<b>" + word + "</b>")));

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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Arguments must be set, or getArguments() returns null and this throws; a missing key
        // leaves word null, which is shown as "null".
        Bundle args = getArguments();
        word = args.getString("word");

        return dialog;
    }
}
