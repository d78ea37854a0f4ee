/*
 * Lists categories by name; the click lambda reads listener at tap time, so it can be set after
 * construction or left null to ignore taps.
 */
package cinema.app.core.shared.adapters

import android.content.Context
import cinema.client.app.core.adapters.RowAdapter
import ir.zendetro.studio.cinema.model.Category

open class CategoryAdapter(context: Context, items: List<Category>?) : RowAdapter<Category>(context, items, { it.name }) {
    @JvmField var listener: ((Category) -> Unit)? = null

    init {
        onItemClickListener = { listener?.invoke(it) }
    }
}
