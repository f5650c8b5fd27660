/*
 * Gives the app's fragment dialogs a shared look. onCreate selects a style with no title bar.
 * onCreateDialog clears the window background. onStart, which runs once the dialog window exists,
 * sets the width to a fixed share of the screen and lets the height follow the content.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

import zalravik.erudit_words_from_words.R;

public class BaseDialogFragment extends DialogFragment {



    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }



    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);




        // setStyle only takes effect when called before the dialog is created, so it belongs in
        // onCreate rather than in onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.Dialog);

    }



    @Override

    public void onStart() {

        super.onStart();



        // Dialog takes 85% of the screen width

        if (getDialog() != null) {

            DisplayMetrics metrics = new DisplayMetrics();

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // For example, a screen 1080 pixels wide gives 918 pixels; the cast drops any
            // fraction.
            int width = (int) (metrics.widthPixels * 0.85f);

            getDialog().getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

        }

    }



    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removing the default window background leaves only the inflated layout's own drawing
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        return dialog;

    }



}
