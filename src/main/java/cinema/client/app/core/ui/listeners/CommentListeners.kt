/*
 * Wires the movie detail screen's comment section. Adapter callbacks send likes and dislikes, open
 * the reply sheet or open the comments screen. CommentsObserver copies the view model's comment
 * list into the fragment's list and refreshes the adapter. CommentActionObserver writes that list
 * back to the view model after a reaction is shown, and that write runs CommentsObserver again.
 * The add-comment sheet's submit dismisses the sheet and refetches comments, and bottomSheetDialog
 * is cleared on dismiss.
 */
package cinema.client.app.core.ui.listeners

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import cinema.app.core.shared.adapters.CommentAdapter
import cinema.app.core.shared.ui.actions.CommentSubmit
import cinema.app.core.shared.ui.actions.ReactionObserver
import cinema.client.app.core.constants.CommentAction
import cinema.client.app.core.viewmodel.detail.FetchCommentsTask
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.view.fragments.MovieDetailFragment
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every navigation to the comments screen carries the current movie under "movie"; extra pairs,
 * such as "parent", are added after it in the bundle.
 */
private fun MovieDetailFragment.openComments(vararg args: Pair<String, Any?>) =
    NavHostFragment.findNavController(this).navigate(R.id.action_global_commentsFragment, bundleOf("movie" to movie, *args))

class CommentActionListener(val fragment: MovieDetailFragment) : CommentAdapter.Listener {
    override fun onLike(commentId: String, position: Int) =
        MovieDetailFragment.sendCommentAction(fragment, commentId, CommentAction.LIKE, position)

    override fun onDislike(commentId: String, position: Int) =
        MovieDetailFragment.sendCommentAction(fragment, commentId, CommentAction.DISLIKE, position)

    override fun onReply(comment: Comment, position: Int) = fragment.showAddCommentSheet(comment)

    override fun onOpenReplies(comment: Comment, position: Int) = fragment.openComments("parent" to comment)
}

// The view model keeps the new counts for the next time the screen shows; its observer redraws the list.
class CommentActionObserver(val f: MovieDetailFragment, position: Int) : ReactionObserver(f.commentsAdapter, position) {
    override fun shown() {
        // filterIsInstance keeps only Comment entries, so any other kind of row in the fragment's
        // list is left out; only data is set on the result.
        f.viewModel.comments.value = ApiResult(data = f.comments.filterIsInstance<Comment>())
    }
}

class CommentsObserver(val fragment: MovieDetailFragment) : Observer<ApiResult<List<Comment>>> {
    override fun onChanged(value: ApiResult<List<Comment>>) {
        // Clearing first makes each emission replace the list rather than append to it; null data
        // gives an empty list.
        fragment.comments.clear()
        fragment.comments.addAll(value.data.orEmpty())
        fragment.commentsAdapter.refresh()
    }
}

class AllCommentsClickListener(val fragment: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.openComments()
}

class InsertCommentClickListener(val fragment: MovieDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.showAddCommentSheet(null)
}

class SheetDismissListener(val fragment: MovieDetailFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Dropping the reference makes the submit callback's safe-call dismiss do nothing once the
        // sheet is gone.
        fragment.bottomSheetDialog = null
    }
}

/**
 * Posts a new comment, or a reply when parent is set; the trailing lambda, run by CommentSubmit,
 * dismisses the sheet and reloads the movie's comments on the IO dispatcher, and the result
 * reaches CommentsObserver through viewModel.comments.
 */
class AddCommentClickListener(
    content: EditText, name: EditText, email: EditText, f: MovieDetailFragment,
    title: View, progress: View, parent: Comment?
) : CommentSubmit(content, name, email, f, title, progress, parent, null, f.movie.id, {
    f.bottomSheetDialog?.dismiss()
    f.viewModel.viewModelScope.launch(Dispatchers.IO, block = FetchCommentsTask(f.viewModel, f.movie.id, null))
})
