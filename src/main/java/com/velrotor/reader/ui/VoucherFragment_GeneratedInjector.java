/*
 * Declares the one call through which a VoucherFragment receives its injected members.
 */
package com.velrotor.reader.ui;

public interface VoucherFragment_GeneratedInjector {
    void inject(VoucherFragment voucherFragment);
}
