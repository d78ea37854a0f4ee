/*
 * Exercises the post detail screen and the screens it leads to: sections, links, favourites,
 * rating, related posts, info, episodes and opening by id. open fetches a post from the Server
 * with the app's own request helper and hands the Post to openPost on the current screen, then
 * waits until the detail fragment has a view. start does the same after a fresh startApp. Links
 * are checked through Robolectric's record of started activities, which opened reads.
 */
package ir.zendetro.studio.cinema

import android.content.Intent
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.cinema.client.app.base.BaseFragment
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.*
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DetailTest : TestBase() {
    private lateinit var main: MainActivity

    private fun open(id: Int): MovieDetailFragment {
        // runBlocking makes the fetch finish on the test thread, and data!! fails the test if the
        // server has no such post.
        val post = runBlocking { request { post(id) } }.data!!
        (shown(main) as BaseFragment).openPost(post)
        return await { (shown(main) as? MovieDetailFragment)?.takeIf { it.view != null } }
    }

    /**
     * id.also runs startApp first, because open needs main to be set.
     */
    private fun start(id: Int) = open(id.also { main = startApp() })

    /**
     * Searches whichever screen is shown at the moment, so after a navigation the same id resolves
     * in the new screen.
     */
    private fun <T : View> v(id: Int): T = shown(main).requireView().findViewById(id)

    private fun tap(id: Int) = shown(main).requireView().click(id)

    private fun row(rv: Int, i: Int) = await { v<RecyclerView>(rv).findViewHolderForAdapterPosition(i) }.itemView

    private fun text(id: Int) = v<TextView>(id).text.toString()

    /**
     * Takes the next started activity, asserts that it views a URL and returns that URL; each call
     * consumes one intent, so checking two links takes two calls.
     */
    private fun opened() = shadowOf(main).nextStartedActivity.run { assertEquals(Intent.ACTION_VIEW, action); dataString }

    @Test
    fun filmShowsEverySectionAndOpensItsLinks() {
        start(1)
        assertEquals("Inception", text(R.id.movie_persian_title))
        assertEquals("8.8", text(R.id.imdb_score_tv))
        assertTrue(text(R.id.movie_story_tv).contains("dreams"))
        // Post 1 lists its director as the first cast row and hides both the seasons list and the
        // like-rating layout.
        assertEquals("Christopher Nolan", (row(R.id.actors_rv, 0) as TextView).text)
        assertEquals(View.GONE, v<View>(R.id.seasons_rv).visibility)
        assertEquals(View.GONE, v<View>(R.id.like_rating_lyt).visibility)
        tap(R.id.expand_story_txt_btn)
        assertEquals(Int.MAX_VALUE, v<TextView>(R.id.movie_story_tv).maxLines)
        // The first download row and the watch button must both open the same file link.
        row(R.id.download_rv, 0).performClick()
        assertEquals("https://dl.example.com/inception-1080.mkv", opened())
        tap(R.id.watch_btn)
        assertEquals("https://dl.example.com/inception-1080.mkv", opened())
        row(R.id.actors_rv, 1).performClick()
        assertTrue(await { shown(main) is ActorDetailFragment })
    }

    @Test
    fun favouriteTogglesSurvivesReopeningAndIsListed() {
        login()
        start(1)
        // fav_btn becomes visible only after loading, so the test awaits it.
        val fav = await { v<View>(R.id.fav_btn).takeIf { it.visibility == View.VISIBLE } }
        assertFalse(fav.isSelected)
        fav.performClick()
        await { fav.isSelected }
        // The server now holds post 1 as the first favourite of the first user.
        assertEquals(1, Server.state().getAsJsonArray("users")[0].asJsonObject["favorites"].asJsonArray[0].asInt)
        main.onBackPressed()
        // After going back and reopening post 1, the button must show as selected again.
        open(1)
        await { v<View>(R.id.fav_btn).isSelected }
        main.navigateToFragment(R.id.action_global_favFragment, true)
        await { shown(main) is FavFragment }
        row(R.id.fav_rv, 0).performClick()
        assertEquals(1, await { (shown(main) as? MovieDetailFragment)?.movie }.id)
    }

    @Test
    fun favouriteNeedsLogin() {
        start(1)
        tap(R.id.fav_btn)
        // Without a login, the favourite button starts the auth activity instead.
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className.endsWith("AuthActivity"))
    }

    @Test
    fun ratingAndLikeAreStored() {
        start(1)
        val bar = v<RatingBar>(R.id.rate_bar)
        // Calls the listener directly with fromUser set to true, as a touch would, to give four
        // stars.
        bar.onRatingBarChangeListener.onRatingChanged(bar, 4f, true)
        tap(R.id.like_btn)
        // ratings may be absent at first, hence the safe calls. The rating and the like each add
        // one entry, and post 1's average becomes 4.0.
        await { Server.state()["ratings"]?.asJsonArray?.size() == 2 }
        assertEquals("4.0", Server.state().getAsJsonArray("posts")[0].asJsonObject["rateAverage"].asString)
        assertEquals("Your vote was saved", await { toast })
    }

    @Test
    fun relatedPostOpens() {
        start(1)
        row(R.id.related_movies_rv, 0).performClick()
        val other = await { (shown(main) as? MovieDetailFragment)?.movie?.takeIf { it.id != 1 } }
        // The opened post must differ from post 1, and its first category must be 1.
        assertEquals(1, other.category[0].id)
    }

    @Test
    fun infoListsTheTagsAndUnknown() {
        start(1)
        tap(R.id.movie_info_btn)
        await { shown(main) is MovieInfoFragment }
        assertEquals("Genre: Drama", text(R.id.genre_tv))
        // A missing age range is shown as unknown.
        assertEquals("Age: unknown", text(R.id.age_range_tv))
    }

    @Test
    fun episodeLinkOpensAndBadLinkIsRefused() {
        // Points the toolbar image at a path on the test server, so the episode screen's logo load
        // can be seen through Glide's target tag.
        Server.state().getAsJsonObject("options").add("toolbarImage", JsonParser.parseString("""{"url":"http://127.0.0.1:$port/logo.png"}"""))
        start(2)
        row(R.id.seasons_rv, 0).performClick()
        await { shown(main) is EpisodeDetailFragment }
        assertNotNull(v<View>(R.id.toolbar_logo).getTag(R.id.glide_custom_view_target_tag))
        tap(R.id.episode_play_btn)
        assertEquals("https://dl.example.com/dark-s1e1.mkv", opened())
        main.onBackPressed()
        await { shown(main) is MovieDetailFragment }
        // The link for episode 2 fails URL validation, so opening it shows the validation error
        // toast.
        row(R.id.seasons_rv, 1).performClick()
        await { (shown(main) as? EpisodeDetailFragment)?.episode?.name == "Episode 2" }
        row(R.id.download_rv, 0).performClick()
        assertEquals(main.getString(R.string.url_validation_error), toast)
    }

    @Test
    fun postOpenedByIdShowsTheSame() {
        // Opened by a posts notification, the detail screen loads post 1 itself, so the title is
        // awaited until it is not empty.
        main = startApp(bundleOf("target" to "posts", "target_id" to "1"))
        await { (shown(main) as? MovieDetailFragment)?.movie }
        assertEquals("Inception", await { text(R.id.movie_persian_title).ifEmpty { null } })
        (shown(main) as BaseFragment).openPost("99")
        // An unknown id ends in a toast.
        await { toast == "Post not found" }
    }
}
