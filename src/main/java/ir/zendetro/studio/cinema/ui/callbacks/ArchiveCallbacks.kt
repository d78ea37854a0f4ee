/*
 * Listeners, observers and span rules that ArchiveFragment wires up; each holds the fragment and
 * writes straight into its state. PostsObserver is where paging meets: it fills items and sets
 * maxPage, hasMore and isLoading, which the fragment reads before asking for another page.
 * CategoryOpener builds a one-filter query and hands it to MainActivity.
 */
package ir.zendetro.studio.cinema.ui.callbacks

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.ArchiveFragment
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.base.FragmentBackListener

class ArchiveItemClickListener(private val f: ArchiveFragment) : (Any) -> Unit {
    /**
     * Items must be Posts; any other item fails the cast.
     */
    override fun invoke(item: Any) = f.openPost(item as Post)
}

class ArchiveSpanLookup(private val f: ArchiveFragment) : GridLayoutManager.SpanSizeLookup() {
    /**
     * View type 1 takes one span and every other row takes two. Before the adapter exists, every
     * position gets two.
     */
    override fun getSpanSize(position: Int) = if (f.adapter?.getItemViewType(position) == 1) 1 else 2
}

class BackClickListener(f: ArchiveFragment) : FragmentBackListener(f)

/** Opens the archive of a category (filtered by its term) through MainActivity.openArchive. */
open class CategoryOpener(private val f: Fragment) : (Category) -> Unit {
    /**
     * Category(id = 5, taxonomy "category") becomes a page-1 query with filters["category"] =
     * Filter("category", 5). requireActivity throws if the fragment is detached.
     */
    override fun invoke(c: Category) = (f.requireActivity() as MainActivity)
        .openArchive(GetPostsParams().apply { filters[c.taxonomy] = Filter(c.taxonomy, c.id) }, c)
}

/** From an archive, openArchive takes action_archiveFragment_self. */
class CategoryClickListener(f: ArchiveFragment) : CategoryOpener(f)

class MainOptionsObserver(private val f: ArchiveFragment) : Observer<ApplicationData?> {
    override fun onChanged(value: ApplicationData?) {
        // Null data clears the adapter's options rather than keeping the old ones.
        f.adapter?.options = value?.options
    }
}

class MenuClickListener(f: ArchiveFragment) : MenuToggleListener(f)

/** The search panel sits in the sliding menu. */
typealias SearchClickListener = MenuClickListener

/** load=true replaces the items; paging ends on an error (the page check ends it after the last page). */
class PostsObserver(private val f: ArchiveFragment, private val load: Boolean) : Observer<ApiResult<List<Post>>> {
    override fun onChanged(value: ApiResult<List<Post>>) {
        // Clearing before adding makes a first load replace the list, while later pages append. An
        // error adds nothing, since its data is null, and sets hasMore to false so no further page
        // is asked for. isLoading is reset in every case.
        if (load) f.items.clear()
        f.items.addAll(value.data.orEmpty())
        f.maxPage = value.totalPages
        f.hasMore = !value.error
        f.isLoading = false
        f.adapter?.notifyDataSetChanged()
    }
}
