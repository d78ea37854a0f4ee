/*
 * Loads the user's favourites once per view and shows them in a grid with back and menu buttons.
 * Display options come from the activity-scoped ContentViewModel as it stands when the view is
 * created. The list lives with the view, so every new view fetches again.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cinema.app.core.shared.viewmodel.main.ContentViewModel
import com.cinema.client.app.base.FragmentBackListener
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.utils.showToastMessage
import ir.zendetro.studio.cinema.adapters.ActorMoviesAdapter
import ir.zendetro.studio.cinema.base.BaseFragment
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.request
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The user's favourite posts (the menu asks for login first); a tap opens the post. */
class FavFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_fav, container, false)
        // Read once: if the app data has not arrived yet, options is null and stays null for this
        // view.
        val options = ViewModelProvider(requireActivity()).get(ContentViewModel::class.java).appData.value?.options
        val items = mutableListOf<Any>()
        val adapter = ActorMoviesAdapter(requireContext(), options, items)
        adapter.onItemClick = { openPost(it as Post) }
        view.findViewById<RecyclerView>(R.id.fav_rv).adapter = adapter
        view.findViewById<View>(R.id.back_btn).setOnClickListener(FragmentBackListener(this))
        view.findViewById<View>(R.id.menu_btn).setOnClickListener(MenuToggleListener(this))
        // Scoped to the view's lifecycle, so the fetch is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { request { favorites() } }
            // An error shows its message and still falls through, adding nothing because data is
            // null.
            if (result.error) requireContext().showToastMessage(result.message)
            items.addAll(result.data.orEmpty())
            adapter.notifyDataSetChanged()
        }
        return view
    }
}
