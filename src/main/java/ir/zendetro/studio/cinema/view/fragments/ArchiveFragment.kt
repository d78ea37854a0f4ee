/*
 * Shows a paged grid of posts filtered by a search term or a category, above an optional row of
 * sub-categories. onCreate takes the activity-scoped view model first, because onCreateView reads
 * its appData. onCreateView reads the "params" and "category" arguments, sets the titles, and
 * wires the adapters and the click and scroll listeners to helper objects that receive this
 * fragment. It then starts the first load when items is empty. Scrolling calls onLoadMore, which
 * raises params.page up to maxPage and calls loadPosts; the flags, adapter and items are left
 * non-private for those helper objects.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.widget.CustomTextView
import ircinemathemescinema.appinostudio.sandbox.android.R

import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.adapters.SubCategoryAdapter
import ir.zendetro.studio.cinema.base.BaseFragment
import ir.zendetro.studio.cinema.listeners.LoadMoreListener
import ir.zendetro.studio.cinema.utils.InfiniteScrollListener
import ir.zendetro.studio.cinema.ui.callbacks.ArchiveItemClickListener
import ir.zendetro.studio.cinema.ui.callbacks.ArchiveSpanLookup
import ir.zendetro.studio.cinema.ui.callbacks.BackClickListener
import ir.zendetro.studio.cinema.ui.callbacks.CategoryClickListener
import ir.zendetro.studio.cinema.ui.callbacks.MainOptionsObserver
import ir.zendetro.studio.cinema.ui.callbacks.MenuClickListener
import ir.zendetro.studio.cinema.ui.callbacks.PostsObserver
import ir.zendetro.studio.cinema.ui.callbacks.SearchClickListener
import cinema.app.core.shared.viewmodel.main.ContentViewModel as MainActivityViewModel
import ir.zendetro.studio.cinema.viewmodel.archive.ArchiveViewModel

class ArchiveFragment : BaseFragment(), LoadMoreListener {

    private lateinit var rootView: View
    private lateinit var mainActivityViewModel: MainActivityViewModel
    /**
     * viewModels() scopes ArchiveViewModel to this fragment, while mainActivityViewModel comes
     * from the activity so its appData is shared.
     */
    private val viewModel: ArchiveViewModel by viewModels()
    /**
     * The same params object is reused for every request; onLoadMore changes its page in place
     * before each later load.
     */
    private var params: GetPostsParams? = null

    var adapter: ActorMoviesAdapter? = null
    private var subCategoryAdapter: SubCategoryAdapter? = null
    /**
     * isLoading is set true by loadPosts, and onLoadMore does nothing while it is true or while
     * hasMore is false.
     */
    var isLoading = false
    var hasMore = true
    /**
     * While maxPage stays 0, the page check in onLoadMore is false for any page of at least 0, so
     * no further page is requested.
     */
    var maxPage = 0
    private var category: Category? = null

    /**
     * Cleared in onDestroyView so that views of a destroyed layout are not handed out again.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    // Looks up a view of the fragment's layout, caching found views by id.
    private fun getCachedView(id: Int): View? {
        // Misses are not cached, so a null from findViewById is retried on the next call; before
        // onCreateView returns, this.view is null and every lookup returns null.
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * items is the adapter's list and lives as long as the fragment, so a recreated view keeps its
     * posts and skips the first load.
     */
    var items: MutableList<Any> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_archive, container, false)

        // params and its search are required; the category may be null (a notification passes
        // none), which hides its title and sub row. A non-empty search takes the title before the
        // category name.
        params = arguments?.getSerializable("params") as GetPostsParams?
        category = arguments?.getSerializable("category") as Category?

        if (params?.search!!.isNotEmpty()) {
            rootView.findViewById<CustomTextView>(R.id.archive_title).visibility = View.VISIBLE
            rootView.findViewById<CustomTextView>(R.id.archive_title).text = getString(
                R.string.search_result_hint_format,
                params?.search
            )
        } else if (!category?.name.isNullOrEmpty()) {
            rootView.findViewById<CustomTextView>(R.id.archive_title).visibility = View.VISIBLE
            rootView.findViewById<CustomTextView>(R.id.archive_title).text = getString(
                R.string.search_result_hint_format,
                category!!.name
            )
        } else {
            rootView.findViewById<CustomTextView>(R.id.archive_title).visibility = View.GONE
        }

        // A null category counts as empty here, so the sub-category title is hidden.
        if (!category?.sub.isNullOrEmpty()) {
            rootView.findViewById<CustomTextView>(R.id.sub_cate_title).visibility = View.VISIBLE
        } else {
            rootView.findViewById<CustomTextView>(R.id.sub_cate_title).visibility = View.GONE
        }

        // This value may still be null, which gives the adapter null options; MainOptionsObserver
        // below receives later values.
        val data = mainActivityViewModel.appData.value

        adapter = ActorMoviesAdapter(requireContext(), data?.options, items)
        subCategoryAdapter = SubCategoryAdapter(requireContext(), category?.sub)
        subCategoryAdapter?.categoryClickListener = CategoryClickListener(this)
        adapter?.itemClickListener = ArchiveItemClickListener(this)

        // archive_rv must have a GridLayoutManager from the layout, or the cast below throws;
        // ArchiveSpanLookup decides each item's span.
        rootView.findViewById<RecyclerView>(R.id.archive_rv).adapter = adapter
        rootView.findViewById<RecyclerView>(R.id.sub_categories_rv).adapter = subCategoryAdapter
        ((rootView.findViewById<RecyclerView>(R.id.archive_rv)).layoutManager as GridLayoutManager).spanSizeLookup =
            ArchiveSpanLookup(this)
        rootView.findViewById<ImageButton>(R.id.back_btn).setOnClickListener(BackClickListener(this))
        rootView.findViewById<ImageButton>(R.id.search_btn)
            .setOnClickListener(SearchClickListener(this))
        rootView.findViewById<ImageButton>(R.id.menu_btn).setOnClickListener(MenuClickListener(this))

        (rootView.findViewById<RecyclerView>(R.id.archive_rv))?.addOnScrollListener(InfiniteScrollListener(this))

        // Bound to viewLifecycleOwner, so the observer stops with the view rather than the
        // fragment.
        mainActivityViewModel.appData.observe(viewLifecycleOwner, MainOptionsObserver(this))

        // With 12 posts already in items, no request is made; with 0, loadPosts(true) fetches the
        // first page.
        if (items.size <= 0) {
            loadPosts(true)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads appData from this instance.
        mainActivityViewModel = ViewModelProvider(requireActivity()).get(MainActivityViewModel::class.java)
    }


    override fun onLoadMore() {

        // Stops a second request from starting while one is pending or after the last page.
        if (isLoading || !hasMore) {
            return
        }

        // The page advances only while it is below maxPage; with page 2 and maxPage 3 the next
        // request asks for page 3.
        if (params?.page!! < maxPage) {
            params?.let { it.page = it.page!! + 1 }
            adapter?.showLoading()
            loadPosts(false)

        } else {
            return
        }
    }

    /**
     * load is true only for the first request from onCreateView; it skips the loading row here and
     * is passed to PostsObserver.
     */
    private fun loadPosts(load: Boolean) {
        isLoading = true
        rootView.findViewById<RecyclerView>(R.id.archive_rv).visibility = View.VISIBLE

        if (!load && adapter != null) {
            adapter?.showLoading()
        }
        params?.let {
            // Each call observes whatever getPosts returns for the current params, adding a new
            // observer bound to the view's lifecycle.
            val posts = viewModel.getPosts(it)
            posts.observe(viewLifecycleOwner, PostsObserver(this, load))
        }
    }
}
