package com.velrotor.reader.ui.kioskcontent;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.base.BaseFragment;
import com.velrotor.reader.base.model.ProvisionalKt;

/**
 * A kiosk page whose content is a list (list, set by the page when it makes its view).
 */
public abstract class KioskContentFragment extends BaseFragment implements IKioskContentFragment {
    protected RecyclerView list;

    /**
     * Makes the page's list with that layout manager, its first row below a header of that
     * height, the rows scrolling up under the header.
     */
    protected RecyclerView createList(Context context, RecyclerView.LayoutManager layoutManager, int headerHeight) {
        list = new RecyclerView(context);
        list.setLayoutManager(layoutManager);
        list.setPadding(0, headerHeight, 0, 0);
        list.setClipToPadding(false);
        return list;
    }

    /**
     * Binds the list's items again, so they show what changed meanwhile.
     */
    public void reloadContent() {
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        reloadContent();
    }

    @Override
    public void stop() {
        if (list != null) {
            list.stopScroll();
        }
    }

    @Override
    public ProvisionalKt.ProvisionalItem getProvisional() {
        return null;
    }
}
