package com.velrotor.reader.ui;

/**
 * A voucher page, of which only the Hilt base is in the tree; nothing opens it.
 */
public class VoucherFragment extends Hilt_VoucherFragment {
}
