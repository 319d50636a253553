package com.velrotor.reader.ui.tracking.consent

import androidx.lifecycle.ViewModelProvider
import com.velrotor.reader.R

/**
 * The consent dialog of the main screen: shows the consent purposes, whose titles the screen
 * stores, and hands the choice to the screen's Consent3SharedViewModel.
 */
class GDPR3ConsentDialog : GDPRConsentDialog() {
    companion object {
        private val TITLES = intArrayOf(
            R.string.consent_titles_marketing_title, R.string.consent_titles_analytic_title,
            R.string.consent_titles_em_title, R.string.consent_titles_ga_title,
            R.string.consent_titles_affiliate_title, R.string.consent_titles_sales_title,
            R.string.consent_titles_em_portal_title, R.string.consent_titles_com_title,
            R.string.consent_titles_tp_title, R.string.consent_titles_campaigner_title,
            R.string.consent_titles_publication_title
        )

        @JvmStatic
        fun newInstance() = GDPR3ConsentDialog()
    }

    override fun consentText(): String =
        getString(R.string.consent_purposes) + "\n" + TITLES.joinToString("") { getString(it) }

    override fun finishFlow(allowTracking: Boolean) {
        ViewModelProvider(requireActivity()).get(Consent3SharedViewModel::class.java).finishFlow(allowTracking)
    }
}
