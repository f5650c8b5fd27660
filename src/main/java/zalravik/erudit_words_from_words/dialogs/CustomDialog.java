/*
 * Wraps an AlertDialog built from a custom layout with a title, a message, up to three buttons and
 * an optional animated loader. A constructor inflates the layout and fills the text. The setters
 * wire buttons, cancel behaviour and the loader, and they must be called before build(), which
 * hides any button never set up, creates the dialog and starts the loader once it is shown. Every
 * button click goes through onClick, which runs the registered listener and then dismisses the
 * dialog that build() created.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;

public class CustomDialog implements OnClickListener {

    private Activity activity;

    private Builder builder;
    private String message;
    private String title;
    private View view;
    private Button cancelButton;
    private OnClickListener cancelListener;
    private Button noButton;
    private OnClickListener noListener;
    private Button yesButton;
    private OnClickListener yesListener;
    /**
     * Read only in build(), so the dialog cannot be cancelled with Back unless setCancelable(true)
     * comes first.
     */
    private boolean cancelable = false;
    private Dialog dialog;
    /**
     * Set by setLoaderVisible; when it is non-null, build() installs a show listener that starts
     * it.
     */
    private AnimationDrawable loaderAnimation;

    public CustomDialog(Activity activity, int titleResId, int messageResId) {
        this.activity = activity;
        title = activity.getResources().getString(titleResId);
        message = activity.getResources().getString(messageResId);

        setupViews(R.layout.dialog_custom);
    }

    public CustomDialog(Activity activity, int titleResId, final String message) {
        this.activity = activity;
        title = activity.getResources().getString(titleResId);
        this.message = message;

        setupViews(R.layout.dialog_custom);
    }

    public CustomDialog(Activity activity, String title, int messageResId) {
        this.activity = activity;
        this.title = title;
        message = activity.getResources().getString(messageResId);

        setupViews(R.layout.dialog_custom);
    }

    public CustomDialog(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;

        setupViews(R.layout.dialog_custom);
    }

    /**
     * A null title or message, possible only through the String constructors, hides that text view
     * instead of showing it empty.
     */
    private void setupViews(int layout) {
        builder = new Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(layout, null);
        builder.setView(view);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }

    /**
     * A button field is null exactly when its setter was never called, and that is the test used
     * below.
     */
    public Dialog build() {
        // Buttons that were never configured are hidden
        if (this.yesButton == null) {
            yesButton = (Button) view.findViewById(R.id.bYes);
            this.yesButton.setVisibility(View.GONE);
        }
        if (this.noButton == null) {
            noButton = (Button) view.findViewById(R.id.no);
            this.noButton.setVisibility(View.GONE);
        }
        if (this.cancelButton == null) {
            cancelButton = (Button) view.findViewById(R.id.bCancel);
            this.cancelButton.setVisibility(View.GONE);
        }

        // The cancel listener and the cancelable flag are applied to this dialog, so setting them
        // after build() has no effect on it.
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        ((AlertDialog) dialog).setView(view, 0, 0, 0, 0);

        if (loaderAnimation != null) {
            dialog.setOnShowListener(new OnShowListener() {
                @Override

                public void onShow(DialogInterface dialog) {
                    loaderAnimation.start();
                    final ImageView loaderView = (ImageView) view.findViewById(R.id.loader_image_view);
                    // Sets the loader's height to half its current width; for example, a width of
                    // 240 pixels gives 120.
                    loaderView.getLayoutParams().height = loaderView.getWidth() / 2;
                }
            });
        }

        return dialog;
    }

    /**
     * title is a string resource id. The button's click goes to this class's onClick, which calls
     * listener and then dismisses.
     */
    public void setYesButton(int title, OnClickListener listener) {
        this.yesButton = (Button) view.findViewById(R.id.bYes);
        this.yesButton.setOnClickListener(this);
        this.yesButton.setText(this.activity.getResources().getString(title));
        this.yesListener = listener;
    }

    /**
     * Passed to the builder, so it only reaches dialogs that build() creates afterwards.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        builder.setOnCancelListener(onCancelListener);
    }

    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    public void setNoButton(int title, OnClickListener listener) {
        this.noButton = (Button) view.findViewById(R.id.no);
        this.noButton.setOnClickListener(this);
        this.noButton.setText(this.activity.getResources().getString(title));
        this.noListener = listener;
    }

    /**
     * Must be called before build() for the animation to start when the dialog is shown.
     */
    public void setLoaderVisible(boolean visible) {
        final ImageView loaderView = (ImageView) view.findViewById(R.id.loader_image_view);

        if(visible) {
            loaderView.setVisibility(View.VISIBLE);

            // An OutOfMemoryError leaves loaderAnimation as it was, while any other exception
            // clears it so that build() skips starting it.
            try {
                loaderView.setBackgroundResource(R.drawable.loader);
                loaderAnimation = (AnimationDrawable) loaderView.getBackground();
            } catch(OutOfMemoryError e) {
            } catch (Exception e) {
                loaderAnimation = null;
            }
        } else {
            loaderView.setVisibility(View.GONE);
        }
    }

    public void setCancelButton(int title, OnClickListener listener) {
        this.cancelButton = (Button) view.findViewById(R.id.bCancel);
        this.cancelButton.setOnClickListener(this);
        this.cancelButton.setText(this.activity.getResources().getString(title));
        this.cancelListener = listener;
    }

    /**
     * The dialog is dismissed after any button, with or without a listener; build() must have run
     * first, or dialog is null here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bCancel:
                if (this.cancelListener != null) {
                    this.cancelListener.onClick(v);
                }
                break;
            case R.id.bYes:
                if (this.yesListener != null) {
                    this.yesListener.onClick(v);
                }
                break;
            case R.id.no:
                if (this.noListener != null) {
                    this.noListener.onClick(v);
                }
                break;
        }
        this.dialog.dismiss();
    }
}
