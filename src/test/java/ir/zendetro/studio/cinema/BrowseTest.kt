/*
 * Drives the browsing screens through Robolectric: a category picked from the drawer, paging its
 * post grid by scrolling, search, sub-categories, screens opened from notification extras, and an
 * actor's page. Each test starts the app with startApp from TestBase and reaches a screen by
 * clicking rows it finds through findViewHolderForAdapterPosition. It then waits with await until
 * the shown fragment holds the expected items before it asserts. Further pages come only from the
 * scrolls made by toEnd, never from the first layout.
 */
package ir.zendetro.studio.cinema

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.*
import ircinemathemescinema.appinostudio.sandbox.android.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.Config

/** A short screen, so that a first page does not fill it and only scrolling asks for more. */
@Config(qualifiers = "w360dp-h400dp-xhdpi")
class BrowseTest : TestBase() {
    private fun View.list(id: Int) = findViewById<RecyclerView>(id)

    private fun RecyclerView.click(i: Int) {
        // Waits until row i is laid out and bound, because the adapter fills later and a missing
        // holder would be null. The idle afterwards lets the navigation or callback that the click
        // posts run before the caller looks.
        await { findViewHolderForAdapterPosition(i) }.itemView.performClick()
        idle()
    }

    /**
     * Scrolls 10000 pixels, far past any content here, so the last row is reached in one call;
     * RecyclerView stops at the end, and idle runs any load-more that the scroll triggers.
     */
    private fun RecyclerView.toEnd() = scrollBy(0, 10000).also { idle() }

    /**
     * Casts every item to Post, so it throws if a list holds any other row type.
     */
    private fun titles(items: List<Any>) = items.map { (it as Post).postTitle }

    /**
     * Waits for an ArchiveFragment holding exactly size items; the default of 4 is one full page,
     * so archive(8) waits until a second page has been appended.
     */
    private fun MainActivity.archive(size: Int = 4) = await { (shown(this) as? ArchiveFragment)?.takeIf { it.items.size == size } }

    /**
     * Reads the page number from the GetPostsParams the fragment received under the params
     * argument; the scroll test expects it to read 2 after the second page.
     */
    private fun ArchiveFragment.page() = (requireArguments().getSerializable("params") as GetPostsParams).page

    private fun ArchiveFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * Clicks the drawer's second row (categories), then the first category in its list, and
     * returns the activity with the archive once its first four posts have arrived.
     */
    private fun categories(): Pair<MainActivity, ArchiveFragment> {
        val main = startApp()
        main.findViewById<RecyclerView>(R.id.drawer_items_rv).click(1)
        // cats_rv belongs to the newly shown fragment, so its view is awaited rather than looked
        // up at once.
        await { shown(main).view?.list(R.id.cats_rv) }.click(0)
        return main to main.archive()
    }

    @Test
    fun categoryOpensItsGrid() {
        val (_, archive) = categories()
        assertEquals("Results for: Movies", archive.text(R.id.archive_title).text)
        assertEquals(listOf("Up", "Alien", "Heat", "Catch Me If You Can"), titles(archive.items))
    }

    @Test
    fun scrollingLoadsNextPagesAndStopsAfterTheLast() {
        val (main, archive) = categories()
        val grid = archive.requireView().list(R.id.archive_rv)
        // Lets the grid lay out its first page before the count is read.
        idle()
        assertEquals(4, grid.adapter!!.itemCount)
        // Reaching the end of a four-post page asks for page two, which archive(8) waits for.
        grid.toEnd()
        main.archive(8)
        // A scroll past the last page must add no rows and must not advance the page, so the grid
        // stays at 8 items and page 2.
        grid.toEnd()
        assertEquals(8, grid.adapter!!.itemCount)
        assertEquals(2, archive.page())
    }

    @Test
    fun searchShowsOnlyMatchingPosts() {
        val main = startApp()
        val search = main.searchFragment.requireView()
        // The expected result is the four posts whose titles contain the query, under a title that
        // quotes it.
        search.type(R.id.search_et, "an")
        search.click(R.id.search_btn)
        val archive = main.archive()
        assertEquals(listOf("Catch Me If You Can", "Shutter Island", "The Revenant", "Titanic"), titles(archive.items))
        assertEquals("Results for: an", archive.text(R.id.archive_title).text)
    }

    @Test
    fun subCategoryOpensItsOwnArchive() {
        val (main, archive) = categories()
        // The first sub-category opens its own archive of two posts, and that archive hides the
        // sub-category heading.
        archive.requireView().list(R.id.sub_categories_rv).click(0)
        val sub = main.archive(2)
        assertEquals(listOf("Heat", "The Revenant"), titles(sub.items))
        assertEquals("Results for: Action", sub.text(R.id.archive_title).text)
        assertEquals(View.GONE, sub.text(R.id.sub_cate_title).visibility)
    }

    /**
     * Starts the app as a notification would: target names the kind of screen and target_id the
     * item, both passed as strings in the launcher's intent extras.
     */
    private fun notified(target: String, id: String) = startApp(bundleOf("target" to target, "target_id" to id))

    @Test
    fun notificationsOpenTheirScreens() {
        // posts opens the detail screen and passes the id on as movieId; cat opens an archive with
        // its title and sub-category heading hidden; genres opens an archive filtered by that id;
        // ads leaves the home screen showing.
        var main = notified("posts", "3")
        assertEquals("3", await { shown(main) as? MovieDetailFragment }.requireArguments().getString("movieId"))
        val cat = notified("cat", "2").archive(1)
        assertEquals(listOf("Dark"), titles(cat.items))
        assertEquals(View.GONE, cat.text(R.id.archive_title).visibility)
        assertEquals(View.GONE, cat.text(R.id.sub_cate_title).visibility)
        assertEquals(listOf("Up", "Catch Me If You Can"), titles(notified("genres", "22").archive(2).items))
        main = notified("ads", "3")
        assertTrue(shown(main) is HomeFragment)
    }

    /**
     * Opens post 3 through a notification, then the first actor in its cast list, and returns once
     * ActorDetailFragment is shown.
     */
    private fun actor(): Pair<MainActivity, ActorDetailFragment> {
        val main = notified("posts", "3")
        await { shown(main).view?.list(R.id.actors_rv) }.click(0)
        return main to await { shown(main) as? ActorDetailFragment }
    }

    @Test
    fun actorMoviesPageAndStop() {
        val (_, actor) = actor()
        val grid = actor.requireView().list(R.id.actor_movies_rv)
        // Kept as one reference: the awaits below read its size, which is four after the first
        // page and five after the next.
        val items = (grid.adapter as ActorMoviesAdapter).items
        await { items.size == 4 }
        idle()
        assertEquals(4, grid.adapter!!.itemCount)
        // The actor's movies also page by scrolling: one scroll brings the fifth and last movie,
        // and a second scroll leaves the count at 5.
        grid.toEnd()
        await { items.size == 5 }
        grid.toEnd()
        assertEquals(5, grid.adapter!!.itemCount)
    }

    @Test
    fun descriptionExpandsAndCollapses() {
        val view = actor().second.requireView()
        val desc = view.findViewById<TextView>(R.id.actor_description_tv)
        assertEquals("An American actor and film producer.", desc.text)
        view.findViewById<View>(R.id.expand_actor_desc_btn).performClick()
        // Expanding lifts the line limit to Int.MAX_VALUE, and collapsing it again restores the
        // limit of 2.
        assertEquals(Int.MAX_VALUE, desc.maxLines)
        view.findViewById<View>(R.id.expand_actor_desc_btn).performClick()
        assertEquals(2, desc.maxLines)
    }

    @Test
    fun itemOpensFullListAndBackAndPostDetail() {
        val (main, actor) = actor()
        // The first movie row opens ActorAllMoviesListFragment as a child of the actor screen, not
        // through the navigation host, so the helper looks it up in childFragmentManager.
        val open = { actor.requireView().list(R.id.actor_movies_rv).click(0); await { actor.childFragmentManager.fragments.firstOrNull() as? ActorAllMoviesListFragment } }
        open()
        // Back must pop only that child and leave the actor screen shown.
        main.onBackPressed()
        idle()
        assertTrue(actor.childFragmentManager.fragments.isEmpty() && shown(main) === actor)
        // The child's root view is the RecyclerView itself. Once its five rows are in, the last
        // row opens the detail screen, which receives the Post under the movie argument.
        val list = open().requireView() as RecyclerView
        await { list.adapter!!.itemCount == 5 }
        list.click(4)
        val post = await { shown(main) as? MovieDetailFragment }.requireArguments().getSerializable("movie") as Post
        assertEquals("Inception", post.postTitle)
    }
}
