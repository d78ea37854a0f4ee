package cinema.app.core.shared.listeners

interface LoadMoreListener {
    fun onLoadMore()
}
