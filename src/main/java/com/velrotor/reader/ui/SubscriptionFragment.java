package com.velrotor.reader.ui;

/**
 * A subscription page, of which only the Hilt base is in the tree; nothing opens it.
 */
public class SubscriptionFragment extends Hilt_SubscriptionFragment {
}
