/*
 * Shows the words of one season in a grid and opens a game for the tapped word. onCreateView
 * styles the title, wires the grid's click listener, reads the season id from the arguments and
 * fills the grid through loadWords. onResume calls loadWords again, so the grid is rebuilt on
 * first display and each time the screen comes back. The words field is shared by loadWords and
 * the click listener: a tapped grid position is an index into that same list. The click replaces
 * the fragment container with a GameFragment and adds it to the back stack, so Back returns here.
 */
package zalravik.erudit_words_from_words.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppController;
import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.Word;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.adapters.SeasonProgressAdapter;

import java.util.ArrayList;

public class SeasonProgressFragment extends Fragment {
    /**
     * Season whose words are listed; it comes from the "season_id" argument set by the seasons
     * screen.
     */
    private Integer seasonId;
    /**
     * Current word list behind the grid adapter; the click listener indexes it by grid position,
     * so it must be the same list given to the adapter.
     */
    private ArrayList<Word> words;
    private GridView wordsGrid;
    Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);

        View v = inflater.inflate(R.layout.fragment_season_progress, null);

        // The font asset is loaded again on every view creation and applied only to the title.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "palm.ttf");
        TextView seasonProgressTitleText = (TextView) v.findViewById(R.id.season_title_text);
        seasonProgressTitleText.setTypeface(typeface);

        wordsGrid = (GridView) v.findViewById(R.id.words_grid);
        wordsGrid.setOnItemClickListener(itemClickListener);

        seasonProgressTitleText.setTextColor(AppStyle.textColor);
        seasonProgressTitleText.setShadowLayer(2.0f, 1.0f, 1.0f, AppStyle.shadowColor);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle; a missing "season_id" key falls back to 0.
        seasonId = getArguments().getInt("season_id", 0);

        loadWords();

        return v;
    }

    /**
     * Подгружаем спсиок слов и заполняем грид
     */
    public void loadWords() {
        // Each call fetches a fresh list and installs a new adapter rather than updating the old
        // one, so words and the adapter always refer to the same list.
        words = Word.listBySeason(getActivity(), seasonId);
        wordsGrid.setAdapter(new SeasonProgressAdapter(getActivity(), words));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView as well, so on first display the list is loaded twice; on return
        // from a game via the back stack it picks up updated word data.
        loadWords();
        ((GeneralActivity)getActivity()).setCurrentScreen("sezon_progress");
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppController.trackEvent("Game");
            FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction(); //Создаем транзакцию фрагмента
            fTransaction.setCustomAnimations(
                    R.anim.enter,
                    R.anim.exit,
                    R.anim.pop_enter,
                    R.anim.pop_exit
            );
            Bundle data = new Bundle();
            // The game screen receives only the word id, taken from the list entry at the tapped
            // position.
            data.putInt("word_id", words.get(position).getId());
            GameFragment rf = new GameFragment();
            rf.setArguments(data);
            fTransaction.replace(R.id.fragment_container, rf);
            fTransaction.addToBackStack(null);
            fTransaction.commit();
        }
    };
}
