/*
 * Publishes an AppCompat activity's lifecycle as an Rx stream. Each callback pushes an
 * ActivityEvent into one BehaviorSubject, and lifecycle, bindUntilEvent and bindToLifecycle all
 * read from that subject. Because a BehaviorSubject replays its latest value, a subscriber that
 * joins later first sees the current state.
 */
package com.trello.rxlifecycle3.components.support;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Every lifecycle callback passes its ActivityEvent to lifecycleSubject. bindToLifecycle builds
 * its result from that same subject.
 */
public abstract class RxAppCompatActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent> {
    /**
     * Created without an initial value, so before onCreate a subscriber receives nothing until
     * CREATE arrives.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<ActivityEvent> lifecycle() {
        // hide() keeps callers from casting back to the subject and pushing events of their own.
        return lifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        // Ends the bound stream when exactly the given event arrives, whatever state the activity
        // was in when it subscribed.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindActivity pairs each event with its closing one. For example, work subscribed after
        // RESUME ends at PAUSE, and work subscribed after CREATE ends at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    /**
     * CREATE, START and RESUME are sent after super returns. PAUSE, STOP and DESTROY are sent
     * before super runs, while the activity is still intact.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }
}
