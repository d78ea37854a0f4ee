/*
 * Loads the two term lists in parallel when the view is created and fills each spinner with an
 * "any" entry followed by the term names. The four arrays run in parallel: index 0 is the category
 * and index 1 the genre, each with its taxonomy key, spinner id, loaded terms and requested id. A
 * selection by id may arrive before or after its list loads, because the id is kept and applied
 * again once the list arrives. Pressing search builds post filters from the spinners and hands
 * them to the main activity.
 */
package com.cinema.client.app.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The menu's search panel: text, category and genre; the search opens the archive. */
class SearchFragment : Fragment(R.layout.fragment_search) {
    private val taxonomies = arrayOf("category", "cat_film_category")
    private val spinners = intArrayOf(R.id.search_category_sp, R.id.search_genre_sp)
    private val lists = arrayOf(listOf<Category>(), listOf())
    private val chosen = arrayOf("", "")

    fun selectCategory(id: String) = select(0, id)

    fun selectGenre(id: String) = select(1, id)

    /** Keeps the id and selects it once the view and its list exist. */
    private fun select(i: Int, id: String) {
        chosen[i] = id
        // The spinner position is the term's index plus one for "any"; an unknown id, or a list
        // not yet loaded, gives -1 + 1 = 0, which selects "any".
        view?.findViewById<Spinner>(spinners[i])?.setSelection(lists[i].indexOfFirst { it.id.toString() == id } + 1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each launch fills its own index, so the two loads may finish in either order.
        for (i in 0..1) viewLifecycleOwner.lifecycleScope.launch {
            // A failed request leaves an empty list, so only "any" is offered.
            lists[i] = withContext(Dispatchers.IO) { request { terms(taxonomies[i]) } }.data ?: listOf()
            view.findViewById<Spinner>(spinners[i]).adapter = ArrayAdapter(
                view.context, android.R.layout.simple_spinner_dropdown_item, listOf(getString(R.string.main_search_any)) + lists[i].map { it.name }
            )
            select(i, chosen[i])
        }
        view.findViewById<View>(R.id.search_btn).setOnClickListener {
            val params = GetPostsParams()
            params.search = view.findViewById<EditText>(R.id.search_et).text.toString().trim()
            for (i in 0..1) {
                val pos = view.findViewById<Spinner>(spinners[i]).selectedItemPosition
                // Position 0 is "any" and adds no filter; position 3 maps to lists[i][2].
                if (pos > 0) params.filters[taxonomies[i]] = Filter(taxonomies[i], lists[i][pos - 1].id)
            }
            val main = requireActivity() as MainActivity
            main.openArchive(params, null)
            main.slidingNav.closeMenu()
        }
    }
}
