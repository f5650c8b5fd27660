package zalravik.erudit_words_from_words.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.b.w;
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
import zalravik.erudit_words_from_words.d.NoOpCallback;

/**
 * Asks for a nickname, saves it under "nick", replaces the fragment in fragment_container, and
 * sends the player's balls and level to the server.
 */
public class LoginDialog extends BaseDialogFragment {

    private String nick;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The screen to open is kept when the system recreates the dialog, e.g. on a rotation.
        if (savedInstanceState != null) {
            nick = savedInstanceState.getString("nick");
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putString("nick", nick);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_login, container, false);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(l());
        final EditText login = (EditText) view.findViewById(R.id.login);

        Button bYes = (Button) view.findViewById(R.id.bYes);
        bYes.setText(l().getResources().getString(R.string.yes));
        bYes.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Empty or whitespace-only input is ignored and the dialog stays open.
                String nick = login.getText().toString().trim();
                if(!nick.equals("")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nick", nick);
                    editor.apply();

                    w fTransaction = l().e().a();
                    fTransaction.a(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                    fTransaction.a(R.id.fragment_container, android.support.v4.b.m.a(l(), LoginDialog.this.nick));
                    fTransaction.a((String) null);
                    fTransaction.a();

                    // The nick and device id are URL-encoded so that spaces, ampersands or
                    // non-ASCII letters cannot break the query. Balls default to 0 and level
                    // defaults to 1.
                    new ServerRequest(new NoOpCallback(l()), true).sendRequest("send_balls?balls=" + prefs.getInt("balls", 0) + "&level=" + prefs.getInt("level", 1) + "&nick=" + urlEncode(nick) + "&id=" + urlEncode(GameUtils.getAndroidId(l())));

                    a();
                }
            }
        });

        Button bCancel = (Button) view.findViewById(R.id.bCancel);
        bCancel.setText(l().getResources().getString(R.string.cancel));
        bCancel.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                b();
            }
        });

        TextView titleText = (TextView) view.findViewById(R.id.title_popup_tv);
        titleText.setText(m().getString(R.string.please_enter_nick));

        view.findViewById(R.id.close_ib).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                b();
            }
        });

        return view;
    }

    /**
     * Must be called before Yes is pressed, because the field is read in that click handler.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Null becomes an empty parameter. Java always supports UTF-8, so the exception is not
     * expected.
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
