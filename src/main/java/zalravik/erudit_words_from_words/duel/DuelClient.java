/*
 * Runs the client side of a networked word duel over one WAMP WebSocket connection, and reports
 * every step to a single DuelListener. connect() opens the socket, and the open callback runs
 * authenticate(). When authentication succeeds, the client subscribes to this device's action
 * topic. Most action methods follow one pattern: they notify the listener that the step has begun
 * and make a remote call. A reply with code 200 goes to the success callback, any other code sends
 * the reply's error text, and a transport failure sends its message. The socket, the connected
 * flag, the listener and the device id are shared by every call and subscription.
 */
package zalravik.erudit_words_from_words.duel;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampConnection;
import zalravik.erudit_words_from_words.GameItem;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.duel.model.ActionEvent;
import zalravik.erudit_words_from_words.duel.model.BaseResponse;
import zalravik.erudit_words_from_words.duel.model.CreateDuelResponse;
import zalravik.erudit_words_from_words.duel.model.DuelsListResponse;
import zalravik.erudit_words_from_words.duel.model.GuessWordResponse;
import zalravik.erudit_words_from_words.duel.model.StartDuelResponse;

public class DuelClient
{
    /**
     * Tag used by every Log.d call in this class, so all connection and event traces can be
     * filtered together.
     */
    private final String LOG_TAG = "DEBUG_WS";

    /** The duel server's address. */
    public static String serverUrl = "ws://game-server.example:8080";

    /**
     * Created together with the client and never replaced, so every connect, call, subscription
     * and disconnect goes through this one connection object.
     */
    private WampConnection socket = new WampConnection();
    // true once the connection has been opened, false after it is closed
    private boolean connected = false;
    /**
     * Receives every progress, success and error notification; it is fixed in the constructor and
     * never null-checked before use.
     */
    private DuelListener listener;
    private Context context;

    /**
     * Sent as the first argument of the "auth" and "ready_duel" calls, and appended to the action
     * topic name so that only this device's events arrive.
     */
    private String deviceId;


    public DuelClient(DuelListener listenerArg)
    {
        listener = listenerArg;
        // Context and deviceId are read once, here. GeneralActivity.instance must already be set
        // when the client is built.
        context = GeneralActivity.instance;
        deviceId = GameUtils.getAndroidId(context);
    }

    public void connect()
    {
        // When socket.isConnected() is false, a new connection is started. Otherwise the call only logs once
        // connected is true, and re-runs itself every 500 ms until it is.
        if(!socket.isConnected())
        {
            // Fired only when a new connection attempt begins, not on the polling path or when a
            // connection already exists.
            listener.onConnecting();
            socket.connect(serverUrl, new Wamp.ConnectionHandler()
            {
                @Override
                public void onOpen() {
                    // Set before authenticate(), so connect() and disconnect() see the opened state from
                    // the moment the open callback runs.
                    connected = true;
                    listener.onConnected();
                    Log.d(LOG_TAG, "Connected to " + serverUrl);
                    // Because authentication runs from the open callback, every successful open
                    // leads to an auth call and, if the reply is 200, to the action subscription.
                    authenticate();
                }

                @Override
                public void onClose(int code, String reason)
                {
                    // Cleared here as well as in disconnect(), so a close that starts on the
                    // server side also leaves the flag false for the next connect().
                    connected = false;
                    Log.d(LOG_TAG, "Connection lost.");
                    listener.onDisconnected();
                }
            });
        }
        else
        {
            if(connected)
            {
                Log.d(LOG_TAG, "connection already exists");
            }
            else
            {
                // Taken when the socket reports connected but onOpen has not yet set the flag;
                // each retry is posted to the calling thread's Looper, and nothing limits how many
                // times it repeats.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        connect();
                    }
                }, 500);
            }

        }
    }

    /**
     * Only the handler is passed to "start_duel". A 200 reply reports the opening state through
     * onStep, the callback that later "step_duel" events also use, and both failure paths go to
     * onStartError.
     */
    public void startDuel(final int id)
    {
        listener.onStartingDuel();
        socket.call("start_duel", StartDuelResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                StartDuelResponse response = (StartDuelResponse) res;
                if(response.getCode() == 200)
                {
                    int playerScore = response.getPlayerScore();
                    Log.d(LOG_TAG, "start_duel");
                    listener.onStep(playerScore, response.isLeft(), response.getTimeLeft());
                }
                else
                {
                    listener.onStartError(response.getError());
                }
            }

            @Override
            public void onError(String errorCode, String message)
            {
                listener.onStartError(message);
            }
        });
    }

    /**
     * bet and timeout are sent as positional arguments in that order. A 200 reply reports the new
     * duel id and then calls loadDuels(), so the listener next sees onDuelsLoading and a fresh
     * list.
     */
    public void createDuel(int bet, int timeout)
    {
        listener.onCreatingDuel();
        socket.call("create_duel", CreateDuelResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                CreateDuelResponse response = (CreateDuelResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onDuelCreated(response.getDuelId());
                    loadDuels();
                }
                else
                {
                    listener.onCreateDuelError(response.getError());
                }
            }

            @Override
            public void onError(String errorCode, String message)
            {
                listener.onCreateDuelError(message);
            }
        }, bet, timeout);
    }

    /**
     * Only duel.getId() is sent. A 200 reply reports that waiting has started; it does not report
     * that an opponent has joined.
     */
    public void waitDuel(final GameItem duel)
    {
        listener.onWaitingDuel();
        socket.call("wait_duel", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onWaitingStarted();
                }
                else
                {
                    listener.onWaitError(response.getError());
                }
            }

            @Override
            public void onError(String errorCode, String message)
            {
                listener.onWaitError(message);
            }
        }, duel.getId());
    }

    /**
     * Only the guess text is sent. On success the listener gets the word from the reply, not the
     * string passed in, and lastWordScore is always null from this path; failures are reported
     * through onStartError.
     */
    public void guessWord(String guess, int duelId)
    {
        listener.onGuessingWord();
        socket.call("guess_word_duel", GuessWordResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                GuessWordResponse response = (GuessWordResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onWordGuessed(response.isCorrect(), response.getWord(), null);
                }
                else
                {
                    listener.onStartError(response.getError());
                }
            }

            @Override
            public void onError(String code, String message)
            {
                listener.onStartError(message);
            }
        }, guess);
    }

    // closes the connection; retries until the connection has been opened
    public void disconnect()
    {
        // Does nothing when socket.isConnected() is false. Otherwise it waits in 500 ms steps until the open
        // callback has set connected, then clears connected before socket.disconnect(). Like connect(), it
        // needs a thread with a Looper.
        if (socket.isConnected())
        {
            if (connected)
            {
                connected = false;
                socket.disconnect();
            }
            else
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        disconnect();
                    }
                }, 500);
            }

        }
    }

    /**
     * No handler is passed and the listener is not notified, so neither the result nor any error
     * of "ready_duel" is seen here; the arguments are deviceId and then id.
     */
    public void readyDuel(int id)
    {
        socket.call("ready_duel", BaseResponse.class, null, deviceId, id);
    }

    /**
     * A 200 reply fires onDuelAccepted and then onDuelReady with the caller's own GameItem. An
     * incoming "accept_duel" action fires the same pair, using the event's duel instead.
     */
    public void acceptDuel(final GameItem duel)
    {
        listener.onAcceptingDuel();
        socket.call("accept_duel", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onDuelAccepted();
                    listener.onDuelReady(duel);
                }
                else
                {
                    listener.onAcceptError(response.getError());
                }
            }

            @Override
            public void onError(String errorCode, String message)
            {
                listener.onAcceptError(message);
            }
        });
    }

    /**
     * Run automatically from the open callback. The nick comes from preferences and defaults to ""
     * when unset, and it is sent after deviceId.
     */
    public void authenticate()
    {
        listener.onAuthenticating();
        String nick = GeneralActivity.prefs.getString("nick", "");
        socket.call("auth", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                Log.d(LOG_TAG, "Result");
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    // Subscribing before onAuthenticated means a listener that reacts to
                    // authentication already has the action topic in place.
                    subscribeActions();
                    listener.onAuthenticated();
                }
                else
                {
                    listener.onAuthError(response.getError());
                }
            }
            @Override
            public void onError(String error, String message)
            {
                Log.d(LOG_TAG, error + "\n" + message);
                listener.onAuthError(message);
            }
        }, deviceId, nick);
    }

    /**
     * Only the handler is passed to "reject_duel". onDuelRejected is also fired by an incoming
     * "reject_duel" action, so the callback alone does not show which side rejected.
     */
    public void rejectDuel(final GameItem duel)
    {
        listener.onRejectingDuel();
        socket.call("reject_duel", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onDuelRejected();
                }
                else
                {
                    listener.onRejectError(response.getError());
                }
            }

            @Override
            public void onError(String error, String message)
            {
                listener.onRejectError(message);
            }
        });
    }

    /**
     * A 200 reply delivers the duel array and the current duel. It then subscribes to
     * "onUpdateDuels", so each successful load, including the one after createDuel(), makes
     * another subscribe call.
     */
    public void loadDuels()
    {
        listener.onDuelsLoading();
        socket.call("duels_list", DuelsListResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                DuelsListResponse response = (DuelsListResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onDuelsUpdated(response.getDuels(), response.getCurrentDuel());
                    subscribeDuels();
                }
                else
                {
                    listener.onDuelsError(response.getError());
                }
            }

            @Override
            public void onError(String error, String message)
            {
                listener.onDuelsError(message);
            }
        });
    }

    /**
     * onWaitCancelled is reached both from this reply and from an incoming "cancel_wait" action
     * with code 200.
     */
    public void cancelWait()
    {
        listener.onCancelWaiting();
        socket.call("cancel_wait", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onWaitCancelled();
                }
                else
                {
                    listener.onCancelWaitError(response.getError());
                }
            }

            @Override
            public void onError(String error, String message)
            {
                listener.onCancelWaitError(message);
            }
        });
    }

    /**
     * Same reply pattern as the other actions; a 200 reply maps to onCapitulated, and anything
     * else or a transport error maps to onCapitulateError.
     */
    public void capitulate()
    {
        listener.onCapitulating();
        socket.call("capitulate", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onCapitulated();
                }
                else
                {
                    listener.onCapitulateError(response.getError());
                }
            }

            @Override
            public void onError(String error, String message)
            {
                listener.onCapitulateError(message);
            }
        });
    }

    /**
     * The remote method name here is "cancel"; success maps to onDuelCancelled and failures to
     * onCancelError.
     */
    public void cancelDuel()
    {
        listener.onCancellingDuel();
        socket.call("cancel", BaseResponse.class, new Wamp.CallHandler()
        {
            @Override
            public void onResult(Object res)
            {
                BaseResponse response = (BaseResponse) res;
                if(response.getCode() == 200)
                {
                    listener.onDuelCancelled();
                }
                else
                {
                    listener.onCancelError(response.getError());
                }
            }

            @Override
            public void onError(String error, String message)
            {
                listener.onCancelError(message);
            }
        });
    }


    /**
     * Pushed updates use the same DuelsListResponse shape and the same code check as the
     * "duels_list" reply, so the listener gets identical callbacks whether the list was requested
     * or pushed.
     */
    public void subscribeDuels()
    {
        socket.subscribe("onUpdateDuels", DuelsListResponse.class, new Wamp.EventHandler()
        {
            @Override
            public void onEvent(String channel, Object data)
            {
                DuelsListResponse response = (DuelsListResponse) data;
                if(response.getCode() == 200)
                {
                    listener.onDuelsUpdated(response.getDuels(), response.getCurrentDuel());
                }
                else
                {
                    listener.onDuelsError(response.getError());
                }
            }
        });
    }

    public void subscribeActions()
    {
        // Each pushed event is checked against each action name in turn by separate if statements,
        // and an action that matches none of them is ignored.
        socket.subscribe("onAction#deviceId" + deviceId, ActionEvent.class, new Wamp.EventHandler()
        {
            @Override
            public void onEvent(String channel, Object message)
            {
                ActionEvent event = (ActionEvent) message;
                Log.d(LOG_TAG, "received action " + event.getAction());
                if(event.getAction().equals("request_duel"))
                {
                    if(event.getCode() == 200)
                    {
                        listener.onDuelRequested(event.getDuel(), event.getSender());
                    }
                    else
                    {
                        listener.onRequestError(event.getError());
                    }
                }
                if(event.getAction().equals("reject_duel"))
                {
                    if(event.getCode() == 200)
                    {
                        listener.onDuelRejected();
                    }
                    else
                    {
                        listener.onRejectError(event.getError());
                    }
                }

                if(event.getAction().equals("accept_duel"))
                {
                    if(event.getCode() == 200)
                    {
                        listener.onDuelAccepted();
                        listener.onDuelReady(event.getDuel());
                    }
                    else
                    {
                        listener.onAcceptError(event.getError());
                    }
                }

                // A "step_duel" event with a non-200 code is reported through onAcceptError, not
                // through a step-specific callback.
                if(event.getAction().equals("step_duel"))
                {
                    if(event.getCode() == 200)
                    {
                        Log.d(LOG_TAG, "timeLeft: " + event.getTimeLeft());
                        listener.onStep(event.getPlayerScore(), event.isLeft(), event.getTimeLeft());
                    }
                    else
                    {
                        listener.onAcceptError(event.getError());
                    }
                }

                // For "finish" and "cancel_wait", an event with any code other than 200 produces
                // no callback at all.
                if(event.getAction().equals("finish"))
                {
                    if(event.getCode() == 200)
                    {
                        listener.onFinished(event.isWon());
                    }
                }

                if(event.getAction().equals("cancel_wait"))
                {
                    if(event.getCode() == 200)
                    {
                        listener.onWaitCancelled();
                    }
                }
            }
        });
    }
}
