/*
 * Shows a one-button dialog whose message, button label and click action are handed in through
 * setMessage and setButton and kept only in fields. onCreateView copies them into the shared
 * word-info layout, hides the second button and takes the title from a string resource. The close
 * icon dismisses without saving state.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;

public class ResultDialog extends BaseDialogFragment {
    /**
     * These are read once in onCreateView, so changes made after the view exists do not reach the
     * screen.
     */
    String message, buttonText;
    View.OnClickListener buttonListener;

    public ResultDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setters' values are not saved, so a dialog that the system recreates closes at once
        // instead of showing no message and a button with no action.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_word_info, container, false);

        Button bNo = (Button) view.findViewById(R.id.bNo);
        bNo.setVisibility(View.GONE);
        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(buttonText);
        bYes.setOnClickListener(buttonListener);
        ((TextView) view.findViewById(R.id.title_popup_tv)).setText(getResources().getString(R.string.wintext));
        ((TextView) view.findViewById(R.id.message)).setText(message);

        view.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultDialog.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * The button does not dismiss the dialog by itself. The listener given here is its only click
     * action, and null leaves it with none.
     */
    public void setButton(String text, View.OnClickListener listener) {
        buttonListener = listener;
        buttonText = text;
    }

    public void setMessage(String text) {
        message = text;
    }
}
