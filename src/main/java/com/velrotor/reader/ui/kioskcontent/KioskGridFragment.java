/*
 * Shows the kiosk's issues as a grid of covers. onCreateView puts the demo issue, if any, first
 * and the issue list from the arguments after it. It then builds the grid list and hands both to a
 * KioskCoverAdapter.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.ui.KioskActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk as a grid of issue covers: the demo issue first where there is one, then the issues
 * of the arguments (built by KioskActivity.buildGridArguments).
 */
public class KioskGridFragment extends KioskContentFragment {

    /**
     * The bundle is used as given. Its keys must match the ones read in onCreateView.
     */
    public static KioskGridFragment newInstance(Bundle arguments) {
        KioskGridFragment fragment = new KioskGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        List<ProvisionalKt.ProvisionalItem> items = new ArrayList<>();
        ProvisionalKt.ProvisionalItem demo =
                (ProvisionalKt.ProvisionalItem) arguments.getSerializable("com.velrotor.areader.kiosk_demo_provisional");
        if (demo != null) {
            items.add(demo);
        }
        List<ProvisionalKt.ProvisionalItem> provisionals = (List<ProvisionalKt.ProvisionalItem>)
                arguments.getSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list");
        if (provisionals != null) {
            items.addAll(provisionals);
        }
        // The grid has 4 columns on tablets and 2 otherwise. Only a KioskActivity host supplies a
        // header height; any other host gets no top padding.
        createList(inflater.getContext(), new GridLayoutManager(inflater.getContext(), getDeviceInfo().isTablet() ? 4 : 2),
                getActivity() instanceof KioskActivity ? ((KioskActivity) getActivity()).getHeaderHeight() : 0);
        // The demo label is passed only when a demo issue exists, since only then is it item 0.
        // Example: with no demo issue, the first issue shows its date.
        list.setAdapter(new KioskCoverAdapter(items, demo != null ? getString(R.string.kiosk_demo_card_label) : null));
        return list;
    }
}
