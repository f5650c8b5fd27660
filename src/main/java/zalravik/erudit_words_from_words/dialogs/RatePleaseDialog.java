/*
 * Asks the player to rate the app. Rate and No both set the preference flag "market_canceled" to
 * 1; Rate then opens the market address in a viewer, while No closes the dialog. The cancel and
 * close buttons only dismiss, leaving the flag unchanged.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;

public class RatePleaseDialog extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_rate_please, container, false);

        Button rate = (Button) view.findViewById(R.id.btnRate);
        rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences.Editor editor = GeneralActivity.prefs.edit();
                    // The flag is written before the intent starts, so it stays set even if no app
                    // can open the address.
                    editor.putInt("market_canceled", 1);
                    editor.apply();

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // If startActivity fails, for example because no app handles the address, the
                    // error is logged and the dialog stays open.
                    intent.setData(Uri.parse(GameUtils.marketUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button noRate = (Button) view.findViewById(R.id.btnNoRate);
        noRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = GeneralActivity.prefs.edit();
                editor.putInt("market_canceled", 1);
                editor.apply();

                dismissAllowingStateLoss();
            }
        });

        Button cancelRate = (Button) view.findViewById(R.id.btnCanselRate);
        cancelRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without touching "market_canceled".
                dismissAllowingStateLoss();
            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.title_popup_tv);
        titleText.setText(getResources().getString(R.string.google_play));

        view.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }
}
