/*
 * Lists the seasons in a grid, shows each season's lock state or progress, and opens a season's
 * word list when an available one is tapped. onCreateView reads the player level, coin balance and
 * saved season choice from default SharedPreferences, loads all seasons and calls setupSeasons,
 * which builds a SeasonAdapter over the fragment's seasons list. getView decides per position
 * whether a season is blocked by coins, blocked by level or available, and marks only available
 * pages with a tag. The click handler acts only on tagged pages: it opens SeasonProgressFragment
 * and, for a still-locked season, takes the coin cost and unlocks it. level and coins are read
 * once per view creation and shared by getView and the click handler.
 */
package zalravik.erudit_words_from_words.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.Season;
import zalravik.erudit_words_from_words.activities.GeneralActivity;

import java.util.ArrayList;

public class SeasonsFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    ViewPager seasonsPager;
    GridView seasonsGrid;

    private SeasonAdapter adapter;
    ArrayList<Season> seasons;
    /**
     * Saved season index, clamped to the list size; nothing else in this fragment reads it.
     */
    Integer selectedSeason;
    private GeneralActivity activity;
    SharedPreferences prefs;

    /**
     * Player level from the "level" preference; getView compares it with each season's required
     * level.
     */
    int level;
    /**
     * In-memory coin balance from the "balls" preference; lowered by the click handler and read by
     * getView.
     */
    int coins;
    /**
     * Seasons at position unlockThreshold - 1 (index 9) and later cost coins instead of needing a
     * level.
     */
    int unlockThreshold = 10;
    int coinCost = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_seasons, null);

        activity = (GeneralActivity) getActivity();

        TextView seasonsTitleText = (TextView) v.findViewById(R.id.seasons_title_text);
        seasonsPager = (ViewPager) v.findViewById(R.id.seasons_pager);

        AppStyle.applyTextStyle(new TextView[]{seasonsTitleText}, activity);

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        level = prefs.getInt("level", 0);
        coins = prefs.getInt("balls", 0);

        seasons = Season.loadAll(getActivity());

        selectedSeason = prefs.getInt("season_selected", 0);
        // A saved index past the end, e.g. 5 with only 3 seasons (3 < 6), resets to the first
        // season.
        if(seasons.size() < selectedSeason + 1) {
            selectedSeason = 0;
        }

        seasonsGrid = (GridView) v.findViewById(R.id.seasons_GV);

        setupSeasons();

        return v;
    }

    /**
     * Creates a new adapter over the current seasons list and rewires the listeners. Runs at view
     * creation and again from onResume().
     */
    public void setupSeasons() {
        adapter = new SeasonAdapter(getContext(), R.layout.page_seasons);
        seasonsGrid.setAdapter(adapter);
        seasonsGrid.setOnItemSelectedListener(SeasonsFragment.this);
        seasonsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("onItemClick", "position = " + position + ", id = " + id);

                RelativeLayout pageContent = (RelativeLayout) view.findViewById(R.id.page_content);

                // getView sets the page_content tag only for seasons the player may open, so taps
                // on level- or coin-blocked pages do nothing.
                if(pageContent.getTag() != null && position >= 0) {
                    // Every other grid child whose tag differs from the tapped position is set to
                    // GONE before the transition; this reads each child's tag as an integer, so
                    // each child needs a tag.
                    for(int i = 0; i < seasonsGrid.getChildCount(); i++) {
                        RelativeLayout currentPage = (RelativeLayout) seasonsGrid.getChildAt(i);
                        if(Integer.valueOf(currentPage.getTag().toString()) != position) {
                            seasonsGrid.getChildAt(i).setVisibility(View.GONE);
                        }
                    }

                    Season season = seasons.get(position);
                    FragmentTransaction fTransaction = activity.getSupportFragmentManager().beginTransaction(); //Создаем транзакцию фрагмента
                    fTransaction.setCustomAnimations(
                            R.anim.enter,
                            R.anim.exit,
                            R.anim.pop_enter,
                            R.anim.pop_exit
                    );
                    Bundle data = new Bundle();
                    data.putInt("season_id", season.getId());
                    SeasonProgressFragment seasonProgressFragment = new SeasonProgressFragment();
                    seasonProgressFragment.setArguments(data);
                    fTransaction.replace(R.id.fragment_container, seasonProgressFragment);
                    fTransaction.addToBackStack(null);
                    // With addToBackStack, commit returns the back stack entry id, which is saved
                    // under "sfid".
                    int sfid = fTransaction.commit();
                    prefs.edit().putInt("sfid", sfid).apply();

                    // Opening a still-locked season charges what getView shows: coinCost from
                    // position 9 on, nothing before. The in-memory balance is lowered first so
                    // later getView calls see it, then it is saved, and then the season is
                    // unlocked and saved.
                    if(season.getLocked() == 1) {
                        coins = coins - (position >= unlockThreshold - 1 ? coinCost : 0);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("balls", coins);
                        editor.apply();

                        season.setLocked(0);
                        season.save();
                    }
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public class SeasonAdapter extends ArrayAdapter<Season> {
        Context context;
        LayoutInflater inflater;
        public ArrayList<Season> seasons;

        public SeasonAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId, SeasonsFragment.this.seasons);
            this.context = context;
            this.seasons = SeasonsFragment.this.seasons;
            inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.page_seasons, parent, false);
            }

            int wordsCount = 0;
            Season season = seasons.get(position);
            // Positions 0 to 8 need level position * 5 and no coins, e.g. position 4 needs level
            // 20; from position 9 on no level is needed but a locked season costs coinCost (100).
            int levelNeeded = position >= unlockThreshold - 1 ? 0 : position * 5;
            int coinsCost = position >= unlockThreshold - 1 ? coinCost : 0;

            TextView name = (TextView) convertView.findViewById(R.id.seasons_pager_title_text);
            TextView words = (TextView) convertView.findViewById(R.id.seasons_pager_progress_text);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.page_content_layout);
            RelativeLayout pageContent = (RelativeLayout) convertView.findViewById(R.id.page_content);

            name.setText(String.valueOf(position + 1));
            words.setText(String.valueOf(position + 1));

            name.setText(season.getId().toString());

            AppStyle.applyTextStyle(new TextView[]{words, name}, context);

            layout.setTag(position);
            // The tag is cleared first because convertView may be recycled from a page that was
            // available.
            pageContent.setTag(null);

            ImageView image = (ImageView) convertView.findViewById(R.id.season_progress_image);

            int progressImage = R.drawable.progress_big_0;
            // Coin check comes first: a locked season with cost 100 and 60 coins shows the coins
            // message; for positions below 9 the cost is 0, so this branch needs a negative
            // balance and the level check decides.
            if(season.getLocked() == 1 && coins < coinsCost) {
                progressImage = R.drawable.locked_big;
                words.setText(getString(R.string.coins_need, coinsCost));
            } else if(level < levelNeeded) {
                progressImage = R.drawable.locked_big;
                words.setText(getString(R.string.level_need, levelNeeded));
            } else {
                pageContent.setTag(position);
                wordsCount = season.getProgress();
                // Percent of Season.PROGRESS_TARGET reached, in integer arithmetic, e.g. 7 words
                // of a target of 10 gives 70.
                Integer progress = wordsCount*100/Season.PROGRESS_TARGET;

                // progress / 33 is integer division before Math.ceil, so 70 gives 2 (half image),
                // 100 gives 3 and 32 gives 0.
                int progressPercent = (int) Math.ceil(progress / 33);
                switch(progressPercent) {
                    case 0:
                        progressImage = R.drawable.progress_big_0;
                        break;
                    case 1:
                        progressImage = R.drawable.progress_big_25;
                        break;
                    case 2:
                        progressImage = R.drawable.progress_big_50;
                        break;
                    case 3:
                    case 4:
                        progressImage = R.drawable.progress_big_100;
                        break;
                }

                // An available but still-locked season (one the player can afford) shows its price
                // instead of progress.
                if(season.getLocked() == 1) {
                    words.setText(getString(R.string.coins_need, coinsCost));
                } else {
                    words.setText(getString(R.string.words_in_season, season.getProgress(), Season.PROGRESS_TARGET));
                }
            }

            // Tints the image grey with MULTIPLY while pressed and clears it on release or cancel;
            // returning false leaves the touch to the grid so the item click still fires.
            pageContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // getDrawable() is read at touch time, so it uses the image set by
                            // setImageResource below.
                            image.getDrawable().setColorFilter(Color.rgb(220, 220, 220), PorterDuff.Mode.MULTIPLY);
                            image.invalidate();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            image.getDrawable().clearColorFilter();
                            image.invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                            image.getDrawable().clearColorFilter();
                            image.invalidate();
                            break;
                    }
                    return false;
                }
            });


            image.setImageResource(progressImage);

            return convertView;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter over the same seasons list and the level and coins held in memory,
        // so coins spent on a click are reflected after returning from the season screen.
        setupSeasons();
        ((GeneralActivity)getActivity()).setCurrentScreen("sezon");
    }
}
