package com.velrotor.reader.base.modules;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of one module's view in the module list. Holders may override getView (or
 * getRootView) to hand out the view they keep; Kotlin code reads them as holder.view and
 * holder.rootView.
 */
public class ModuleViewHolder extends RecyclerView.ViewHolder {

    public ModuleViewHolder(@NonNull View view) {
        super(view);
    }

    @NonNull
    public View getView() {
        return itemView;
    }

    @NonNull
    public View getRootView() {
        return getView();
    }
}
