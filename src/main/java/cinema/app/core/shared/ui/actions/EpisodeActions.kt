/*
 * Click listeners for the episode screen; back and menu reuse the shared base listeners.
 */
package cinema.app.core.shared.ui.actions

import android.view.View
import ir.zendetro.studio.cinema.view.fragments.EpisodeDetailFragment
import com.cinema.client.app.base.MenuToggleListener
import com.cinema.client.app.base.FragmentBackListener

class BackButtonClickListener(f: EpisodeDetailFragment) : FragmentBackListener(f)

class PlayClickListener(val f: EpisodeDetailFragment) : View.OnClickListener {
    /**
     * Plays the first link; an episode without links passes null to onLinkClick.
     */
    override fun onClick(v: View) = f.onLinkClick(f.episode.links.firstOrNull()?.link)
}

class ToolbarMenuClickListener(f: EpisodeDetailFragment) : MenuToggleListener(f)
