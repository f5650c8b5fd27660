/*
 * Stand-in for the support library's DialogFragment under its obfuscated name
 * android.support.v4.b.l. It hands on to the framework's android.app.DialogFragment; the
 * obfuscated members keep the support library's meaning, as in android.support.v4.b.m.
 */
package android.support.v4.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends android.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return a(inflater, container, state);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return null;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        a(state);
    }

    /** onCreate */
    public void a(Bundle state) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    /** onAttach */
    public void a(Activity activity) {
    }

    @Override
    public void onStart() {
        super.onStart();
        b_();
    }

    /** onStart */
    public void b_() {
    }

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

    /** getActivity */
    public final n l() {
        return (n) getActivity();
    }

    /** getResources */
    public final Resources m() {
        return getResources();
    }

    /** getArguments */
    public final Bundle j() {
        return getArguments();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** getString with format arguments */
    public final String a(int resId, Object... args) {
        return getString(resId, args);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
