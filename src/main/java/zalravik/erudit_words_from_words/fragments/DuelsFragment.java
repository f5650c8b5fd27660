/*
 * Android fragment that lists open duels and shows where the connection to the duel server stands.
 * onCreateView finds the views and creates a DuelClient with the inner DuelsViewImpl as its
 * listener. onStart connects, and onPause and onStop disconnect. Each event the client reports
 * goes through DuelsViewImpl to the loader panel, the create and cancel buttons, a dialog, or a
 * switch to DuelGameFragment. The static dismissDialog field holds the latest progress, request or
 * error dialog, so a later event can close it.
 */
package zalravik.erudit_words_from_words.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.GameItem;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.adapters.DuelListAdapter;
import zalravik.erudit_words_from_words.dialogs.CreateDuelDialog;
import zalravik.erudit_words_from_words.dialogs.CustomDialog;
import zalravik.erudit_words_from_words.duel.DuelClient;
import zalravik.erudit_words_from_words.duel.DuelListener;
import zalravik.erudit_words_from_words.duel.DuelListenerAdapter;

/**
 * Serves as the click listener for the reconnect, create and cancel buttons, which onClick tells
 * apart by view id.
 */
public class DuelsFragment extends Fragment implements OnClickListener {
    private final String tag = "DEBUG";
    /**
     * Static, so it outlives any one fragment instance. Each assignment replaces the handle
     * without closing the dialog it held before.
     */
    public static Dialog dismissDialog;

    private DuelClient presenter;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Stays 0 until onDuelCreated stores the server's id. It is then passed to every
     * DuelListAdapter built afterwards.
     */
    private int createdDuelId;

    private TextView loaderText;
    private TextView titleView;
    private ListView duelsList;
    private RelativeLayout loaderLayout;
    private Button reconnectButton;
    private Button createButton;
    private Button cancelButton;

    /**
     * The null and isShowing checks make this a no-op when no dialog was stored or the stored one
     * is already closed.
     */
    private void dismissDialog(){
        if (dismissDialog != null && dismissDialog.isShowing()) {
            dismissDialog.dismiss();
        }
    }

    /**
     * Shortcut that always hides the reconnect button.
     */
    private void showStatusResource(Integer resource) {
        showStatusResourceWithRetry(resource, false);
    }

    /**
     * Exactly one of the loader and the list is visible afterwards. A null resource shows the
     * list. Nothing changes unless isAdded() is true, which keeps the view fields from onCreateView from being
     * touched otherwise.
     */
    private void showStatusResourceWithRetry(Integer resource, boolean needRetry) {
        Log.d(tag, "Added: " + isAdded());

        if (isAdded()) {
            if (resource != null) {
                loaderText.setText(resource);
                loaderLayout.setVisibility(View.VISIBLE);
                duelsList.setVisibility(View.GONE);
            } else {
                loaderLayout.setVisibility(View.GONE);
                duelsList.setVisibility(View.VISIBLE);
            }

            // Only the disconnect and error callbacks pass true, so any other status hides the
            // reconnect button again.
            if (needRetry) {
                reconnectButton.setVisibility(View.VISIBLE);
            } else {
                reconnectButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same visibility rules as showStatusResourceWithRetry, but for a ready-built string. The
     * error callbacks use it because they append server text to a resource string.
     */
    private void showStatusText(String text, boolean needRetry) {
        Log.d(tag, "Added: " + isAdded());

        if (isAdded()) {
            if (text != null) {
                loaderText.setText(text);
                loaderLayout.setVisibility(View.VISIBLE);
                duelsList.setVisibility(View.GONE);
            } else {
                loaderLayout.setVisibility(View.GONE);
                duelsList.setVisibility(View.VISIBLE);
            }

            if (needRetry) {
                reconnectButton.setVisibility(View.VISIBLE);
            } else {
                reconnectButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the fragment manager attaches the returned
        // view.
        View layout = inflater.inflate(R.layout.fragment_duels, null);
        // The application context is only used for text styling and the list adapter. Dialogs get
        // getActivity() because they need an activity.
        context = getActivity().getApplicationContext();

        // This dialog is built and stored but never shown here. It only gives dismissDialog() a
        // value until a callback stores a real dialog.
        CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.please_wait, R.string.connect_to_server);
        dialogBuilder.setLoaderVisible(true);
        dismissDialog = dialogBuilder.build();

        duelsList = (ListView) layout.findViewById(R.id.lvDuelsList);
        loaderText = (TextView) layout.findViewById(R.id.tvLoader);
        titleView = (TextView) layout.findViewById(R.id.tvDuelsTitle);
        loaderLayout = (RelativeLayout) layout.findViewById(R.id.rlLoader);
        reconnectButton = (Button) layout.findViewById(R.id.bReconnect);
        createButton = (Button) layout.findViewById(R.id.bCreateDuel);
        cancelButton = (Button) layout.findViewById(R.id.bCancelDuel);

        AppStyle.applyTextStyle(new TextView[]{loaderText, titleView}, context);

        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reconnectButton.setOnClickListener(this);

        // A new client is made each time the view is created, and every callback it makes goes to
        // DuelsViewImpl.
        presenter = new DuelClient(new DuelsViewImpl());
        fragmentManager = getActivity().getSupportFragmentManager();

        Log.d(tag, "onCreateView");
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start. disconnect runs in both onPause and onStop, so a stop that
        // follows a pause calls it twice.
        presenter.connect();
    }

    @Override
    public void onStop() {
        Log.v(tag, "onStop");
        // The disconnect goes out before the superclass call, the same order as in onPause().
        presenter.disconnect();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bReconnect: {
                presenter.connect();
                break;
            }
            case R.id.bCreateDuel: {
                // The dialog gets the client through setListener, so what it reports goes to the
                // client and not through this fragment.
                CreateDuelDialog fragment = new CreateDuelDialog();
                fragment.setListener(presenter);
                fragment.show(getActivity().getSupportFragmentManager(), null);
                break;
            }
            case R.id.bCancelDuel: {
                // The buttons are not swapped here. That happens only when the client answers with
                // onDuelCancelled.
                presenter.cancelDuel();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        Log.v(tag, "onPause");
        presenter.disconnect();
        super.onPause();
    }

    /**
     * Translates client events into UI changes. It overrides callbacks of DuelListenerAdapter and
     * DuelListener and runs on this fragment's fields.
     */
    private class DuelsViewImpl extends DuelListenerAdapter implements DuelListener {
        @Override
        public void onConnecting() {
            showStatusResource(R.string.ws_connect_to_server);
        }

        @Override
        public void onDuelCreated(int duelId) {
            // The stored id is used by the next list rebuild. The buttons are swapped so that only
            // cancel is offered while the created duel is open.
            DuelsFragment.this.createdDuelId = duelId;

            showStatusResource(null);
            createButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);

            // Reloads the list, which arrives later through onDuelsUpdated.
            presenter.loadDuels();
        }

        @Override
        public void onDuelReady(final GameItem item) {
            // The duel goes to DuelGameFragment as a Parcelable under the "duel" key. The fragment
            // replaces the current content with an animation and a back stack entry, so back
            // returns to this list.
            Bundle args = new Bundle();
            args.putParcelable("duel", item);
            DuelGameFragment fragment = new DuelGameFragment();
            fragment.setArguments(args);
            FragmentTransaction tr = fragmentManager.beginTransaction();
            tr.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            tr.replace(R.id.fragment_container, fragment);
            tr.addToBackStack(null);
            // The int returned by the final tr.commit() is saved under "dfid".
            GeneralActivity.prefs.edit().putInt("dfid", tr.commit()).apply();
        }

        @Override
        public void onDuelRequested(final GameItem item, final String player) {
            // Plays the feedback sound before the request dialog is built.
            GameUtils.playFeedback(R.raw.add_word);

            CustomDialog dialogBuilder = new CustomDialog(getActivity(),
                getActivity().getResources().getString(R.string.ws_duel_request, player),
                R.string.ws_are_you_ready);
            // The dialog can't be cancelled, so the player must answer. Each button passes this
            // request's item to rejectDuel or acceptDuel.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNoButton(R.string.no, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.rejectDuel(item);
                }
            });
            dialogBuilder.setYesButton(R.string.yes, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.acceptDuel(item);
                }
            });

            // Stored in the shared handle, so onDuelRejected or onDuelAccepted can close it.
            dismissDialog = dialogBuilder.build();
            dismissDialog.show();
        }

        @Override
        public void onAuthError(String s) {
            // The server text s is appended to the localized message, and the reconnect button is
            // offered.
            showStatusText(getActivity().getResources().getString(R.string.ws_auth_error) + s, true);
        }

        @Override
        public void onConnected() {
            // Shows the list area. Authentication is reported by its own callbacks.
            showStatusResource(null);
        }

        @Override
        public void onDisconnected() {
            // The only status that is both a resource string and retryable.
            showStatusResourceWithRetry(R.string.ws_disconnected, true);
        }

        @Override
        public void onWaitError(String s) {
            // Closes the current dialog, normally the wait dialog, before the error dialog
            // replaces it in the handle.
            dismissDialog();

            CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.ws_duel_join_error, s);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setYesButton(R.string.close_btn, null);

            dismissDialog = dialogBuilder.build();
            dismissDialog.show();
        }

        @Override
        public void onAcceptError(String s) {
            // Same handling as onWaitError, used when accepting fails.
            dismissDialog();

            CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.ws_duel_join_error, s);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setYesButton(R.string.close_btn, null);

            dismissDialog = dialogBuilder.build();
            dismissDialog.show();
        }

        @Override
        public void onDuelsUpdated(GameItem[] duels, final GameItem currentDuel) {
            // An empty array shows the "no duels" status instead of the list. A non-empty one
            // builds a fresh adapter and click listener on every update.
            if (duels.length > 0) {
                showStatusResource(null);

                duelsList.setAdapter(new DuelListAdapter(context, duels, DuelsFragment.this.createdDuelId));
                duelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The balance is read from preferences with 0 as the default. The cost
                        // comes from the clicked item's getCount.
                        int balls = GeneralActivity.prefs.getInt("balls", 0);
                        int cost = ((GameItem) duelsList.getItemAtPosition(position)).getCount();

                        // Example: cost 50 with balls 30 shows the no-money dialog with both
                        // numbers. Cost 50 with balls 50 passes because the check is strictly
                        // less-than, and cost 0 always passes.
                        if (cost > 0 && balls < cost) {
                            CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.ws_no_money,
                                getActivity().getResources().getString(R.string.ws_no_money_description, cost, balls));

                            dialogBuilder.setCancelable(true);
                            dialogBuilder.setYesButton(R.string.ws_close_btn, null);
                            // This dialog is not stored in the shared handle, so callbacks never
                            // close it.
                            dialogBuilder.build().show();
                        } else {
                            // The wait dialog can't be cancelled and its cancel button calls
                            // cancelWait. It is stored so that onWaitCancelled, onDuelAccepted,
                            // onDuelRejected or onWaitError can close it.
                            CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.loading_, R.string.ws_wait_accept);
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setLoaderVisible(true);
                            dialogBuilder.setCancelButton(R.string.cancel, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.cancelWait();
                                }
                            });

                            dismissDialog = dialogBuilder.build();
                            dismissDialog.show();

                            // waitDuel is sent only after the dialog is showing, so the wait
                            // dialog is already in the handle when any of the client's answers
                            // calls dismissDialog().
                            presenter.waitDuel((GameItem) duelsList.getItemAtPosition(position));
                        }
                    }
                });
            } else {
                showStatusResource(R.string.ws_no_duels);
            }

            // currentDuel is checked whether or not the list is empty. The dialog is not stored in
            // the shared handle, so dismissDialog() never closes it.
            if (currentDuel != null) {
                CustomDialog dialogBuilder = new CustomDialog(getActivity(), R.string.ws_has_duel, R.string.ws_has_duel_description);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling by back or outside tap does not resume or capitulate, it only
                        // calls getActivity().onBackPressed().
                        getActivity().onBackPressed();
                    }
                });
                dialogBuilder.setYesButton(R.string.ws_continue_btn, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continuing reuses onDuelReady, which opens the game fragment for the
                        // running duel.
                        onDuelReady(currentDuel);
                    }
                });
                dialogBuilder.setNoButton(R.string.ws_capitulation, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Capitulation goes to the client. This dialog takes no other action.
                        presenter.capitulate();
                    }
                });

                dialogBuilder.build().show();
            }
        }

        @Override
        public void onDuelsError(String s) {
            // Load errors append the server text and offer the reconnect button, which reconnects
            // from scratch.
            showStatusText(getActivity().getResources().getString(R.string.ws_duels_load_error) + s, true);
        }

        @Override
        public void onAuthenticating() {
            showStatusResource(R.string.ws_auth);
        }

        @Override
        public void onAuthenticated() {
            // Once authentication succeeds, the list is shown, duels are requested, and the create
            // button is enabled.
            showStatusResource(null);
            presenter.loadDuels();
            createButton.setEnabled(true);
        }

        @Override
        public void onDuelsLoading() {
            // Covers the list with the loading message until onDuelsUpdated or onDuelsError
            // arrives.
            showStatusResource(R.string.ws_duels_load_before);
        }

        @Override
        public void onCreateDuelError(String s) {
            // A failed creation keeps the create button visible and offers reconnect.
            showStatusText(getActivity().getResources().getString(R.string.ws_duel_create_error) + s, true);
        }

        @Override
        public void onCreatingDuel() {
            // Only shows the list area. The buttons are swapped later by onDuelCreated.
            showStatusResource(null);
        }

        @Override
        public void onDuelRejected() {
            // Each of these three callbacks closes whichever dialog the shared handle holds at
            // that moment.
            dismissDialog();
        }

        @Override
        public void onDuelAccepted() {
            dismissDialog();
        }

        @Override
        public void onWaitCancelled() {
            dismissDialog();
        }

        @Override
        public void onDuelCancelled() {
            // Reverses the swap from onDuelCreated. createdDuelId keeps its old value.
            createButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }
}
