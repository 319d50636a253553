package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.model.ProvisionalKt;

/**
 * A page of the kiosk that the kiosk screen refreshes and stops.
 */
public interface IKioskContentFragment {
    /** Shows the page's content anew, as after returning from a screen it opened. */
    void refresh();

    /** Stops what moves on the page, as when the page is left for another screen. */
    void stop();

    /** The issue the page shows; null for a page of several. */
    ProvisionalKt.ProvisionalItem getProvisional();
}
