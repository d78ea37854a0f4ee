/*
 * Wires the auth screen's widgets and LiveData to small listener objects, each holding the
 * AuthActivity and reaching into its views, viewModel, authMode and appOptions. A tap on done or
 * forgot password checks the fields and then calls the view model. Results come back through
 * AuthResultObserver, which passes a token to handleAuthToken, or through ErrorObserver, which
 * ends the progress that DoneClickListener started. LoginObserver and AuthResultCallback end the
 * screen with RESULT_OK.
 */
package app.cinema.client.core.activities.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import cinema.app.core.shared.enums.MessageType
import cinema.app.core.shared.utils.showMessage
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.activities.AuthActivity
import ir.zendetro.studio.cinema.view.activities.AuthActivity.AuthMode
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.android.synthetic.main.activity_auth.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthResultCallback(val activity: AuthActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK is passed on; a cancelled child activity leaves this screen open.
        if (result.resultCode == Activity.RESULT_OK) activity.run { setResult(Activity.RESULT_OK); finish() }
    }
}

class AuthResultObserver(val activity: AuthActivity) : Observer<String> {
    override fun onChanged(value: String) = activity.handleAuthToken(value)
}

class ErrorObserver(val activity: AuthActivity) : Observer<String> {
    override fun onChanged(value: String) {
        // Hides the progress that DoneClickListener showed, then shows the error as a long toast
        // through MessageType.ERROR.
        activity.hideProgress()
        activity.showMessage(value, MessageType.ERROR)
    }
}

class ForgotPassListener(val activity: AuthActivity) : View.OnClickListener {
    override fun onClick(v: View) = with(activity) {
        val username = username_et.text.toString()
        // An empty username never reaches the backend; otherwise the forgot request's message is
        // shown as a short toast, whatever its outcome.
        if (username.isEmpty()) showMessage(getString(R.string.auth_fill_fields))
        else viewModel.ask("auth/forgot", mapOf("username" to username)).observe(this) { showMessage(it.message) }
    }
}

/** Finishes with RESULT_OK once the profile is loaded, so the main screen refreshes its app data. */
class LoginObserver(val activity: AuthActivity) : Observer<ApiResult<*>> {
    override fun onChanged(value: ApiResult<*>) = activity.run { setResult(Activity.RESULT_OK); finish() }
}

/** The done button: reads the fields of the current mode and asks the backend. */
class DoneClickListener(val activity: AuthActivity) : View.OnClickListener {
    override fun onClick(v: View) = with(activity) {
        val username = "username" to username_et.text.toString()
        val pass = "password" to pass_et.text.toString()
        // Branch order decides the endpoint: signWithoutPass wins in either mode, and LOGIN is
        // tested before smsOpt, so a login never sends a phone; for example, REGISTER with smsOpt
        // sends username, email, password and phone.
        val (path, body) = when {
            appOptions.signWithoutPass -> "auth/otp" to mapOf("phone" to login_phone_et.text.toString())
            authMode == AuthMode.LOGIN -> "auth/login" to mapOf(username, pass)
            appOptions.smsOpt -> "auth/register" to mapOf(username, "email" to email_et.text.toString(), pass, "phone" to phone_et.text.toString())
            else -> "auth/register" to mapOf(username, "email" to email_et.text.toString(), pass)
        }
        // One empty value in the chosen body blocks the request, so in the smsOpt case an empty
        // phone also stops registration.
        if (body.values.any { it.isEmpty() }) showMessage(getString(R.string.auth_fill_fields))
        else {
            showProgress()
            viewModel.auth(path, body)
        }
    }
}

class SwitchStateListener(val activity: AuthActivity) : View.OnClickListener {
    override fun onClick(v: View) = with(activity) {
        // Flips between LOGIN and REGISTER; the email field is shown only while registering, and
        // the phone field follows it only when smsOpt is on.
        val register = authMode == AuthMode.LOGIN
        authMode = if (register) AuthMode.REGISTER else AuthMode.LOGIN
        val shown = if (register) View.VISIBLE else View.GONE
        email_input_lyt.visibility = shown
        if (appOptions.smsOpt) register_phone_input_lyt.visibility = shown
        done_btn_txt.setText(if (register) R.string.auth_register else R.string.auth_login)
        switch_state_btn.setText(if (register) R.string.auth_have_account else R.string.auth_create_account)
    }
}

class TermsListener(val activity: AuthActivity) : View.OnClickListener {
    /**
     * Opens appOptions.terms in whatever app handles ACTION_VIEW for that URI.
     */
    override fun onClick(v: View) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.appOptions.terms)))
}

/** Hands the device's push token to the backend; the send outlives the screen, which finishes right after login. */
class TokenCompleteListener(@Suppress("UNUSED_PARAMETER") activity: AuthActivity) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) CoroutineScope(Dispatchers.IO).launch { request { send("push-token", mapOf("token" to task.result)) } }
    }
}
