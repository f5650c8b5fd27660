/*
 * Shows the static help layout in the shared dialog frame, with its title taken from resources and
 * a close button.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;

public class HelpDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_help, container, false);

        TextView titleText = (TextView) view.findViewById(R.id.title_popup_tv);
        titleText.setText(getResources().getString(R.string.help));


        view.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}
