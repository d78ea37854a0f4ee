/*
 * Checks the launcher's start-up against the test Server. With the server up, the main activity
 * receives the options and the logged-in profile. With the server stopped, the launcher reports
 * the failure and starts nothing.
 */
package ir.zendetro.studio.cinema

import android.widget.TextView
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.LauncherActivity
import ircinemathemescinema.appinostudio.sandbox.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LauncherTest : TestBase() {

    @Test
    fun startOpensMainWithTheBackendsAppDataAndProfile() {
        login()
        val main = startApp()
        assertEquals("https://example.com/app", main.appData!!.options.shareApp)
        assertEquals("Ali", main.viewModel.appData.value!!.profileData!!.firstName)
    }

    @Test
    fun anUnreachableBackendIsReportedOnTheLaunchersScreen() {
        server.stop(0)
        try {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            await { launcher.findViewById<TextView>(R.id.launcher_status).text.startsWith("Cannot reach") }
            assertNull(shadowOf(launcher).nextStartedActivity)
        } finally {
            // The server is restarted on the same port in finally, because it lives in TestBase's
            // companion and later tests reuse it.
            server = Server.start(port, data)
        }
    }
}
