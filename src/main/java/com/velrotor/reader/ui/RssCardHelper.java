package com.velrotor.reader.ui;

import android.view.ViewGroup;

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
        return (VH) RssCardViewHolder.create(parent);
    }

    public void bindViewHolder(VH holder, List<FullRSS> rssItems) {
        holder.title.setText(R.string.kiosk_rss_card_title);
        holder.items.removeAllViews();
        ArrayList<FullRSS> items = new ArrayList<>(rssItems);
        for (FullRSS item : items) {
            holder.addRow(item.getTitle(), v -> ((KioskActivity) activity).openRssItem(item, items));
        }
    }
}
