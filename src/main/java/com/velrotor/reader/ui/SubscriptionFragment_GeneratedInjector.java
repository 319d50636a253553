/*
 * Declares the one call through which a SubscriptionFragment receives its injected members.
 */
package com.velrotor.reader.ui;

public interface SubscriptionFragment_GeneratedInjector {
    void inject(SubscriptionFragment subscriptionFragment);
}
