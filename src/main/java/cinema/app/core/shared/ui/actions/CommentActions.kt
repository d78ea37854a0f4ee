/*
 * Listeners and observers for the comments screen, each holding the CommentsFragment and changing
 * its state directly. Loading a page sets comments, totalPages and isLoading, and a reaction
 * replaces one row. CommentSubmit posts a comment; through SubmitClickListener's callback it then
 * closes the sheet and reloads page 1 from scratch. DismissListener keeps bottomSheetDialog null
 * once the sheet is gone.
 */
package cinema.app.core.shared.ui.actions

import com.cinema.client.app.utils.showToastMessage
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cinema.app.core.shared.adapters.CommentAdapter
import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.fragments.CommentsFragment
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.base.FragmentBackListener

class AddCommentClickListener(val fragment: CommentsFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.showCommentSheet(null)
}

class BackClickListener(fragment: CommentsFragment) : FragmentBackListener(fragment)

class MenuClickListener(fragment: CommentsFragment) : MenuToggleListener(fragment)

class DismissListener(val fragment: CommentsFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // With the field cleared, the later bottomSheetDialog?.dismiss() after a send does nothing
        // for a sheet that is already closed.
        fragment.bottomSheetDialog = null
    }
}

class CommentsLoadObserver(val fragment: CommentsFragment, val isFirstLoad: Boolean) : Observer<Any> {
    override fun onChanged(value: Any): Unit = with(fragment) {
        val result = value as ApiResult<*>
        // isLoading is reset whether the load failed or not.
        isLoading = false
        if (result.error) {
            // On failure totalPages is set to currentPage, so the two compare equal.
            totalPages = currentPage
            requireContext().showToastMessage(result.message)
        } else {
            totalPages = result.totalPages
            // A first load replaces the list and later pages append to it; data must be a List.
            if (isFirstLoad) comments.clear()
            comments.addAll(result.data as List<Any>)
        }
        adapter?.refresh()
    }
}

// Once the backend accepts a reaction, the row shows the counts it answered.
open class ReactionObserver(private val adapter: CommentAdapter?, private val position: Int) : Observer<ApiResult<*>> {
    override fun onChanged(value: ApiResult<*>) {
        // App.instance supplies the toast context, since this observer holds no view or fragment;
        // null data leaves the row unchanged and skips the redraw.
        if (value.error) return App.instance.showToastMessage(value.message)
        adapter?.items?.set(position, value.data ?: return)
        shown()
    }

    open fun shown() {
        adapter?.notifyItemChanged(position)
    }
}

class ReactionResultObserver(f: CommentsFragment, position: Int) : ReactionObserver(f.adapter, position)

open class CommentSubmit(
    val content: EditText, val name: EditText, val email: EditText, val fragment: Fragment, val title: View,
    val progress: View, val parent: Comment?, val spoiler: CheckBox?, val postId: Int, val sent: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        val text = content.text.toString()
        // A blank comment shows a toast and sends nothing.
        if (text.isBlank()) return fragment.requireContext().showToastMessage(fragment.getString(R.string.comment_empty))
        title.visibility = View.GONE
        progress.visibility = View.VISIBLE
        val body = mapOf(
            "content" to text, "name" to name.text.toString(), "email" to email.text.toString(),
            "parent" to (parent?.commentID ?: "0"), "spoiler" to (spoiler?.isChecked == true)
        )
        // lifecycleScope ties the send to the fragment, so the views are reset only while the
        // fragment lives; sent runs only when the backend reports no error.
        fragment.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { request { send("posts/$postId/comments", body) } }
            title.visibility = View.VISIBLE
            progress.visibility = View.GONE
            fragment.requireContext().showToastMessage(result.message)
            if (!result.error) sent()
        }
    }
}

// On a replies screen a new comment answers the parent.
class SubmitClickListener(
    content: EditText, name: EditText, email: EditText, f: CommentsFragment,
    title: View, progress: View, parent: Comment?, spoiler: CheckBox
) : CommentSubmit(content, name, email, f, title, progress, parent ?: f.parentComment, spoiler, f.movie.id, {
    f.bottomSheetDialog?.dismiss()
    f.currentPage = 1
    f.loadComments(true)
})
