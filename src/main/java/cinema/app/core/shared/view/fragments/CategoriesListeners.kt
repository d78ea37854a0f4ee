package cinema.app.core.shared.view.fragments

import androidx.lifecycle.Observer
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.ui.callbacks.CategoryOpener
import ir.zendetro.studio.cinema.ui.callbacks.MenuOpener
import ir.zendetro.studio.cinema.view.fragments.CategoriesFragment

class CategoriesBackClickListener(f: CategoriesFragment) : AccountAreaBackListener(f)

class CategoriesMenuClickListener(f: CategoriesFragment) : MenuOpener(f)

class CategoriesObserver(private val f: CategoriesFragment) : Observer<List<Category>> {
    override fun onChanged(value: List<Category>) {
        f.categories.addAll(value)
        f.categoriesAdapter.notifyDataSetChanged()
    }
}

class CategorySelectListener(f: CategoriesFragment) : CategoryOpener(f)
