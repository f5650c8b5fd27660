/*
 * Asks the player for a nickname before opening a screen. On confirmation it stores the nickname
 * in the default preferences and swaps the named fragment into the activity's container, adding
 * the change to the back stack. It then sends the player's balls, level, nickname and device id to
 * the server and closes. setFragmentName must be called before the dialog is shown, and the name
 * survives recreation through the saved state.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.callbacks.NoOpCallback;

public class LoginDialog extends BaseDialogFragment {

    /**
     * Fully qualified class name of the fragment to open after a successful login; it is saved
     * under the key "nick".
     */
    private String fragmentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen to open is kept when the system recreates the dialog, e.g. on a rotation.
        if (savedInstanceState != null) {
            fragmentName = savedInstanceState.getString("nick");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nick", fragmentName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_login, container, false);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final EditText login = (EditText) view.findViewById(R.id.login);

        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(getActivity().getResources().getString(R.string.yes));
        bYes.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The input is trimmed, so an empty or all-space entry does nothing and the dialog
                // stays open.
                String nick = login.getText().toString().trim();
                if(!nick.equals("")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nick", nick);
                    editor.apply();

                    // Fragment.instantiate builds a new instance of the class named by
                    // fragmentName; the enter and exit animations apply to both the forward and
                    // the back transition.
                    FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    fTransaction.replace(R.id.fragment_container, android.support.v4.app.Fragment.instantiate(getActivity(), LoginDialog.this.fragmentName));
                    fTransaction.addToBackStack(null);
                    fTransaction.commit();

                    // The nickname and device id are URL-encoded before they are added to the
                    // query; for example, "Ann Lee" is sent as "Ann+Lee". The response goes to a
                    // NoOpCallback.
                    new ServerRequest(new NoOpCallback(getActivity()), true).sendRequest("send_balls?balls=" + prefs.getInt("balls", 0) + "&level=" + prefs.getInt("level", 1) + "&nick=" + urlEncode(nick) + "&id=" + urlEncode(GameUtils.getAndroidId(getActivity())));

                    dismiss();
                }
            }
        });

        Button bCancel = (Button) view.findViewById(R.id.bCancel);
        bCancel.setText(getActivity().getResources().getString(R.string.cancel));
        bCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.title_popup_tv);
        titleText.setText(getResources().getString(R.string.please_enter_nick));

        view.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * A null value becomes an empty string. UTF-8 is always supported on the platform, so the
     * checked exception is only rethrown unchecked.
     */
    private static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
