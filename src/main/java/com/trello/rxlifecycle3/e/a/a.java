package com.trello.rxlifecycle3.e.a;

import android.os.Bundle;

import androidx.appcompat.app.e_2;

import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * Every lifecycle callback passes its ActivityEvent to lifecycleSubject. bindToLifecycle builds
 * its result from that same subject.
 */
public abstract class a extends e_2 implements com.trello.rxlifecycle3.b<ActivityEvent> {
    private final io.reactivex.subjects.a<ActivityEvent> lifecycleSubject = io.reactivex.subjects.a.N();

    @Override
    public final <T> com.trello.rxlifecycle3.c_2<T> bindToLifecycle() {
        return com.trello.rxlifecycle3.android.a.a(lifecycleSubject);
    }

    /**
     * CREATE, START and RESUME are sent after super returns. PAUSE, STOP and DESTROY are sent
     * before super runs, while the activity is still intact.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.e(ActivityEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.e(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.e(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.e(ActivityEvent.RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.e(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.e(ActivityEvent.STOP);
        super.onStop();
    }
}
