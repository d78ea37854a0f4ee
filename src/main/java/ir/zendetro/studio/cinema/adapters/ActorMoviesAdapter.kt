/*
 * Shows posts in a list that may end with a loading row. showLoading records the current item
 * count, and while the list still has that size one extra row is reported. As soon as items grows
 * or shrinks, the extra row disappears without any further call. A tap on a post goes to both
 * click callbacks.
 */
package ir.zendetro.studio.cinema.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cinema.app.core.shared.utils.loadImage
import ir.zendetro.studio.cinema.model.AppOptions
import ir.zendetro.studio.cinema.model.Post
import ircinemathemescinema.appinostudio.sandbox.android.R

/** A grid of posts (view type 1); while the next page loads, a loading row (type 0) ends it until the items grow. */
open class ActorMoviesAdapter(val context: Context, var options: AppOptions?, val items: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((Any) -> Unit)? = null
    var itemClickListener: ((Any) -> Unit)? = null
    /**
     * -1 never matches a size, so no loading row shows before showLoading is called.
     */
    private var loadingAt = -1

    fun showLoading() {
        loadingAt = items.size
        notifyDataSetChanged()
    }

    open fun click(item: Any) {
        // Each callback that is set receives the same item.
        onItemClick?.invoke(item)
        itemClickListener?.invoke(item)
    }

    /**
     * Example: showLoading at 10 items gives 11 rows; once 20 items are present, 20 rows.
     */
    override fun getItemCount() = if (loadingAt == items.size) items.size + 1 else items.size

    /**
     * Any position past the items is the loading row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == 1) LayoutInflater.from(context).inflate(R.layout.item_post, parent, false) else ProgressBar(context)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row and non-Post items are left unbound.
        val post = items.getOrNull(position) as? Post ?: return
        holder.itemView.findViewById<TextView>(R.id.post_title).text = post.postTitle
        holder.itemView.findViewById<ImageView>(R.id.post_img).loadImage(context, post.image)
        holder.itemView.setOnClickListener { click(post) }
    }
}
