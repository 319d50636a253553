/*
 * Shows a single-choice list of regions passed in as a JSON array. newInstance packs the array as
 * text, the chosen region id and a header height into the arguments; onCreateView parses them,
 * checks the region whose id matches and wires taps and the close button to the hosting activity,
 * which must implement RegionPickerCallBack or the cast fails with a ClassCastException.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrotor.reader.R;
import com.velrotor.reader.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The kiosk's region page: the regions of the kiosk config by title, the chosen one checked. A
 * tap on a region or on Close tells the screen (its RegionPickerCallBack).
 */
public class RegionPickerFragment extends BaseFragment {
    private static final String ARG_REGIONS = "com.velrotor.areader.regions";
    private static final String ARG_SELECTED = "com.velrotor.areader.selected_region";
    private static final String ARG_HEADER_HEIGHT = "com.velrotor.areader.region_header_height";

    /**
     * What the screen does with the picker's choice.
     */
    public interface RegionPickerCallBack {
        void onRegionSelected(int regionId, String title);

        void onPickerDismissed();
    }

    public static RegionPickerFragment newInstance(JSONArray regions, int selectedRegionId, int headerHeight) {
        Bundle bundle = new Bundle();
        // Stored as text because a Bundle cannot hold a JSONArray; it is parsed again each time
        // the view is created.
        bundle.putString(ARG_REGIONS, regions.toString());
        bundle.putInt(ARG_SELECTED, selectedRegionId);
        bundle.putInt(ARG_HEADER_HEIGHT, headerHeight);
        RegionPickerFragment fragment = new RegionPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_picker, container, false);
        // Pushes the list down by the header height passed to newInstance.
        view.setPadding(0, requireArguments().getInt(ARG_HEADER_HEIGHT), 0, 0);
        List<JSONObject> regions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(requireArguments().getString(ARG_REGIONS));
            for (int index = 0; index < array.length(); index++) {
                regions.add(array.getJSONObject(index));
                // A region without a title shows as an empty row, since optString falls back to an
                // empty string.
                titles.add(array.getJSONObject(index).optString("title"));
            }
        } catch (JSONException e) {
            // Malformed argument text ends view creation with an IllegalArgumentException.
            throw new IllegalArgumentException("Regions are no JSON array", e);
        }
        ListView list = view.findViewById(R.id.region_picker_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, titles));
        for (int index = 0; index < regions.size(); index++) {
            // Regions with ids 3 and 7 and a selected id of 7 check row 1; in single-choice mode a
            // later match replaces an earlier check.
            if (regions.get(index).optInt("id") == requireArguments().getInt(ARG_SELECTED)) {
                list.setItemChecked(index, true);
            }
        }
        // The position indexes regions and titles alike, so tapping row 0 in that example calls
        // onRegionSelected(3, its title).
        list.setOnItemClickListener((parent, item, position, id) -> ((RegionPickerCallBack) requireActivity())
                .onRegionSelected(regions.get(position).optInt("id"), titles.get(position)));
        view.findViewById(R.id.region_picker_close).setOnClickListener(
                v -> ((RegionPickerCallBack) requireActivity()).onPickerDismissed());
        return view;
    }
}
