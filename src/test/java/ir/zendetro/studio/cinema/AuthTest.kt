/*
 * Robolectric tests of the auth screen against the test Server. They cover registering, password
 * and phone-only login, refusals, and the forgot-password and terms buttons. A success is judged
 * by loggedIn, which waits for the screen to finish and then checks its result, plus the login
 * flag and token in the app's preferences. Most tests open AuthActivity directly with the
 * backend's app data; one goes through the main menu and feeds the result back.
 */
package ir.zendetro.studio.cinema

import android.app.Activity
import android.content.Intent
import android.view.View
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.model.AppOptions
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.AuthActivity
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AuthTest : TestBase() {
    /**
     * By default the app data is fetched from the backend on the test thread. A test may pass its
     * own instead, such as options with signWithoutPass.
     */
    private fun open(data: ApplicationData = runBlocking { request { appData() } }.data!!) =
        Robolectric.buildActivity(AuthActivity::class.java, Intent().putExtra("appData", data)).setup().get()

    private fun users() = Server.state().getAsJsonArray("users").map { it.asJsonObject }

    private fun AuthActivity.loggedIn() {
        await { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertTrue(App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false))
        // The token only has to be non-empty; its value is not checked.
        assertNotEquals("", App.getPrefs().getString(PrefKey.AUTH_TOKEN.toString(), ""))
    }

    @Test
    fun registerFromTheMenuLogsIn() {
        val main = startApp()
        main.findViewById<View>(R.id.login_btn).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val auth = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        // Switching to register mode must show the email field.
        auth.click(R.id.switch_state_btn)
        assertEquals(View.VISIBLE, auth.findViewById<View>(R.id.email_input_lyt).visibility)
        auth.type(R.id.username_et, "sara")
        auth.type(R.id.email_et, "sara@example.com")
        auth.type(R.id.pass_et, "pw123")
        auth.click(R.id.done_btn)
        auth.loggedIn()
        // The server must hold the new user with the typed password, and a push token registered
        // for that user.
        assertEquals("pw123", users().single { it["username"].asString == "sara" }["password"].asString)
        await { Server.state().getAsJsonArray("pushTokens").any { it.asJsonObject["user"].asString == "sara" } }
        // Feeding RESULT_OK back to MainActivity makes it load the profile and show the account
        // button.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        await { main.appData!!.profileData }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.my_account_btn).visibility)
    }

    @Test
    fun loginWithPassword() {
        val auth = open()
        auth.type(R.id.username_et, "ali")
        auth.type(R.id.pass_et, "secret1")
        auth.click(R.id.done_btn)
        auth.loggedIn()
    }

    @Test
    fun wrongPasswordShowsBackendError() {
        val auth = open()
        auth.type(R.id.username_et, "ali")
        auth.type(R.id.pass_et, "nope")
        auth.click(R.id.done_btn)
        assertEquals("Wrong username or password", await { toast })
        // A refusal hides the progress indicator again and keeps the screen open.
        assertEquals(View.GONE, auth.findViewById<View>(R.id.btn_progress).visibility)
        assertFalse(auth.isFinishing)
    }

    @Test
    fun emptyFieldRefused() {
        val auth = open()
        auth.type(R.id.username_et, "ali")
        auth.click(R.id.done_btn)
        // With the password empty, the refusal is the app's own string, and it is read without
        // awaiting.
        assertEquals(auth.getString(R.string.auth_fill_fields), toast)
        assertEquals(View.GONE, auth.findViewById<View>(R.id.btn_progress).visibility)
    }

    @Test
    fun signWithoutPassUsesThePhoneAlone() {
        val auth = open(ApplicationData(AppOptions(signWithoutPass = true)))
        // signWithoutPass hides the password field; the phone number alone signs in and creates
        // the user on the server.
        assertEquals(View.GONE, auth.findViewById<View>(R.id.pass_input_lyt).visibility)
        auth.type(R.id.login_phone_et, "09121111111")
        auth.click(R.id.done_btn)
        auth.loggedIn()
        assertTrue(users().any { it["phone"].asString == "09121111111" })
    }

    @Test
    fun forgotPasswordSaysSo() {
        val auth = open()
        auth.type(R.id.username_et, "ali@example.com")
        auth.click(R.id.forgot_pass_btn)
        assertEquals("A reset link was sent to your email", await { toast })
    }

    @Test
    fun termsOpensTheTermsPage() {
        open().run {
            click(R.id.terms_btn)
            // The terms button starts an activity whose data is the terms address.
            assertEquals("https://example.com/terms", shadowOf(this).nextStartedActivity.dataString)
        }
    }
}
