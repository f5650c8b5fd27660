package zalravik.erudit_words_from_words;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Fragment that shows a PreferenceScreen, driving PreferenceManager through its hidden methods by reflection.
 */
public abstract class BasePreferenceFragment extends android.support.v4.app.Fragment {

    /**
     * Message 1 means "bind the list to the current screen". scheduleBind keeps at most one
     * queued, and onDestroyView() removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: {
                    bindList();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Created by reflection in onCreate(Bundle) and null before then. ensureManagerCreated and
     * findPreferenceByKey both check for that.
     */
    private PreferenceManager preferenceManager;

    /** whether a preference screen has been set on the manager */
    private boolean screenSet;

    /** whether onActivityCreated(Bundle) has run */
    private boolean activityCreated;

    private ListView listView;
    /**
     * Posted once, when the list view is first looked up. onDestroyView() removes it before dropping the list
     * view reference.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    /**
     * Binding is queued only when setPreferences returns true for a non-null screen, and only
     * after onActivityCreated(Bundle) has run. Before that, screenSet alone makes onActivityCreated(Bundle) bind directly.
     * Reflection failures are rethrown unchecked.
     */
    private void applyScreen(PreferenceScreen screen) {
        try {
            Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", new Class[] {PreferenceScreen.class});
            setPreferences.setAccessible(true);

            boolean result = (Boolean) setPreferences.invoke(preferenceManager, screen);

            if (result && screen != null) {
                screenSet = true;
                if (activityCreated) {
                    scheduleBind();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Precondition for setPreferencesFromResource: onCreate(Bundle) must already have created the
     * manager.
     */
    private void ensureManagerCreated() {
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    /**
     * Calls the non-public (Activity, int) constructor with getActivity() and 100. Any reflection failure
     * becomes a RuntimeException.
     */
    private PreferenceManager createPreferenceManager() {
        try {
            Constructor preferenceManager = PreferenceManager.class.getDeclaredConstructor(new Class[] {Activity.class, int.class});
            preferenceManager.setAccessible(true);

            return (PreferenceManager) preferenceManager.newInstance(new Object[] {getActivity(), 100});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private PreferenceScreen currentScreen() {
        try {
            Method getPreferenceScreen = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            getPreferenceScreen.setAccessible(true);
            return (PreferenceScreen) getPreferenceScreen.invoke(preferenceManager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void dispatchDestroy() {
        try {
            Method dispatchActivityDestroy = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            dispatchActivityDestroy.setAccessible(true);
            dispatchActivityDestroy.invoke(preferenceManager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void dispatchStop() {
        try {
            Method dispatchActivityStop = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
            dispatchActivityStop.setAccessible(true);
            dispatchActivityStop.invoke(preferenceManager);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing while no screen is set. Otherwise it needs the content view, because
     * obtainListView throws before getView() has a view.
     */
    private void bindList() {
        PreferenceScreen screen = currentScreen();
        if (screen != null) {
            screen.bind(obtainListView());
        }
    }

    private void dispatchResult(int requestCode, int resultCode, Intent data) {
        try {
            Method dispatchActivityResult = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult",
                    new Class[] {int.class, int.class, Intent.class});
            dispatchActivityResult.setAccessible(true);
            dispatchActivityResult.invoke(preferenceManager, requestCode, resultCode, data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looked up once and cached until onDestroyView() clears it. A missing view also fails the instanceof
     * test, so it throws with the "not a ListView" message.
     */
    private void ensureListView() {
        if (listView == null) {
            View root = getView();

            if (root == null) {
                throw new IllegalStateException("Content view not yet created");
            }

            View rawListView = root.findViewById(android.R.id.list);

            if (! (rawListView instanceof ListView)) {
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }

            listView = (ListView) rawListView;

            if (listView == null) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }

            handler.post(focusRunnable);
        }
    }

    /**
     * Skips sending when a bind is already queued, so several screen changes in a row cause one
     * bind.
     */
    private void scheduleBind() {
        if (!handler.hasMessages(1)) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /* public */

    public Preference findPreferenceByKey(CharSequence key) {
        // Returns null rather than throwing when onCreate(Bundle) has not run yet.
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    /**
     * root is passed through unchanged. setPreferencesFromResource passes the current screen,
     * which may be null.
     */
    public PreferenceScreen inflateScreen(Context context, int preferencesResId, PreferenceScreen root) {
        try {
            Method inflateFromResource = PreferenceManager.class.getDeclaredMethod("inflateFromResource", new Class[] {Context.class,
                    int.class, PreferenceScreen.class});
            inflateFromResource.setAccessible(true);
            return (PreferenceScreen) inflateFromResource.invoke(preferenceManager, new Object[] {context, preferencesResId, root});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container does not receive the view here.
        return inflater.inflate(zalravik.erudit_words_from_words.R.layout.preference_list_content, container, false);
    }

    public ListView obtainListView() {
        ensureListView();
        return listView;
    }

    /* lifecycle */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the manager after the superclass has handled it.
        super.onActivityResult(requestCode, resultCode, data);
        dispatchResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager exists only after the superclass call. Every reflective helper needs it
        // non-null.
        this.preferenceManager = createPreferenceManager();
    }

    /**
     * Inflates the specified preferences XML file.
     *
     * @param resourceId The resource ID of the XML file to load.
     */
    public void setPreferencesFromResource(int resourceId) {
        ensureManagerCreated();
        // Inflation uses the current screen as root, then the result goes through applyScreen so
        // binding follows the same rules.
        applyScreen(inflateScreen(getActivity(), resourceId, currentScreen()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling obtainListView here fails fast if the layout lacks a ListView with id
        // android.R.id.list.
        obtainListView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // A screen set before this point had no bind queued, so it is bound directly. Setting
        // activityCreated afterwards makes later changes go through the handler.
        if (screenSet) {
            bindList();
        }

        activityCreated = true;

        if (savedInstanceState != null) {
            // The key must match the one onSaveInstanceState(Bundle) writes. Restoring happens only when both the
            // saved bundle and a current screen exist.
            Bundle preferenceBundle = savedInstanceState.getBundle("android:preferences");

            if (preferenceBundle != null) {
                PreferenceScreen preferenceScreen = currentScreen();

                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(preferenceBundle);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no screen, nothing is written, and onActivityCreated(Bundle) then finds no bundle to restore.
        PreferenceScreen preferenceScreen = currentScreen();

        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchStop();
    }

    @Override
    public void onDestroyView() {
        // The cached view and the queued focus and bind work are dropped before the superclass
        // call, so none of them touches a discarded view. The next obtainListView looks the view
        // up again.
        this.listView = null;
        handler.removeCallbacks(focusRunnable);
        handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchDestroy();
    }

}
