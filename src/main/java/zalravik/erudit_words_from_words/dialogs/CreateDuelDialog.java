/*
 * Lets the player choose a bet and a timeout for a new duel with two sliders and plus/minus
 * buttons, then hands both values to a DuelClient. Each slider moves in whole steps; its change
 * listener turns the step into a value, updates the label and enables or disables the neighbouring
 * buttons. The slider positions are restored from preferences when the dialog opens and saved
 * again when the player confirms. setListener must be called before the player presses Yes, and a
 * dialog the system recreates dismisses itself.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.duel.DuelClient;

public class CreateDuelDialog extends DialogFragment implements OnClickListener {

    private Button yesButton, cancelButton;
    private Button betMinusButton, betPlusButton;
    private Button timeoutMinusButton, timeoutPlusButton;
    private SeekBar betSeekBar, timeoutSeekBar;
    private TextView betValueText, timeoutValueText;
    private RelativeLayout betValueLayout;

    /**
     * One bet step is worth 50, so slider position 3 means a bet of 150.
     */
    private final int betStep = 50;
    /**
     * One timeout step is worth 30, so slider position 2 means 60 before formatting.
     */
    private final int timeoutStep = 30;

    /**
     * Filled only by the slider listeners; the value is derived from the progress, not stored
     * directly.
     */
    private int bet;
    private int timeout;

    private DuelClient listener;

    public void setListener(DuelClient listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is not saved, so a dialog that the system recreates closes at once instead
        // of failing on Yes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_create_duel, null);
        builder.setView(dialogLayout);

        yesButton = (Button) dialogLayout.findViewById(R.id.bYes);
        cancelButton = (Button) dialogLayout.findViewById(R.id.bCancel);
        betSeekBar = (SeekBar) dialogLayout.findViewById(R.id.sbBet);
        timeoutSeekBar = (SeekBar) dialogLayout.findViewById(R.id.sbTimeout);
        betValueText = (TextView) dialogLayout.findViewById(R.id.tvBetValue);
        timeoutValueText = (TextView) dialogLayout.findViewById(R.id.tvTimeoutValue);
        betValueLayout = (RelativeLayout) dialogLayout.findViewById(R.id.rlBetValue);
        betMinusButton = (Button) dialogLayout.findViewById(R.id.bBetMinus);
        betPlusButton = (Button) dialogLayout.findViewById(R.id.bBetPlus);
        timeoutMinusButton = (Button) dialogLayout.findViewById(R.id.bTimeoutMinus);
        timeoutPlusButton = (Button) dialogLayout.findViewById(R.id.bTimeoutPlus);

        betSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Progress 0 shows the "no bet" text instead of a number.
                bet = progress * betStep;

                if (bet > 0) {
                    betValueText.setText(bet + "");
                } else {
                    betValueText.setText(R.string.duel_no_bet);
                }

                // Stepper buttons are disabled at each end of the range, which matches the bounds
                // checks in onClick.
                betMinusButton.setEnabled(betSeekBar.getProgress() != 0);
                betPlusButton.setEnabled(betSeekBar.getProgress() != betSeekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
        });

        timeoutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Position 0 means no timeout; any other value is passed to GameUtils.formatTime
                // for display.
                timeout = progress * timeoutStep;

                if (timeout > 0) {
                    timeoutValueText.setText(GameUtils.formatTime(timeout));
                } else {
                    timeoutValueText.setText(R.string.duel_no_timeout);
                }

                timeoutMinusButton.setEnabled(timeoutSeekBar.getProgress() != 0);
                timeoutPlusButton.setEnabled(timeoutSeekBar.getProgress() != timeoutSeekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
        });

        // The saved values are slider positions, not amounts: the default bet position 1 means 50
        // and the default timeout position 2 means 60.
        int balls = GeneralActivity.prefs.getInt("balls", 0);
        int savedBet = GeneralActivity.prefs.getInt("duel_bet", 1);
        int savedTimeout = GeneralActivity.prefs.getInt("duel_timeout", 2);

        // Integer division: only full bet steps the player can afford
        int maxBet = (int) Math.ceil(balls / betStep);
        betSeekBar.setMax(maxBet);

        // Clamp the saved position into 0..maxBet, because the balance may have dropped since the
        // position was saved.
        if (savedBet > maxBet) {
            savedBet = maxBet;
        }

        if(savedBet < 0) {
            savedBet = 0;
        }

        // When this differs from the current progress, it triggers the listener above, which fills
        // bet, the label and the button states.
        betSeekBar.setProgress(savedBet);

        // A player who cannot afford even one step does not see the bet controls at all.
        if (maxBet == 0) {
            betValueLayout.setVisibility(View.GONE);
        }

        // Twenty steps of 30 put the largest timeout value at 600.
        timeoutSeekBar.setMax(20);

        if (savedTimeout > timeoutSeekBar.getMax()) {
            savedTimeout = timeoutSeekBar.getMax();
        }

        if(savedTimeout < 0) {
            savedTimeout = 0;
        }

        timeoutSeekBar.setProgress(savedTimeout);

        betMinusButton.setOnClickListener(this);
        betPlusButton.setOnClickListener(this);
        timeoutMinusButton.setOnClickListener(this);
        timeoutPlusButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        AlertDialog dialog = builder.create();
        // Setting the view again with zero spacing removes the AlertDialog's default padding
        // around the custom layout.
        dialog.setView(dialogLayout, 0, 0, 0, 0);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bCancel:
                dismiss();
                break;
            case R.id.bYes:
                // Positions are stored, not amounts, so onCreateDialog can feed them straight back
                // into setProgress.
                SharedPreferences.Editor edit = GeneralActivity.prefs.edit();
                edit.putInt("duel_bet", betSeekBar.getProgress());
                edit.putInt("duel_timeout", timeoutSeekBar.getProgress());
                edit.apply();

                // Throws if setListener was never called.
                listener.createDuel(bet, timeout);
                dismiss();
                break;
            case R.id.bBetMinus:
                // The bounds checks keep the steppers inside 0..max; each setProgress call goes
                // through the slider listener, so the labels stay in sync.
                if (betSeekBar.getProgress() > 0) {
                    betSeekBar.setProgress(betSeekBar.getProgress() - 1);
                }
                break;
            case R.id.bBetPlus:
                if (betSeekBar.getProgress() < betSeekBar.getMax()) {
                    betSeekBar.setProgress(betSeekBar.getProgress() + 1);
                }
                break;
            case R.id.bTimeoutMinus:
                if (timeoutSeekBar.getProgress() > 0) {
                    timeoutSeekBar.setProgress(timeoutSeekBar.getProgress() - 1);
                }
                break;
            case R.id.bTimeoutPlus:
                if (timeoutSeekBar.getProgress() < timeoutSeekBar.getMax()) {
                    timeoutSeekBar.setProgress(timeoutSeekBar.getProgress() + 1);
                }
                break;
        }
    }
}
