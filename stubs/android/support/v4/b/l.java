/*
 * Stand-in for the support library's DialogFragment under its obfuscated name
 * android.support.v4.b.l. It hands on to the framework's android.app.DialogFragment, on which
 * android.support.v4.b.m stands; the obfuscated members keep the support library's meaning.
 */
package android.support.v4.b;

import android.app.Dialog;
import android.os.Bundle;

public class l extends m {

    @Override
    public Dialog onCreateDialog(Bundle state) {
        return c(state);
    }

    /** onCreateDialog */
    public Dialog c(Bundle state) {
        return super.onCreateDialog(state);
    }

    /** getDialog */
    public Dialog c() {
        return getDialog();
    }

    /** setStyle */
    public void a(int style, int theme) {
        setStyle(style, theme);
    }

    /** show */
    public void a(android.support.v4.app.FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    /** show in a transaction */
    public int a(w transaction, String tag) {
        return show(transaction.transaction, tag);
    }

    /** dismiss */
    public void a() {
        dismiss();
    }

    /** dismissAllowingStateLoss */
    public void b() {
        dismissAllowingStateLoss();
    }
}
