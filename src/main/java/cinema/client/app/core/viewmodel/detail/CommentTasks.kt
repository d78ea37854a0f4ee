/*
 * Coroutine bodies written as suspend-function classes. One loads a post's comments into the view
 * model's LiveData. The other sends a like or dislike and emits the reply into a liveData
 * builder's scope.
 */
package cinema.client.app.core.viewmodel.detail

import androidx.lifecycle.LiveDataScope
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.networkModels.CommentActionBody
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class FetchCommentsTask(val vm: MovieDetailViewModel, val postId: Int, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * postValue allows this to run off the main thread; if several values arrive before the main
     * thread takes them, the last one wins.
     */
    override suspend fun invoke(scope: CoroutineScope) = vm.comments.postValue(request { comments(postId, 1, 0) })
}

class SendCommentActionTask(
    val vm: MovieDetailViewModel, val body: CommentActionBody, val position: Int, c: Continuation<*>?
) : suspend (LiveDataScope<@JvmSuppressWildcards ApiResult<Comment>>) -> Unit {
    /**
     * emit hands the result to the observers of the LiveData built from this block.
     */
    override suspend fun invoke(scope: LiveDataScope<ApiResult<Comment>>) = scope.emit(request { commentAction(body) })
}
