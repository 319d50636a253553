/*
 * Runs LoginBuyActivity under Robolectric in two tests. The first installs
 * StandardAuthenticationProvider with one account and opens the screen with buying off and a
 * "refid" extra. It then fails one sign-in and succeeds with the next, checking the toast, whether
 * the activity finishes and the result it returns. The second opens the screen without extras and
 * expects the buy button to answer with the unpaid toast while the screen stays open.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.velrotor.reader.R
import com.velrotor.reader.login.StandardAuthenticationProvider
import de.lorvanix.areader.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginBuyActivityTest {

    /**
     * Fills both fields and clicks login on the same instance, so consecutive calls are
     * consecutive attempts. The !! fail the test at once if the layout lacks one of the ids.
     */
    private fun LoginBuyActivity.signIn(username: String, password: String) {
        findViewById<EditText>(R.id.login_username)!!.setText(username)
        findViewById<EditText>(R.id.login_password)!!.setText(password)
        findViewById<View>(R.id.login_button)!!.performClick()
    }

    @Test
    fun refusedLoginIsReportedAndASignInReturnsTheExtrasOfTheRequest() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // The provider and the carl/pass account are set on the application before the activity is
        // built, so both attempts below meet this account.
        app.authenticateManager.setAuthenticationProvider(StandardAuthenticationProvider())
        StandardAuthenticationProvider.addAccount("carl", "pass")
        val intent = Intent(app, LoginBuyActivity::class.java)
            .putExtra(LoginBuyActivity.SUPPORTS_BUY, false)
            .putExtra("refid", "article-7")
        val activity = Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup().get()
        // With SUPPORTS_BUY false the buy button must be gone, taking no space.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.login_buy_button)!!.visibility)

        activity.signIn("carl", "wrong")
        assertEquals(app.getString(R.string.login_refused), ShadowToast.getTextOfLatestToast())
        // A refused attempt leaves the activity open, which the second attempt on the same
        // instance needs.
        assertFalse(activity.isFinishing)

        activity.signIn("carl", "pass")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The extra put on the launching intent must come back unchanged in the OK result.
        assertEquals("article-7", shadowOf(activity).resultIntent.getStringExtra("refid"))
    }

    @Test
    fun theBuyButtonIsAnsweredUnpaid() {
        val activity = Robolectric.buildActivity(LoginBuyActivity::class.java).setup().get()
        val buy = activity.findViewById<Button>(R.id.login_buy_button)!!
        assertEquals("Buy", buy.text.toString())
        buy.performClick()
        // Runs the main-thread work queued by the click so that its toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.login_buy_unpaid), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
