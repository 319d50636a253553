package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Shared by the main screen and its consent dialog: carries the user's choice to the screen.
 */
class Consent3SharedViewModel : ViewModel() {
    private val events = PublishSubject.create<ViewModelEvents>()

    val eventStream: Observable<ViewModelEvents> = events.hide()

    fun finishFlow(allowTracking: Boolean) {
        events.onNext(ViewModelEvents.FinishedFlow(allowTracking))
    }

    sealed class ViewModelEvents {
        class FinishedFlow(val allowTracking: Boolean) : ViewModelEvents()
    }
}
