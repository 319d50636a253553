/*
 * Shows issue covers in a RecyclerView. The adapter keeps its own copy of the issues and the
 * optional first label. onBindViewHolder picks the text for each position, and CoverHolder.bind
 * loads the cover, sets the text and wires the tap. KioskFragment reuses CoverHolder for its own
 * cover cards.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue covers with their dates (the first one labelled, as for a demo issue); a tap opens the
 * issue.
 */
public class KioskCoverAdapter extends RecyclerView.Adapter<KioskCoverAdapter.CoverHolder> {
    /**
     * A private copy, so later changes to the caller's list do not shift positions under the
     * RecyclerView.
     */
    private final List<ProvisionalKt.ProvisionalItem> items = new ArrayList<>();
    private final String firstLabel;

    /**
     * @param firstLabel shown on the first cover instead of its date; null for none
     */
    public KioskCoverAdapter(List<ProvisionalKt.ProvisionalItem> items, String firstLabel) {
        this.items.addAll(items);
        this.firstLabel = firstLabel;
    }

    @NonNull
    @Override
    public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CoverHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
        ProvisionalKt.ProvisionalItem item = items.get(position);
        // Only position 0 can carry the label. Example: with issues A and B and the label "Demo",
        // A shows "Demo" and B shows its formatted date. With a null label, A also shows its date.
        holder.bind(item, position == 0 && firstLabel != null ? firstLabel : item.getFormattedPublicationDate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A cover card (layout kiosk_cover_item).
     */
    public static class CoverHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView label;

        public CoverHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.kiosk_cover_image);
            label = itemView.findViewById(R.id.kiosk_cover_label);
        }

        /**
         * The view is inflated without attaching it to the parent, because the RecyclerView adds
         * it itself.
         */
        public static CoverHolder create(ViewGroup parent) {
            return new CoverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kiosk_cover_item, parent, false));
        }

        public void bind(ProvisionalKt.ProvisionalItem item, String text) {
            label.setText(text);
            // The placeholder drawable is shown until the cover image has loaded.
            Glide.with(cover).load(item.getCoverImageUrl()).placeholder(R.drawable.issue_cover_placeholder).into(cover);
            // The view's context must be a BaseActivity, or the cast throws when the cover is
            // tapped.
            itemView.setOnClickListener(v -> ((BaseActivity) v.getContext()).openCatalog(item, null, false, 1));
        }
    }
}
