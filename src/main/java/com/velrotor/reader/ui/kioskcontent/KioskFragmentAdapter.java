package com.velrotor.reader.ui.kioskcontent;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.adapters.RegisteringFragmentStatePagerAdapter;
import com.velrotor.reader.base.model.ProvisionalKt;

import java.util.List;

/**
 * The kiosk's pages, made from a list of issues.
 */
public abstract class KioskFragmentAdapter extends RegisteringFragmentStatePagerAdapter {
    private boolean stateCleared;

    public KioskFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The issues the pages were made from. */
    public abstract List<ProvisionalKt.ProvisionalItem> getProvisionals();

    /**
     * Makes the pages anew, instead of from the state that the pager saved of earlier pages.
     */
    public void clearState() {
        stateCleared = true;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!stateCleared) {
            super.restoreState(state, loader);
        }
    }
}
