/*
 * Builds a notice from the "message" argument in the shared word-info layout. The title comes from
 * the add_word string, the second button is hidden, and the visible button is labelled with the
 * close string.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;

/**
 * Shows the "message" argument as HTML with a single button. Both that button and the close icon
 * call dismissAllowingStateLoss().
 */
public class WordInfoDialog extends BaseDialogFragment {

    public WordInfoDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "message" argument is read each time the view is built, so a recreated dialog shows
        // the same text again.
        View view = inflater.inflate(R.layout.dialog_word_info, container, false);
        Button bNo = (Button) view.findViewById(R.id.bNo);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        bNo.setVisibility(View.GONE);
        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(getResources().getString(R.string.close_btn));
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordInfoDialog.this.dismissAllowingStateLoss();
            }
        });
        ((TextView) view.findViewById(R.id.title_popup_tv)).setText(getResources().getString(R.string.add_word));
        ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(getArguments().getString("message")));

        view.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordInfoDialog.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
