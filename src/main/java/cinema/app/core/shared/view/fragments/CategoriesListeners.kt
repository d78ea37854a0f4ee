/*
 * Back and menu reuse the shared base listeners; CategoriesObserver fills the list, and
 * CategorySelectListener is CategoryOpener under this name.
 */
package cinema.app.core.shared.view.fragments

import androidx.lifecycle.Observer
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.ui.callbacks.CategoryOpener
import ir.zendetro.studio.cinema.view.fragments.CategoriesFragment
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.base.FragmentBackListener

class CategoriesBackClickListener(f: CategoriesFragment) : FragmentBackListener(f)

class CategoriesMenuClickListener(f: CategoriesFragment) : MenuToggleListener(f)

class CategoriesObserver(private val f: CategoriesFragment) : Observer<List<Category>> {
    override fun onChanged(value: List<Category>) {
        // Each emission is appended to what is already there, then every row redraws.
        f.categories.addAll(value)
        f.categoriesAdapter.notifyDataSetChanged()
    }
}

class CategorySelectListener(f: CategoriesFragment) : CategoryOpener(f)
