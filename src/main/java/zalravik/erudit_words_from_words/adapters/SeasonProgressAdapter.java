/*
 * Shows one season_progress_cell per Word: the word's title, its 1-based position, and one of four
 * progress images. The image is chosen from the share of getProgress over getWordsCount. Item ids
 * are simply positions, and every call inflates a new view.
 */
package zalravik.erudit_words_from_words.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.Word;

import java.util.ArrayList;

public class SeasonProgressAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Word> words;
    Typeface typeface;

    public SeasonProgressAdapter(Context context, ArrayList<Word> words) {
        this.context = context;
        this.words = words;
        // The font is read from the assets once, when the adapter is built, not on each getView
        // call.
        typeface = Typeface.createFromAsset(context.getAssets(), "palm.ttf");
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.season_progress_cell, parent, false);
        // The percentage is an integer and is truncated: 5 of 12 gives 500 / 12 = 41.
        // getWordsCount must not be zero, or the division throws ArithmeticException.
        Integer img = words.get(position).getProgress() * 100 / words.get(position).getWordsCount();
        // Progress percentage bucketed into four images
        Integer i = (int) Math.ceil(img / 33);
        // This is the starting image, and the switch then overrides it. For example, 41 / 33 = 1
        // picks progress_25, 66 / 33 = 2 picks progress_50, and 100 / 33 = 3 picks progress_100.
        Integer s = R.drawable.progress_0;
        TextView title = (TextView) gridView.findViewById(R.id.word_text);
        title.setTypeface(null, Typeface.NORMAL);
        title.setText(words.get(position).getTitle().toString());
        switch (i) {
            case 0:
                s = R.drawable.progress_0;
                break;
            case 1:
                s = R.drawable.progress_25;
                break;
            case 2:
                s = R.drawable.progress_50;
                break;
            case 3:
                s = R.drawable.progress_100;
                break;
        }

        ImageView image = (ImageView) gridView.findViewById(R.id.season_image);
        TextView text = (TextView) gridView.findViewById(R.id.season_text);
        image.setImageResource(s);
        // The cell label is the 1-based position, so the first word shows 1.
        text.setText((position + 1) + "");
        return gridView;
    }
}
