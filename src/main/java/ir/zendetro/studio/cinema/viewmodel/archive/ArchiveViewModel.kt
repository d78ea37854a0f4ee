/*
 * getPosts returns a fresh LiveData that requests the posts once on the IO dispatcher when
 * observed. params is read when the block runs, so any change made to it before then is what gets
 * sent.
 */
package ir.zendetro.studio.cinema.viewmodel.archive

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.Dispatchers

class ArchiveViewModel : ViewModel() {
    fun getPosts(params: GetPostsParams): LiveData<ApiResult<List<Post>>> = liveData(Dispatchers.IO) { emit(request { posts(params) }) }
}
