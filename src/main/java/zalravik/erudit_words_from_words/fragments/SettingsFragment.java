/*
 * Preference screen loaded from R.xml.settings whose "background" entry changes the activity
 * background right away. onCreate applies the current background once the activity's general
 * layout exists, then attaches the change listener; onResume hides the activity's coin display.
 */
package zalravik.erudit_words_from_words.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.BasePreferenceFragment;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;

public class SettingsFragment extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setPreferencesFromResource(R.xml.settings);

        // A rotation restores this screen before the activity has its layout again; the activity
        // applies the background itself when it resumes.
        View layout = getActivity().findViewById(R.id.general_layout);
        if (layout != null) {
            AppStyle.applyBackground(getActivity(), layout);
        }

        findPreferenceByKey("background").setOnPreferenceChangeListener(backgroundListener);
    }

    Preference.OnPreferenceChangeListener backgroundListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object o) {
            // The new value is written before applyBackground runs, so the background is drawn
            // from the new setting rather than the old one; returning true accepts the change.
            preference.getEditor().putString("background", (String) o).apply();
            AppStyle.applyBackground(getActivity(), getActivity().findViewById(R.id.general_layout));
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        ((GeneralActivity)this.getActivity()).hideBallsLayout();
    }
}
