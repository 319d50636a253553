/*
 * Supplies the kiosk pager's pages and tab titles. When the arguments have regions, page 0 is a
 * RegionPickerFragment built from the activity's selected region. Every later page is a
 * KioskFragment for an issue, whose index is the page position minus that offset. getCount,
 * getItem and getPageTitle all apply the same offset.
 */
package com.velrotor.reader.ui.kioskcontent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.RegionPickerFragment;

import org.json.JSONObject;

import java.util.List;

/**
 * The kiosk's pager pages: with regions the region picker first, then a page per issue.
 */
public class KioskFragmentPagerAdapter extends KioskFragmentAdapter {
    private final KioskActivity.KioskFragmentPagerAdapterArguments arguments;
    private final KioskActivity activity;

    public KioskFragmentPagerAdapter(FragmentManager fragmentManager,
                                     KioskActivity.KioskFragmentPagerAdapterArguments arguments,
                                     KioskActivity activity) {
        super(fragmentManager);
        this.arguments = arguments;
        this.activity = activity;
    }

    private int getFirstIssuePage() {
        // The region picker takes page 0 only when regions exist, which pushes every issue page
        // one position to the right.
        return arguments.hasRegions ? 1 : 0;
    }

    @Override
    public int getCount() {
        // Example: with regions and 3 issues the count is 4, and pages 1 to 3 show issues 0 to 2.
        return getFirstIssuePage() + arguments.provisionalItems.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position < getFirstIssuePage()) {
            // The picker gets the selected region's id, or 0 when no region is selected.
            JSONObject region = activity.findSelectedRegion();
            return RegionPickerFragment.newInstance(arguments.config.optJSONArray("regions"),
                    region != null ? region.optInt("id") : 0, arguments.headerHeight);
        }
        // Example: with regions, page 2 shows issue index 1. Without regions, page 2 shows issue
        // index 2.
        return KioskFragment.newInstance(arguments, position, position - getFirstIssuePage());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < getFirstIssuePage()) {
            JSONObject region = activity.findSelectedRegion();
            // The tab shows the selected region's title, or the kiosk_region_tab string when
            // nothing is selected.
            return region != null ? region.optString("title") : activity.getString(R.string.kiosk_region_tab);
        }
        return KioskFragment.getTitle(arguments.provisionalItems.get(position - getFirstIssuePage()));
    }

    @Override
    public List<ProvisionalKt.ProvisionalItem> getProvisionals() {
        return arguments.provisionalItems;
    }
}
