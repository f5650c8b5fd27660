/*
 * Stand-in for the support library's Fragment (android.support.v4.app.Fragment under its
 * obfuscated name android.support.v4.b.m). It hands on to the framework's fragments; the
 * obfuscated members keep the support library's meaning. It stands on the framework's
 * DialogFragment so that the support DialogFragment (android.support.v4.b.l) can extend it: added
 * to a container, a DialogFragment shows no dialog and is a plain fragment.
 */
package android.support.v4.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class m extends android.app.DialogFragment {

    /** instantiate */
    public static m a(Context context, String name) {
        return (m) android.app.Fragment.instantiate(context, name);
    }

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
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        d(state);
    }

    /** onActivityCreated */
    public void d(Bundle state) {
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        e(state);
    }

    /** onSaveInstanceState */
    public void e(Bundle state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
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
    public void onResume() {
        super.onResume();
        u();
    }

    /** onResume */
    public void u() {
    }

    @Override
    public void onPause() {
        super.onPause();
        v();
    }

    /** onPause */
    public void v() {
    }

    @Override
    public void onStop() {
        super.onStop();
        g();
    }

    /** onStop */
    public void g() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        h();
    }

    /** onDestroyView */
    public void h() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        w();
    }

    /** onDestroy */
    public void w() {
    }

    /** getActivity */
    public final n l() {
        return (n) getActivity();
    }

    /** getContext */
    public Context k() {
        return getContext();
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

    /** getView */
    public View t() {
        return getView();
    }

    /** isAdded */
    public final boolean p() {
        return isAdded();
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
