/*
 * Shows the first page of posts in a grid, using the display options held by MainActivity. The
 * posts live on the fragment, so they are fetched only while the list is empty. A failed load
 * leaves the list empty, so the next view retries it.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cinema.client.app.base.BaseFragment
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.utils.showToastMessage
import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The start screen: the newest posts; a tap opens the movie detail. */
class HomeFragment : BaseFragment() {
    /**
     * Survives view recreation, which the isEmpty check below relies on.
     */
    private val posts = ArrayList<Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        // The cast fails if the fragment is hosted by anything other than MainActivity.
        val main = requireActivity() as MainActivity
        val adapter = ActorMoviesAdapter(main, main.appData?.options, posts)
        adapter.onItemClick = { openPost(it as Post) }
        view.findViewById<RecyclerView>(R.id.home_rv).adapter = adapter
        view.findViewById<View>(R.id.home_menu_btn).setOnClickListener(MenuToggleListener(this))
        if (posts.isEmpty()) {
            // The loading state is shown only when a fetch actually starts.
            adapter.showLoading()
            lifecycleScope.launch {
                // GetPostsParams() asks for page 1 with no filters or search.
                val r = withContext(Dispatchers.IO) { request { posts(GetPostsParams()) } }
                posts.addAll(r.data ?: listOf())
                adapter.notifyDataSetChanged()
                // The adapter is notified even on error, and then the message is shown as a toast.
                if (r.error) main.showToastMessage(r.message)
            }
        }
        return view
    }
}
