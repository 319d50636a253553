package com.velrotor.reader.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticationException
import kotlinx.coroutines.launch

/**
 * The Login/Buy screen: signs in with a login and password through the app's sign-in and, unless
 * it is started with supports_buy false, offers to buy. Once signed in it finishes with RESULT_OK
 * and hands back the extras it was started with (the issue or feed item to open), which the
 * caller of request 9001 reads; a refusal is shown and the screen stays.
 */
class LoginBuyActivity : BaseActivity() {
    companion object {
        const val SUPPORTS_BUY = "com.velrotor.areader.kiosk.supports_buy"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_buy)
        val username = findViewById<EditText>(R.id.login_username)!!
        val password = findViewById<EditText>(R.id.login_password)!!
        findViewById<View>(R.id.login_button)!!.setOnClickListener {
            signIn { authenticateManager.login(username.text.toString(), password.text.toString()) }
        }
        val buy = findViewById<View>(R.id.login_buy_button)!!
        buy.visibility = if (intent.getBooleanExtra(SUPPORTS_BUY, true)) View.VISIBLE else View.GONE
        buy.setOnClickListener { signIn { authenticateManager.buy() } }
    }

    private fun signIn(call: suspend () -> Unit) {
        lifecycleScope.launch {
            try {
                call()
                setResult(RESULT_OK, Intent().putExtras(intent))
                finish()
            } catch (e: AuthenticationException) {
                Toast.makeText(this@LoginBuyActivity, e.message ?: getString(R.string.login_refused),
                    Toast.LENGTH_LONG).show()
            }
        }
    }
}
