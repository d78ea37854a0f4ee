/*
 * Collects a cast member's posts by requesting pages one after another until the last page or an
 * error. Each page is appended to the grid as it arrives. The fetch is tied to the view's
 * lifecycle and starts only when nothing has been loaded yet.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.base.BaseFragment
import ir.zendetro.studio.cinema.model.Cast
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.request
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Every post of one cast member (all pages) in an opaque grid over the actor screen; a tap opens the post. */
class ActorAllMoviesListFragment(private val cast: Cast? = null) : BaseFragment() {
    /**
     * Kept on the fragment rather than the view, so a recreated view reuses the posts already
     * loaded.
     */
    private val items = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(requireContext()).apply {
            setBackgroundResource(R.color.background)
            layoutManager = GridLayoutManager(context, 2)
            adapter = ActorMoviesAdapter(context, null, items).also { a ->
                a.onItemClick = { openPost(it as Post) }
                // Without a cast nothing is fetched, and the grid stays empty.
                if (cast != null && items.isEmpty()) viewLifecycleOwner.lifecycleScope.launch {
                    val params = GetPostsParams().apply { filters[cast.taxonomy] = Filter(cast.taxonomy, cast.termId) }
                    var page = 0
                    // With totalPages 3 the loop asks for pages 1, 2 and 3. An error, or
                    // totalPages 0, stops it after the first request.
                    do {
                        // The pre-increment makes the first request ask for page 1.
                        params.page = ++page
                        val r = withContext(Dispatchers.IO) { request { posts(params) } }
                        items.addAll(r.data.orEmpty())
                        // Notifying after each page makes the grid grow page by page instead of
                        // waiting for the whole set.
                        a.notifyDataSetChanged()
                    } while (!r.error && page < r.totalPages)
                }
            }
        }
}
