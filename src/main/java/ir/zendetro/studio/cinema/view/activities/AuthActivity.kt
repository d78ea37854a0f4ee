/*
 * Drives a login/register screen. onCreate reads ApplicationData from the launching intent's
 * "appData" extra and uses its options to decide which inputs are shown. Clicks and view-model
 * results go to listener and observer classes that each receive this activity. Those classes can
 * reach its public members, such as authMode, showProgress, hideProgress and handleAuthToken. The
 * view model is created before any observer attaches.
 */
package ir.zendetro.studio.cinema.view.activities

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.cinema.client.core.activities.auth.AuthResultCallback
import app.cinema.client.core.activities.auth.AuthResultObserver
import app.cinema.client.core.activities.auth.DoneClickListener
import app.cinema.client.core.activities.auth.ErrorObserver
import app.cinema.client.core.activities.auth.ForgotPassListener
import app.cinema.client.core.activities.auth.LoginObserver
import app.cinema.client.core.activities.auth.SwitchStateListener
import app.cinema.client.core.activities.auth.TermsListener
import app.cinema.client.core.activities.auth.TokenCompleteListener
import app.cinema.client.core.base.BaseActivity
import app.cinema.client.core.constants.PrefKey
import app.cinema.client.core.utils.load
import app.cinema.client.core.viewmodels.auth.AuthViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.AppOptions
import ir.zendetro.studio.cinema.model.ApplicationData
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.android.synthetic.main.activity_auth.*

class AuthActivity : BaseActivity() {

    // Starts as LOGIN and nothing in this class reassigns it; it is public, so the listeners
    // handed this activity can read or change it.
    var authMode = AuthMode.LOGIN

    enum class AuthMode {
        LOGIN, REGISTER
    }

    // Registered as a field initializer, so the launcher exists before the activity starts, as the
    // activity result API requires; AuthResultCallback receives each returned result.
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AuthResultCallback(this)
    )
    lateinit var appOptions: AppOptions
    lateinit var applicationData: ApplicationData
    lateinit var viewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        viewModel = ViewModelProvider(this).get(AuthViewModel::class.java)
        // The launching intent must carry "appData": a missing extra gives null, and the cast to
        // the non-null type then throws.
        applicationData = intent.extras?.get("appData") as ApplicationData
        appOptions = applicationData.options
        background_cover.load(this, backgroundDrawableRes = R.drawable.login_page_background)


        // With smsOpt on, the register form shows its phone field and the username hint widens to
        // accept a phone number.
        if(appOptions.smsOpt){
            register_phone_input_lyt.visibility = View.VISIBLE
            username_et.hint = getString(R.string.username_or_email_or_phone)
        }else
            register_phone_input_lyt.visibility = View.GONE

        // Passwordless sign-in hides the password, email, mode-switch and forgot-password
        // controls, shows the login phone field and relabels the done button; this runs after the
        // smsOpt block, so both options can apply together.
        if(appOptions.signWithoutPass){
            pass_input_lyt.visibility = View.GONE
            email_input_lyt.visibility = View.GONE
            login_phone_input_lyt.visibility = View.VISIBLE
            switch_state_lyt.visibility = View.GONE
            forgot_pass_btn.visibility = View.GONE
            done_btn_txt.text = getString(R.string.login_or_register)
        }

        switch_state_btn.setOnClickListener(SwitchStateListener(this))
        done_btn.setOnClickListener(DoneClickListener(this))
        forgot_pass_btn.setOnClickListener(ForgotPassListener(this))
        terms_btn.setOnClickListener(TermsListener(this))
        // Both observers are bound to this activity's lifecycle, so they only get updates while it
        // is active and are removed when it is destroyed.
        viewModel.authResult.observe(this, AuthResultObserver(this))
        viewModel.errorEvent.observe(this, ErrorObserver(this))
    }


    // Swaps the done button's label for a spinner; hideProgress reverses the swap, so each call
    // should be paired with it.
    fun showProgress() {
        btn_progress.visibility = View.VISIBLE
        done_btn_txt.visibility = View.GONE
    }

    fun hideProgress() {
        btn_progress.visibility = View.GONE
        done_btn_txt.visibility = View.VISIBLE
    }

    // Stores the token, marks the user as logged in and refreshes the push token before loading the login result
    fun handleAuthToken(value: String) {
        App.preferences().putString(PrefKey.AUTH_TOKEN.toString(), value)
        App.preferences().putBoolean(true, PrefKey.IS_LOGIN.toString())
        // The push-token fetch is asynchronous; TokenCompleteListener gets its result later, apart
        // from the login request below.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).token.addOnCompleteListener(TokenCompleteListener(this))

        val loginRequest = viewModel.sendLogin()

        // Each call to handleAuthToken makes a new request and attaches another LoginObserver,
        // bound to this activity's lifecycle.
        loginRequest.observe(this, LoginObserver(this))
    }
}
