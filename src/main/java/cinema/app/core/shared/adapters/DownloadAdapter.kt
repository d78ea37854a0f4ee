/*
 * Built on RowAdapter: the label lambda names each row, and the click lambda passes the row's link
 * to listener, which is read at tap time.
 */
package cinema.app.core.shared.adapters

import android.content.Context
import cinema.client.app.core.adapters.RowAdapter
import ir.zendetro.studio.cinema.model.Film
import ir.zendetro.studio.cinema.model.SubtitleLang
import ir.zendetro.studio.cinema.model.Taxonomy

/** Rows of Film (quality) or SubtitleLang (name); a tap hands on the link. */
class DownloadAdapter(context: Context, items: List<Any>) :
    RowAdapter<Any>(context, items, { if (it is Film) it.quality else (it as Taxonomy).name }) {
    var listener: Listener? = null

    init {
        // Items that are not Film must be SubtitleLang, and the label also needs them to be
        // Taxonomy; any other item throws ClassCastException.
        onItemClickListener = { listener?.onLinkClick(if (it is Film) it.link else (it as SubtitleLang).link) }
    }

    interface Listener {
        fun onLinkClick(link: String?)
    }
}
