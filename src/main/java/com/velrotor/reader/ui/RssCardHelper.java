package com.velrotor.reader.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and fills the kiosk's RSS card: the feed's items, each opening the item in the kiosk.
 * An app can put its own subclass in place (CustomClassOverrider).
 */
public class RssCardHelper<VH extends RssCardViewHolder> {
    protected final BaseActivity activity;

    public RssCardHelper(BaseActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public VH createViewHolder(ViewGroup parent) {
        return (VH) new RssCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kiosk_list_card, parent, false));
    }

    public void bindViewHolder(VH holder, List<FullRSS> rssItems) {
        holder.title.setText(R.string.kiosk_rss_card_title);
        holder.items.removeAllViews();
        ArrayList<FullRSS> items = new ArrayList<>(rssItems);
        for (FullRSS item : items) {
            TextView row = (TextView) LayoutInflater.from(holder.items.getContext())
                    .inflate(R.layout.kiosk_card_row, holder.items, false);
            row.setText(item.getTitle());
            row.setOnClickListener(v -> ((KioskActivity) activity).openRssItem(item, items));
            holder.items.addView(row);
        }
    }
}
