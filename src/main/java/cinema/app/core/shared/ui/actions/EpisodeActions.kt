package cinema.app.core.shared.ui.actions

import android.view.View
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.fragments.EpisodeDetailFragment

class BackButtonClickListener(val f: EpisodeDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = f.requireActivity().onBackPressed()
}

class PlayClickListener(val f: EpisodeDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = f.onLinkClick(f.episode.links.firstOrNull()?.link)
}

class ToolbarMenuClickListener(val f: EpisodeDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) = (f.requireActivity() as MainActivity).toggle()
}
