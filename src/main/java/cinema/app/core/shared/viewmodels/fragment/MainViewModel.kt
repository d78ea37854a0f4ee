/*
 * Comment network calls: fetchCommentsPage posts its answer into the caller's LiveData, while
 * postReaction returns its answer to the suspended caller.
 */
package cinema.app.core.shared.viewmodels.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.zendetro.studio.cinema.network.networkModels.CommentActionBody
import ir.zendetro.studio.cinema.network.request

class MainViewModel : ViewModel() {
    suspend fun fetchCommentsPage(movieId: Int, page: Int, parent: Int, result: MutableLiveData<Any>) =
        result.postValue(request { comments(movieId, page, parent) })

    suspend fun postReaction(body: CommentActionBody, position: Int) = request { commentAction(body) }
}
