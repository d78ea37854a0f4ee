/*
 * RowAdapter turns any list into single TextView rows, labelled by a lambda, and reports taps
 * through onItemClickListener; most adapters here only pick the label. RelatedMoviesAdapter
 * instead builds on ActorMoviesAdapter and reports taps as Post.
 */
package cinema.client.app.core.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.model.AppOptions
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Cast
import ir.zendetro.studio.cinema.model.Episode
import ir.zendetro.studio.cinema.model.Film
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.model.Season

/** One text row per item; a tap reports the item. */
open class RowAdapter<T>(val context: Context, val items: List<T>?, val label: (T) -> String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at tap time, so it may be set after binding; null ignores taps.
     */
    @JvmField var onItemClickListener: ((T) -> Unit)? = null

    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(context).apply { setPadding(24, 24, 24, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // items is non-null here, since a null list gives a count of 0 and no row is bound.
        val item = items!![position]
        (holder.itemView as TextView).text = label(item)
        // The click captures the item bound now, not the position, so it reports what the row
        // showed.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }
}

class ActorsAdapter(context: Context, items: List<Cast>?) : RowAdapter<Cast>(context, items, { it.name })

class DownloadLinksAdapter(context: Context, items: List<Film>) : RowAdapter<Film>(context, items, { it.quality })

/** A row per episode of every season. */
class SeasonsAdapter(context: Context, data: ApplicationData, seasons: List<Season>) :
    RowAdapter<Pair<Season, Episode>>(context, seasons.flatMap { s -> s.episodes.map { s to it } }, { "${it.first.name} - ${it.second.name}" })

class RelatedMoviesAdapter(context: Context, options: AppOptions?, items: List<Any>) : ActorMoviesAdapter(context, options, items) {
    @JvmField var onItemClickListener: ((Post) -> Unit)? = null

    override fun click(item: Any) {
        // Any item that is not a Post throws ClassCastException here.
        onItemClickListener?.invoke(item as Post)
    }
}
