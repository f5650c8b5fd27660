/*
 * Renders a list of strings as style_game_list_word rows. It highlights an optional selected
 * position and scales the text by the user's font_size preference.
 */
package zalravik.erudit_words_from_words.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import zalravik.erudit_words_from_words.AppStyle;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.activities.GeneralActivity;

import java.util.ArrayList;

public class WordListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> words;
    private final Integer selectedPosition;

    public WordListAdapter(Context context, ArrayList<String> words, Integer selectedPosition) {
        super(context, R.layout.style_game_list_word, words);
        this.context = context;
        this.words = words;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.style_game_list_word, parent, false);

        // The null check comes first because comparing with an int unboxes selectedPosition. A
        // null selectedPosition means no row is highlighted.
        if (selectedPosition != null && selectedPosition == position) {
            view.setBackgroundColor(Color.argb(200, 0, 255, 0));
        }

        TextView wordText = (TextView) view.findViewById(R.id.row_text);
        wordText.setTextColor(getContext().getResources().getColor(R.color.game_words_list));
        wordText.setShadowLayer(2, 1, 1, AppStyle.shadowColor);
        wordText.setText(words.get(position));
        // Multiplies the layout's pixel size by the preference, which defaults to "1" and must
        // parse as a float. For example, 20px text with "1.5" becomes 30px. Each row is freshly
        // inflated, so the factor is applied once and never compounds.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordText.getTextSize()*Float.parseFloat( GeneralActivity.prefs.getString( "font_size", "1" )));
        return view;
    }
}
