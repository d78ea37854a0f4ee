/*
 * Keeps the detail screen's favorite flag, related posts and comments in LiveData fields that live
 * as long as the view model, and provides the coroutine bodies that fill them. The fetch tasks run
 * off the main thread and publish with postValue. FetchPostTask instead emits into a liveData
 * builder, so its result reaches only that builder's observers.
 */
package cinema.client.app.core.viewmodel.detail

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

class MovieDetailViewModel : ViewModel() {
    /**
     * JvmField exposes these as plain fields, so Java code reads them without getters.
     */
    @JvmField val favoriteState = MutableLiveData<Boolean>()
    @JvmField val relatedMovies = MutableLiveData<List<Post>>()
    @JvmField val comments = MutableLiveData<ApiResult<List<@JvmWildcard Comment>>>()
}

class FetchFavoriteStateTask(val vm: MovieDetailViewModel, val postId: Int, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Any outcome other than a data value of true, including an error or null, becomes false.
     */
    override suspend fun invoke(s: CoroutineScope) = vm.favoriteState.postValue(request { favorite(postId) }.data == true)
}

/** Posts of the category; the observer leaves out the shown post. */
class FetchRelatedMoviesTask(val category: Category, val vm: MovieDetailViewModel, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(s: CoroutineScope) {
        // Filters on the category's own taxonomy and id, so the request returns posts of that one
        // category.
        val params = GetPostsParams().apply { filters[category.taxonomy] = Filter(category.taxonomy, category.id) }
        // An error or missing data posts an empty list rather than nothing.
        vm.relatedMovies.postValue(request { posts(params) }.data.orEmpty())
    }
}

class FetchPostTask(vm: MovieDetailViewModel, val id: Int, c: Continuation<*>?) : suspend (LiveDataScope<ApiResult<Post>>) -> Unit {
    override suspend fun invoke(s: LiveDataScope<ApiResult<Post>>) = s.emit(request { post(id) })
}
