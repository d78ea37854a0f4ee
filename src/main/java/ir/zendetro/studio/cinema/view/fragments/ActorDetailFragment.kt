/*
 * Shows an actor's page: the name, an optional expandable description, a cover image, a toolbar
 * logo from the shared application data and a paged grid of the actor's posts. onCreate must run
 * first, since it sets the activity-scoped ContentViewModel that onCreateView reads.
 * loadCastMovies puts the actor's taxonomy filter into the reused postsParams and observes the
 * ViewModel's result, which either replaces or extends `items`, the list the adapter displays.
 * InfiniteScrollListener calls loadNextPage, which raises the page number only while no request is
 * pending, no failure has occurred and pages remain.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Space

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import ir.zendetro.studio.cinema.adapter.ActorMoviesAdapter
import ir.zendetro.studio.cinema.base.BaseFragment
import ir.zendetro.studio.cinema.interfaces.LoadMoreListener
import ir.zendetro.studio.cinema.listener.InfiniteScrollListener
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Cast
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.view.activities.MainActivity
import cinema.app.core.shared.utils.ViewUtils
import cinema.app.core.shared.viewmodel.main.ContentViewModel
import ir.zendetro.studio.cinema.viewmodel.fragments.ActorDetailViewModel
import ir.zendetro.studio.cinema.widget.CustomButton
import ir.zendetro.studio.cinema.widget.CustomTextView

import ircinemathemescinema.appinostudio.sandbox.android.R

/**
 * Implements LoadMoreListener so that InfiniteScrollListener can ask it for the next page.
 */
class ActorDetailFragment : BaseFragment(), LoadMoreListener {
    private val actorViewModel: ActorDetailViewModel by viewModels()
    /**
     * This ViewModel is scoped to the host activity, so its application data is shared with that
     * activity.
     */
    private lateinit var mainActivityViewModel: ContentViewModel
    private lateinit var cast: Cast
    private var applicationData: ApplicationData? = null
    private lateinit var rootView: View
    private var moviesAdapter: ActorMoviesAdapter? = null
    /**
     * The adapter holds this list by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private var items: MutableList<Any> = ArrayList()
    private var postsParams: GetPostsParams = GetPostsParams()
    /**
     * Set to true when a request starts and to false when its result arrives, which blocks
     * loadNextPage in between.
     */
    private var filterApplied = false
    /**
     * Cleared by the first error or non-list response, and nothing sets it back, so paging stops
     * for good.
     */
    private var canLoadMore = true
    /**
     * Holds the page count from the last successful response, and its starting value of 0 blocks
     * paging until a response arrives.
     */
    private var totalPages = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_actor_detail, container, false)

        applicationData = mainActivityViewModel.applicationData.value
        // The "actor" argument must be present, because the non-null cast throws otherwise.
        cast = arguments?.getSerializable("actor") as Cast
        rootView.findViewById<CustomTextView>(R.id.actor_name_tv).text = cast.name

        // A non-empty description shows the description block and hides the spacer, and an empty
        // one does the reverse.
        if (cast.description.isNotEmpty()) {
            rootView.findViewById<CustomTextView>(R.id.actor_description_tv).text =
                cast.description
            rootView.findViewById<Space>(R.id.description_fake_space).visibility = View.GONE
            rootView.findViewById<CustomTextView>(R.id.actor_description_tv).visibility =
                View.VISIBLE
            rootView.findViewById<RelativeLayout>(R.id.actor_desc_lyt).visibility = View.VISIBLE
        } else {
            rootView.findViewById<RelativeLayout>(R.id.actor_desc_lyt).visibility = View.GONE
            rootView.findViewById<CustomTextView>(R.id.actor_description_tv).visibility = View.GONE
            rootView.findViewById<Space>(R.id.description_fake_space).visibility = View.VISIBLE
        }

        ViewUtils.loadImage(
            rootView.findViewById<AppCompatImageView>(R.id.cover_img),
            requireContext(),
            cast.image
        )

        // The logo loads only when the application data, its options and the toolbar image are all
        // non-null.
        applicationData?.options?.toolbarImage?.let {
            com.bumptech.glide.Glide.with(requireContext())
                .load(it.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(rootView.findViewById<AppCompatImageView>(R.id.toolbar_logo))
        }

        moviesAdapter = ActorMoviesAdapter(requireContext(), applicationData?.options, items).apply {
            // A click on any item opens this actor's full movie list in a child fragment and adds
            // it to the back stack, whichever item was tapped.
            onItemClick = {
                childFragmentManager.beginTransaction()
                    .add(
                        R.id.fragment_container,
                        ActorAllMoviesListFragment(cast)
                    )
                    .addToBackStack("movie")
                    .commit()
            }
        }

        rootView.findViewById<RecyclerView>(R.id.actor_movies_rv).adapter = moviesAdapter
        (rootView.findViewById<RecyclerView>(R.id.actor_movies_rv).layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                // Items of view type 1 take one span, and every other view type takes two; the
                // RecyclerView must already have a GridLayoutManager, or the cast above throws.
                override fun getSpanSize(position: Int): Int =
                    if (moviesAdapter!!.getItemViewType(position) == 1) 1 else 2
            }

        rootView.findViewById<CustomButton>(R.id.expand_actor_desc_btn).setOnClickListener {
            rootView.findViewById<CustomTextView>(R.id.actor_description_tv).apply {
                // At MAX_VALUE the text is expanded, so a tap collapses it to 2 lines; otherwise a
                // tap expands it, and either way the button label switches between its two texts.
                if (maxLines == Integer.MAX_VALUE) {
                    maxLines = 2
                    rootView.findViewById<CustomButton>(R.id.expand_actor_desc_btn).text = "بیشتر"
                } else {
                    maxLines = Integer.MAX_VALUE
                    rootView.findViewById<CustomButton>(R.id.expand_actor_desc_btn).text = "کمتر"
                }
            }
        }

        rootView.findViewById<AppCompatImageButton>(R.id.back_btn).setOnClickListener {
            activity?.onBackPressed()
        }

        // The host activity must be MainActivity, or the cast throws.
        rootView.findViewById<ImageButton>(R.id.toolbar_menu_btn).setOnClickListener {
            (activity as MainActivity).toggle()
        }

        rootView.findViewById<RecyclerView>(R.id.actor_movies_rv)?.addOnScrollListener(
            InfiniteScrollListener(this)
        )

        // Loads only when `items` is empty, so a recreated view keeps the items already loaded
        // instead of fetching them again.
        if (items.size <= 0)
            loadCastMovies(true)

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivityViewModel = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java)
    }

    fun loadCastMovies(clean: Boolean) {
        // The filter is keyed by taxonomy, so repeated calls overwrite the same entry rather than
        // adding new ones.
        postsParams.filters[cast.taxonomy] = Filter(cast.taxonomy, cast.termId)
        filterApplied = true
        rootView.findViewById<RecyclerView>(R.id.actor_movies_rv).visibility = View.VISIBLE

        // Later pages show the adapter's loading indicator, while a clean load does not.
        if (!clean) moviesAdapter?.showLoading()

        actorViewModel.getPosts(postsParams)
            .observe(viewLifecycleOwner, Observer {
                filterApplied = false
                // A clean load replaces the list, and a paged load appends to it; for example, 20
                // items plus a page of 20 gives 40.
                if (clean) items.clear()
                if (!it.error && it.data is List<*>) {
                    items.addAll(it.data as List<Any>)
                    totalPages = it.totalPages
                } else {
                    // A failed page keeps the items already shown but stops any further paging.
                    canLoadMore = false
                }
                moviesAdapter?.notifyDataSetChanged()
            })
    }

    override fun loadNextPage() {
        // postsParams.page must be non-null here. For example, with totalPages 3 and page 3 the
        // check fails, so page 4 is never requested.
        if (!filterApplied && canLoadMore && postsParams.page!! < totalPages) {
            // The page is raised before the request, so loadCastMovies sends the new page number
            // inside postsParams.
            postsParams.page = postsParams.page!! + 1
            moviesAdapter?.showLoading()
            loadCastMovies(false)
        }
    }
}
