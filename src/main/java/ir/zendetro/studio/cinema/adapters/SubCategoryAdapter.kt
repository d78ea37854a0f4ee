/*
 * Exposes the shared CategoryAdapter's listener property as categoryClickListener. It is a
 * delegated property, so its reads and writes go straight to listener.
 */
package ir.zendetro.studio.cinema.adapters

import android.content.Context
import cinema.app.core.shared.adapters.CategoryAdapter
import ir.zendetro.studio.cinema.model.Category

/** The sub-category chips of an archive. */
class SubCategoryAdapter(context: Context, items: List<Category>?) : CategoryAdapter(context, items) {
    var categoryClickListener by this::listener
}
