package com.trello.rxlifecycle3.e.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.j_2;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.q;

/**
 * Each callback sends its FragmentEvent to lifecycleSubject. ATTACH, CREATE, CREATE_VIEW, START
 * and RESUME go after super returns. PAUSE, STOP, DESTROY_VIEW, DESTROY and DETACH go before super
 * runs.
 */
public abstract class b extends j_2 implements com.trello.rxlifecycle3.b<FragmentEvent> {
    private final io.reactivex.subjects.a<FragmentEvent> lifecycleSubject = io.reactivex.subjects.a.N();

    /**
     * Returns lifecycleSubject through t() rather than handing out the field itself.
     */
    public final q<FragmentEvent> lifecycle() {
        return lifecycleSubject.t();
    }

    @Override
    public final <T> com.trello.rxlifecycle3.c_2<T> bindUntilEvent(FragmentEvent event) {
        // Passes the requested event to d_2.c, unlike bindToLifecycle, which passes only the
        // subject.
        return com.trello.rxlifecycle3.d_2.c(lifecycleSubject, event);
    }

    @Override
    public final <T> com.trello.rxlifecycle3.c_2<T> bindToLifecycle() {
        return com.trello.rxlifecycle3.android.a.b(lifecycleSubject);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.e(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.e(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.e(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.e(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.e(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.e(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.e(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.e(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.e(FragmentEvent.STOP);
        super.onStop();
    }

    /**
     * CREATE_VIEW is sent after super.onViewCreated, so it comes after the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.e(FragmentEvent.CREATE_VIEW);
    }
}
