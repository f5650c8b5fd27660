/*
 * Builds a two-page pager of top-player grids and requests their data from the server. createPage
 * inflates a titled page, appends it to the pages list and returns its grid, so the week page
 * comes first and the season page second. Both grids go to a TopPlayersCallback that receives the
 * response of a "get_top_players" request keyed by the device's Android id. onResume switches on
 * the activity's waiting indicator.
 */
package zalravik.erudit_words_from_words.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.activities.GeneralActivity;
import zalravik.erudit_words_from_words.adapters.ViewPagerAdapter;
import zalravik.erudit_words_from_words.callbacks.TopPlayersCallback;

import java.util.ArrayList;
import java.util.List;

public class TopPlayersFragment extends Fragment {
    List<View> pages;
    private LayoutInflater inflater;

    /**
     * Requires pages and inflater to be set already; onCreateView assigns both before the first
     * call.
     */
    private GridView createPage(String tabName) {
        View page = inflater.inflate(R.layout.page_top_players, null);
        GridView gv = (GridView) page.findViewById(R.id.top_players_grid);
        TextView titleText = (TextView) page.findViewById(R.id.page_top_players_title_text);
        titleText.setText(tabName);
        pages.add(page);

        return gv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_top_players, null);

        this.inflater = LayoutInflater.from(getActivity());

        pages = new ArrayList<>();

        GridView weekPage = createPage(getString(R.string.top_players_week_title));
        GridView seasonPage = createPage(getString(R.string.top_players_title));

        ViewPager pager = (ViewPager) v.findViewById(R.id.top_players_pager);
        pager.setAdapter(new ViewPagerAdapter(pages));

        // The callback receives the season grid before the week grid, the reverse of the page
        // order.
        ServerRequest req = new ServerRequest(new TopPlayersCallback(getActivity(), seasonPage, weekPage), false);
        req.sendRequest("get_top_players?id=" + GameUtils.getAndroidId(getActivity()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((GeneralActivity)getActivity()).showWaiting(true);
    }
}
