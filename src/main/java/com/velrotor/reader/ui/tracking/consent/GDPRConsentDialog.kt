package com.velrotor.reader.ui.tracking.consent

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.R

/**
 * The consent dialog of the consent screen: shows the consent text and lets the user accept or
 * refuse tracking. The screen's ConsentSharedViewModel carries the choice to the screen.
 */
open class GDPRConsentDialog : DialogFragment() {
    companion object {
        private val CONFIGURATION_PARTS = intArrayOf(
            R.string.consent_configuration_part1, R.string.consent_configuration_part2,
            R.string.consent_configuration_part3, R.string.consent_configuration_part4,
            R.string.consent_configuration_part5, R.string.consent_configuration_part6,
            R.string.consent_configuration_part7, R.string.consent_configuration_part8,
            R.string.consent_configuration_part9, R.string.consent_configuration_part10,
            R.string.consent_configuration_part11
        )

        @JvmStatic
        fun newInstance() = GDPRConsentDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.consent_dialog_title)
            .setMessage(consentText())
            .setPositiveButton(R.string.consent_accept) { _, _ -> finishFlow(true) }
            .setNegativeButton(R.string.consent_refuse) { _, _ -> finishFlow(false) }
            .create()
    }

    /**
     * The consent text, joined from its parts as the screen stores it.
     */
    protected open fun consentText(): String = CONFIGURATION_PARTS.joinToString("") { getString(it) }

    protected open fun finishFlow(allowTracking: Boolean) {
        ViewModelProvider(requireActivity()).get(ConsentSharedViewModel::class.java).finishFlow(allowTracking)
    }
}
