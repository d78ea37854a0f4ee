/*
 * Checks comments on a post's detail screen and on the full comments screen against the test
 * Server, whose JSON the tests read back through stored. detail opens post 1 and waits for its
 * preview of three comments. comments then opens the full list, and settled waits until paging has
 * stopped on the last page. Rows are reached by child position: a row's first child is its text
 * and its second a group of buttons. In these tests button 0 likes, 1 dislikes, 2 opens a reply
 * sheet and 3 opens the replies. Writing a comment goes through a bottom sheet that send fills.
 */
package ir.zendetro.studio.cinema

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cinema.client.app.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.CommentsFragment
import ir.zendetro.studio.cinema.view.fragments.MovieDetailFragment
import ircinemathemescinema.appinostudio.sandbox.android.R
import org.junit.Assert.assertEquals
import org.junit.Test

class CommentsTest : TestBase() {
    /**
     * Set by detail and read by the other helpers, so detail or comments must run first in each
     * test.
     */
    private lateinit var main: MainActivity

    private fun detail(): MovieDetailFragment {
        main = startApp()
        (shown(main) as BaseFragment).openPost("1")
        // comments is null while the preview loads, so the safe call keeps the wait going until
        // three comments are there.
        return await { (shown(main) as? MovieDetailFragment)?.takeIf { it.comments?.size == 3 } }
    }

    private fun comments(): CommentsFragment {
        detail().rootView.findViewById<View>(R.id.all_comments_btn).performClick()
        return settled { shown(main) }
    }

    // A short list loads its next pages by itself until the last.
    private fun settled(screen: () -> Any?) = await { (screen() as? CommentsFragment)?.takeIf { !it.isLoading && it.currentPage == it.totalPages } }

    private fun texts(f: CommentsFragment) = f.comments.map { (it as Comment).commentContent }

    /**
     * Throws if row i is not bound yet, so callers reach it through settled or await first.
     */
    private fun row(root: View, i: Int) = root.findViewById<RecyclerView>(R.id.comments_rv).findViewHolderForAdapterPosition(i)!!.itemView as ViewGroup

    private fun button(root: View, i: Int, b: Int) = (row(root, i).getChildAt(1) as ViewGroup).getChildAt(b).performClick()

    private fun label(root: View, i: Int, b: Int) = ((row(root, i).getChildAt(1) as ViewGroup).getChildAt(b) as TextView).text.toString()

    private fun send(sheet: BottomSheetDialog?, content: String, name: String = "", email: String = "") {
        sheet!!.window!!.decorView.run {
            type(R.id.comment_content_et, content)
            type(R.id.name_et, name)
            type(R.id.email_et, email)
            click(R.id.add_cm_btn)
        }
    }

    /**
     * Finds a comment by commentID in the server's JSON, or null if it has not arrived yet; that
     * null is why callers poll it with await.
     */
    private fun stored(id: Int) = Server.state().getAsJsonArray("comments").map { it as JsonObject }.firstOrNull { it["commentID"].asInt == id }

    @Test
    fun pagesLoadUntilTheLast() {
        val f = comments()
        // There are five comments in pages of three, and settled has already waited for page two.
        // A call to onLoadMore past the last page leaves the page and the count unchanged.
        assertEquals(listOf("Classic.", "Seen it twice.", "The music!", "Too long.", "Great film!"), texts(f))
        // The header line joins the author and the date, then a newline and the content.
        assertEquals("Nima  06 Dec 2026 10:00\nClassic.", (row(f.rootView, 0).getChildAt(0) as TextView).text.toString())
        f.onLoadMore()
        idle()
        assertEquals(2, f.currentPage)
        assertEquals(5, f.comments.size)
    }

    @Test
    fun aLikeIsCounted() {
        val root = comments().rootView
        // Row 1 corresponds to stored comment 4. The label is awaited because the new count
        // arrives after the server answers.
        button(root, 1, 0)
        await { stored(4)!!["likes"].asInt == 1 }
        assertEquals("Like (1)", await { label(root, 1, 0).takeIf { it != "Like (0)" } })
    }

    @Test
    fun aReplyShowsUnderItsParentAndAGuestsNameAndEmailAreStored() {
        val f = comments()
        // Replies to row 0, which is stored comment 5. The new comment gets id 7 and keeps the
        // guest's name and email, with parent 5.
        button(f.rootView, 0, 2)
        send(f.bottomSheetDialog, "Me too", "Guest", "g@x.io")
        val c = await { stored(7) }
        assertEquals(listOf("Guest", "g@x.io", "5"), listOf("commentAuthor", "email", "parent").map { c[it].asString })
        // The sheet is cleared after sending and the list reloads before the replies button is
        // used.
        await { f.bottomSheetDialog == null }
        settled { f }
        button(f.rootView, 0, 3)
        // The replies screen is another CommentsFragment, so it is told apart from f by identity.
        val replies = settled { shown(main).takeIf { it != f } }
        assertEquals(listOf("Me too"), texts(replies))
    }

    @Test
    fun anEmptyCommentIsRefused() {
        val f = comments()
        f.rootView.findViewById<View>(R.id.add_comment_btn).performClick()
        // A blank body is refused in the app itself: the toast shows, and the server still holds
        // its six comments.
        send(f.bottomSheetDialog, " ", "Guest", "g@x.io")
        assertEquals("Write your comment first", toast)
        assertEquals(6, Server.state().getAsJsonArray("comments").size())
    }

    @Test
    fun theDetailPreviewLikesAndAdds() {
        // When logged in, the sheet needs only the content, and the author is taken from the
        // account.
        login()
        val d = detail()
        assertEquals("Classic.", (d.comments[0] as Comment).commentContent)
        button(d.rootView, 0, 1)
        await { stored(5)!!["dislikes"].asInt == 1 }
        assertEquals("Dislike (1)", await { label(d.rootView, 0, 1).takeIf { it != "Dislike (0)" } })
        d.rootView.findViewById<View>(R.id.insert_cm_btn).performClick()
        send(d.bottomSheetDialog, "Nice")
        assertEquals("Ali", await { stored(7) }["commentAuthor"].asString)
        await { toast == "Your comment was sent" }
        // The new comment is expected at the top of the preview.
        await { (d.comments[0] as Comment).commentContent == "Nice" }
    }
}
