package cinema.app.core.shared.scroll

import androidx.recyclerview.widget.RecyclerView
import cinema.app.core.shared.listeners.LoadMoreListener

// Also called after a layout, so a short list fills the screen.
class InfiniteScrollListener(val listener: LoadMoreListener) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        if (!rv.canScrollVertically(1)) listener.onLoadMore()
    }
}
