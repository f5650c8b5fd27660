/*
 * Asks whether to send a word to the server for adding. onCreateDialog makes the window background
 * transparent and reads the "word" argument, and onCreateView shows that word in bold inside a
 * formatted string. The add button dismisses the dialog and sends a word_add_request with the
 * device's Android id and the URL-encoded word, and the reply goes to an AddWordCallback bound to
 * the activity. The close icon dismisses without saving state.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.callbacks.AddWordCallback;

public class WordAddDialog extends BaseDialogFragment {

    private String word;

    public WordAddDialog() {
        super();
    }

    /**
     * Percent-encodes a query value as UTF-8, for example "a b" gives "a+b". Every Java platform
     * supports UTF-8, so the exception is not expected. A null value stays null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_word_info, container, false);
        Button bNo = (Button) view.findViewById(R.id.bNo);
        bNo.setVisibility(View.GONE);
        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(getResources().getString(R.string.add_word_btn));
        bYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordAddDialog.this.dismiss();
                ServerRequest sendAdd = new ServerRequest(new AddWordCallback(WordAddDialog.this.getActivity()), false);
                String connectionString = "word_add_request?id=" + GameUtils.getAndroidId(WordAddDialog.this.getActivity()) + "&word=" + encodeParam(word);
                sendAdd.sendRequest(connectionString);
            }
        });
        ((TextView) view.findViewById(R.id.title_popup_tv)).setText(getResources().getString(R.string.add_word));
        ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(getString(R.string.add_word_title_part1, new Object[]{"<b>" + word + "</b>"})));
        view.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WordAddDialog.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // DialogFragment calls onCreateDialog before onCreateView, so word is already set when the
        // view text and the add button's handler read it.
        word = getArguments().getString("word");
        return dialog;
    }
}
