/*
 * Shows each comment as a text line plus four buttons and forwards button taps to a Listener. Rows
 * are built in code and onBindViewHolder fills them by child index, so the two methods must keep
 * the same layout. Subclasses may override actions to route taps to another listener.
 */
package cinema.app.core.shared.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cinema.app.core.shared.utils.DateFormatter
import ir.zendetro.studio.cinema.model.Comment
import ircinemathemescinema.appinostudio.sandbox.android.R

open class CommentAdapter(val context: Context, val items: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onLike(commentId: String, position: Int)
        fun onDislike(commentId: String, position: Int)
        fun onReply(comment: Comment, position: Int)
        fun onOpenReplies(comment: Comment, position: Int)
    }

    var listener: Listener? = null
    /**
     * Read on every tap, not at bind time, so swapping the listener also affects rows already
     * shown.
     */
    open val actions get() = listener

    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context))
        addView(LinearLayout(context).apply { repeat(4) { addView(Button(context)) } })
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every bound item must be a Comment; items is typed Any, and anything else throws
        // ClassCastException here.
        val c = items[position] as Comment
        val row = holder.itemView as ViewGroup
        (row.getChildAt(0) as TextView).text = "${c.commentAuthor}  ${DateFormatter.format(context, c.commentDate)}\n${c.commentContent}"
        val id = c.commentID.orEmpty()
        // Button i of the second child gets the string formatted with n, for example cm_like with
        // 3 likes; reply passes 0 since it has no count.
        fun button(i: Int, text: Int, n: Int, click: (Listener) -> Unit) = ((row.getChildAt(1) as ViewGroup).getChildAt(i) as Button).run {
            this.text = context.getString(text, n)
            setOnClickListener { actions?.let(click) }
        }
        button(0, R.string.cm_like, c.likes) { it.onLike(id, position) }
        button(1, R.string.cm_dislike, c.dislikes) { it.onDislike(id, position) }
        button(2, R.string.cm_reply, 0) { it.onReply(c, position) }
        button(3, R.string.cm_replies, c.replies) { it.onOpenReplies(c, position) }
    }
}
