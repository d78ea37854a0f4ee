/*
 * Reroutes comment button taps to onCommentActionListener instead of listener; the override's type
 * requires CommentActionListener to be a CommentAdapter.Listener.
 */
package cinema.client.app.core.adapters

import android.content.Context
import cinema.app.core.shared.adapters.CommentAdapter
import cinema.client.app.core.ui.listeners.CommentActionListener

class CommentsAdapter(context: Context, items: MutableList<Any>) : CommentAdapter(context, items) {
    @JvmField
    var onCommentActionListener: CommentActionListener? = null
    override val actions get() = onCommentActionListener
}
