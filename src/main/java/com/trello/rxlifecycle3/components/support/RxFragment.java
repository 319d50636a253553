/*
 * Turns a support Fragment's callbacks into an Rx stream of FragmentEvents held in one
 * BehaviorSubject. lifecycle exposes that stream, and bindUntilEvent and bindToLifecycle build
 * their transformers from it. Work composed with them therefore ends on the matching later
 * callback.
 */
package com.trello.rxlifecycle3.components.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Follows the same event order as RxAppCompatDialogFragment. ATTACH, CREATE, CREATE_VIEW, START and RESUME follow super;
 * PAUSE, STOP, DESTROY_VIEW, DESTROY and DETACH precede it.
 */
public abstract class RxFragment extends Fragment implements LifecycleProvider<FragmentEvent> {
    /**
     * Created without an initial value, so a subscriber that joins before onAttach receives
     * nothing until ATTACH.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Returns lifecycleSubject through hide() rather than handing out the field itself.
     */
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // Ends the stream only at the named event, whatever state the fragment is in when the work
        // starts.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment maps each event to its closing one: CREATE_VIEW to DESTROY_VIEW and RESUME
        // to PAUSE. Work started in onViewCreated thus stops before the view goes away.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // ATTACH is sent after super, so observers see a fragment that is already attached.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // DESTROY_VIEW goes out while the view still exists, so bound work can release it first.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // DETACH is the fragment's last event; the subject itself is never completed here.
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        // PAUSE is sent before super, so bound work stops while the fragment is still resumed.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    /**
     * CREATE_VIEW is sent after super.onViewCreated, so it comes after the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }
}
