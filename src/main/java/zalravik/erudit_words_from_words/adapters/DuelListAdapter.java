/*
 * Backs a list of GameItem entries held in a fixed array. Each position maps to one array element,
 * and getItemId exposes that item's own id. getView inflates a fresh adapter_duels row for each
 * position. The row whose id equals the selectedId given at construction gets a translucent green
 * background. Every row shows the word, the count next to a coin icon, and either a formatted time
 * for a positive score or a dash.
 */
package zalravik.erudit_words_from_words.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalravik.erudit_words_from_words.GameItem;
import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;

public class DuelListAdapter extends BaseAdapter {
    private GameItem[] items;
    private int selectedId;
    private Context context;

    public DuelListAdapter(Context context, GameItem[] items, int selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }

    public GameItem getDuel(int position) {
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getDuel(position);
    }

    @Override
    public long getItemId(int position) {
        return getDuel(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.adapter_duels, parent, false);
        RelativeLayout rlLayout = (RelativeLayout) gridView.findViewById(R.id.rlLayout);

        // A new view is inflated on every call, so only the matching row needs a background set.
        // Rows that don't match keep the layout's default, and there is nothing to reset.
        if (selectedId == getDuel(position).getId()) {
            rlLayout.setBackgroundColor(Color.argb(200, 0, 255, 0));
        }
        TextView tvTimeout = (TextView) gridView.findViewById(R.id.tvTimeout);
        ImageView ivBet = (ImageView) gridView.findViewById(R.id.ivBet);
        ImageView ivTimeout = (ImageView) gridView.findViewById(R.id.ivTimeout);
        TextView tvNick = (TextView) gridView.findViewById(R.id.tvNick);
        TextView tvBet = (TextView) gridView.findViewById(R.id.tvBet);
        tvNick.setText(getDuel(position).getWord() + "");
        tvBet.setText(getDuel(position).getCount() + "");
        ivBet.setImageResource(R.drawable.btn_coin_d);
        // A score of zero or less hides the timeout icon and shows "-" instead of a time.
        if (getDuel(position).getScore() > 0) {
            ivTimeout.setImageResource(R.drawable.timeout);
            tvTimeout.setText(GameUtils.formatTime(getDuel(position).getScore()));
        } else {
            ivTimeout.setVisibility(View.GONE);
            tvTimeout.setText("-");
        }
        return gridView;
    }
}
