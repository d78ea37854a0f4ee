/*
 * Covers the main activity: the sliding menu, each drawer row, the request sheet, logout, logging
 * in during a session, the chat button, and search preselected by a notification. The drawer is a
 * RecyclerView whose rows item clicks by position. Logged out it has six rows, in order home,
 * categories, favourites, settings, share and request; logged in it adds a seventh, logout.
 * Actions that leave the activity are read back through started, which takes Robolectric's next
 * started intent.
 */
package ir.zendetro.studio.cinema

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Spinner
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.AuthActivity
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.activities.SettingsActivity
import ir.zendetro.studio.cinema.view.activities.SubPlansActivity
import ir.zendetro.studio.cinema.view.fragments.*
import ir.zendetro.studio.cinema.widget.CustomEditText
import ircinemathemescinema.appinostudio.sandbox.android.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainTest : TestBase() {
    private fun MainActivity.rows() = findViewById<RecyclerView>(R.id.drawer_items_rv)

    private fun MainActivity.item(i: Int) {
        // Waits until the row is bound, then idles so the screen change runs before the caller
        // checks.
        await { rows().findViewHolderForAdapterPosition(i) }.itemView.performClick()
        idle()
    }

    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun menuOpensAndClosesAndHomeListOpensAPost() {
        val main = startApp()
        main.click(R.id.home_menu_btn)
        assertTrue(main.slidingNav.isMenuOpened)
        // Opening the menu slides the content to the left, so the parent of the nav host has a
        // negative translationX.
        assertTrue((main.findViewById<View>(R.id.nav_host_fragment).parent as View).translationX < 0)
        main.click(R.id.close_menu_btn)
        assertTrue(main.slidingNav.isMenuClosed)
        val home = main.findViewById<RecyclerView>(R.id.home_rv)
        await { home.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        await { shown(main) is MovieDetailFragment }
    }

    @Test
    fun categoriesAndHome() {
        val main = startApp()
        main.item(1)
        assertTrue(shown(main) is CategoriesFragment)
        main.item(0)
        assertTrue(shown(main) is HomeFragment)
    }

    @Test
    fun favouritesAndAccountNeedLogin() {
        var main = startApp()
        assertEquals(6, main.rows().adapter!!.itemCount)
        // Logged out, favourites starts AuthActivity; after logging in and starting afresh, it
        // opens FavFragment instead.
        main.item(2)
        assertEquals(AuthActivity::class.java.name, main.started().component!!.className)
        login()
        main = startApp()
        main.item(2)
        assertTrue(shown(main) is FavFragment)
        main.click(R.id.my_account_btn)
        assertTrue(shown(main) is UserAccountFragment)
    }

    @Test
    fun settingsOpensAndGoesBack() {
        val main = startApp()
        main.item(3)
        // Robolectric does not launch started activities, so the recorded intent is replayed into
        // a new SettingsActivity.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, main.started()).setup().get()
        settings.findViewById<View>(R.id.settings_back_btn).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun shareSendsTheAppLink() {
        val main = startApp()
        main.item(4)
        val chooser = main.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text is wrapped in a chooser, so it is read from the inner intent's
        // EXTRA_TEXT.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("Get Cinema: https://example.com/app", text)
    }

    @Test
    fun movieRequestReachesTheBackendAndEmptyIsRefused() {
        login()
        val main = startApp()
        main.item(5)
        val sheet = main.requestDialog!!
        // Submitting empty content shows the error toast and keeps the sheet open. With text, the
        // sheet is cleared and the request is stored.
        sheet.findViewById<View>(R.id.submit_req_btn)!!.performClick()
        assertEquals(main.getString(R.string.main_request_empty), toast)
        sheet.findViewById<CustomEditText>(R.id.req_content_et)!!.setText("Heat 2")
        sheet.findViewById<View>(R.id.submit_req_btn)!!.performClick()
        await { main.requestDialog == null }
        assertEquals("Heat 2", Server.state().getAsJsonArray("requests")[0].asJsonObject["content"].asString)
        assertEquals("Your request was sent", toast)
    }

    @Test
    fun logoutTurnsTheMenuBack() {
        login()
        val main = startApp()
        // Waits for the user data, because the seventh row appears only once it has loaded.
        await { main.viewModel.userData.value }
        assertEquals(7, main.rows().adapter!!.itemCount)
        main.item(6)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The default of true makes this check fail if the key is missing, so a cleared IS_LOGIN
        // must really be stored as false.
        assertFalse(App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), true))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.login_btn).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.my_account_btn).visibility)
        assertEquals(6, main.rows().adapter!!.itemCount)
    }

    @Test
    fun loginInThisSessionRefreshesMenuAndProfile() {
        val main = startApp()
        main.click(R.id.login_btn)
        val auth = main.started()
        login()
        // Sends RESULT_OK back for the auth intent, as if the login screen had finished, and the
        // menu and profile must refresh without a restart.
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, null)
        await { main.appData!!.profileData }
        assertEquals(7, main.rows().adapter!!.itemCount)
        main.click(R.id.buy_sub_btn)
        val plans = main.started()
        assertEquals(SubPlansActivity::class.java.name, plans.component!!.className)
        // The plans screen receives the profile as a serializable extra.
        assertNotNull(plans.getSerializableExtra("profileData"))
    }

    @Test
    fun chatButtonOpensTheChatLink() {
        val main = startApp()
        main.click(R.id.chat_fab_btn)
        assertEquals("https://example.com/chat", main.started().dataString)
    }

    @Test
    fun catNotificationPreselectsSearchAndSearchOpensArchive() {
        // A cat notification with id 2 preselects position 2 of the category spinner. The genre
        // spinner is awaited until its three entries have loaded.
        val main = startApp(bundleOf("target" to "cat", "target_id" to "2"))
        val genre = main.findViewById<Spinner>(R.id.search_genre_sp)
        await { genre.count == 3 }
        assertEquals(2, main.findViewById<Spinner>(R.id.search_category_sp).selectedItemPosition)
        genre.setSelection(1)
        main.type(R.id.search_et, "he")
        main.click(R.id.search_btn)
        // The search builds GetPostsParams holding the text and one filter per spinner: term 2 for
        // category, and term 21 for the genre at position 1.
        val params = await { (shown(main) as? ArchiveFragment)?.arguments?.getSerializable("params") as GetPostsParams? }
        assertEquals("he", params.search)
        assertEquals(2, params.filters["category"]!!.termId)
        assertEquals(21, params.filters["cat_film_category"]!!.termId)
    }
}
