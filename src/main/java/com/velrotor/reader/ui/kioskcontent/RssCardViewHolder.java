package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;

/**
 * A kiosk card listing items (layout kiosk_list_card): its title and the rows under it.
 */
public class RssCardViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ViewGroup items;

    public RssCardViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.kiosk_card_title);
        items = itemView.findViewById(R.id.kiosk_card_items);
    }

    public static RssCardViewHolder create(ViewGroup parent) {
        return new RssCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.kiosk_list_card, parent, false));
    }

    /**
     * Adds a row (layout kiosk_card_row) under the title, showing the text.
     */
    public void addRow(CharSequence text, View.OnClickListener onClick) {
        TextView row = (TextView) LayoutInflater.from(items.getContext())
                .inflate(R.layout.kiosk_card_row, items, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        items.addView(row);
    }
}
