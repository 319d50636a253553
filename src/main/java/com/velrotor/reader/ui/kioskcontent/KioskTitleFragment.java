/*
 * Lists the newest issue of each configured title. onCreateView makes an empty list with header
 * padding. onViewCreated requests the issues title by title in the background and sets a
 * KioskCoverAdapter on the main thread once all have arrived. The kiosk's progress indicator is
 * hidden when the load ends, whether it succeeded or failed.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.ui.KioskActivity;

import java.util.List;

import de.lorvanix.areader.BaseApplication;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The kiosk as a title picker: the newest issue of each of the kiosk's titles, one under the
 * other; a tap opens that issue.
 */
public class KioskTitleFragment extends KioskContentFragment {

    public static KioskTitleFragment newInstance(Bundle arguments) {
        KioskTitleFragment fragment = new KioskTitleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The list has no adapter yet. showIssues sets one when the load finishes.
        return createList(inflater.getContext(), new LinearLayoutManager(inflater.getContext()),
                getActivity() instanceof KioskActivity ? ((KioskActivity) getActivity()).getHeaderHeight() : 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KioskRepository repository = ((BaseApplication) requireActivity().getApplication()).getComponent().getKioskRepository();
        String[] titles = requireArguments().getStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment");
        // concatMapSingle makes one request per title, one after another, so the issues keep the
        // order of the titles. toList emits only after every request has succeeded. A single
        // failed request therefore shows the error message instead of any issues. Work runs on the
        // io scheduler, and results are delivered on the main thread before the list is touched.
        Observable.fromArray(titles)
                .concatMapSingle(title -> repository.getProvisionals(new String[]{title}, "tomorrow", 1))
                .concatMapIterable(ProvisionalKt::getProvisionalItems)
                .toList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideProgress)
                .subscribe(this::showIssues, error -> ((BaseActivity) requireActivity()).showErrorMessage(R.string.error_loading_kiosk));
    }

    /** The kiosk shows its progress until the issues are here. */
    private void hideProgress() {
        // Checked because the fragment may already be detached when the load ends.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress(false);
        }
    }

    private void showIssues(List<ProvisionalKt.ProvisionalItem> issues) {
        // No first label, so every cover shows its publication date.
        list.setAdapter(new KioskCoverAdapter(issues, null));
    }
}
