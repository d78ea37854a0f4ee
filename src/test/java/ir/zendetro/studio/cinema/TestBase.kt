/*
 * Gives every app test one shared Server, the api.url property that points the app at it, a data
 * reset before each test, and helpers to run the main looper, wait on conditions, start the app,
 * log in and find the shown screen. Tests act on views, then call idle or await so that whatever
 * the action posted on the main looper runs before they check.
 */
package ir.zendetro.studio.cinema

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.LauncherActivity
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app against the backend stand-in, started once on a free port with src/test/resources/testdata.json
 * (user ali / secret1; post 1 a film with cast, director and links; post 2 a series; comments on post 1;
 * page size 4, comments page size 3). Every test starts from that data, logged out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class TestBase {
    companion object {
        /**
         * Read once from the test resources; the first start and every reset use this same text.
         */
        val data = TestBase::class.java.getResource("/testdata.json")!!.readText()

        /**
         * Port 0 lets the system choose a free port, which is read back below. It is a var so that
         * a test that stops the server can start a new one.
         */
        var server = Server.start(0, data)
        val port = server.address.port

        init {
            // Set in the companion's init, so the property exists before any test starts an
            // activity.
            System.setProperty("api.url", "http://127.0.0.1:$port/")
        }
    }

    @Before
    fun resetBackend() = Server.load(data)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until probe answers non-null (or true), failing after five seconds. */
    fun <T : Any> await(probe: () -> T?): T {
        // For example, a probe that first answers on its third pass returns after about two sleeps
        // of 10 ms, while one still null after five seconds fails with timed out.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            // A Boolean false counts as not yet, so probes may answer with a condition; any other
            // value, true included, is returned.
            probe()?.takeIf { it != false }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Starts the app the way Android does: the launcher, then the MainActivity it opens. */
    fun startApp(extras: Bundle? = null): MainActivity {
        // Any extras go into the launcher's intent, as a notification would put them.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, Intent().apply { extras?.let { putExtras(it) } }).setup().get()
        // Robolectric only records the intent the launcher starts, so the test awaits that intent
        // and builds MainActivity from it.
        val main = await { shadowOf(launcher).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, main).setup().get().also { idle() }
    }

    /** Logs in through the backend and stores the token as the app does. */
    fun login(username: String = "ali", password: String = "secret1") {
        // If the login is refused, data!! fails the test.
        val token = runBlocking { request { send("auth/login", mapOf("username" to username, "password" to password)) } }.data!!
        App.preferences().putString(PrefKey.AUTH_TOKEN.toString(), token)
        App.preferences().putBoolean(true, PrefKey.IS_LOGIN.toString())
    }

    /** Clicks the view with this id, then runs the main looper. */
    fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Only sets the text and, unlike click, does not idle.
     */
    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = window.decorView.click(id)

    fun Activity.type(id: Int, text: String) = window.decorView.type(id, text)

    /** The screen shown in the main activity's navigation host. */
    fun shown(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /**
     * The text of the most recent toast, which remains until another toast replaces it, so a check
     * can still match an earlier toast.
     */
    val toast: String? get() = ShadowToast.getTextOfLatestToast()?.toString()
}
