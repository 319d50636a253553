package com.velrotor.reader.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.velrotor.reader.R;

/**
 * The about screen's easter egg: a message, shown when its logo is tapped.
 */
public class EasterEggDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.about_easter_egg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
