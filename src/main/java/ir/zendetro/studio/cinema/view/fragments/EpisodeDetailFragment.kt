/*
 * Shows one episode of a season: the season image, episode name, a stream button, and download and
 * subtitle link lists when the app-wide options allow them. onCreate fetches the activity-scoped
 * content view model so that onCreateView can read applicationData that the activity has already
 * loaded. Both lists are built from episode.links, one row per link, and both adapters report
 * clicks to onLinkClick, which checks the URL and hands it to an external viewer.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import ircinemathemescinema.appinostudio.sandbox.android.R

import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Episode
import ir.zendetro.studio.cinema.model.Film
import ir.zendetro.studio.cinema.model.Season
import ir.zendetro.studio.cinema.model.SubtitleLang
import ir.zendetro.studio.cinema.model.Taxonomy
import ir.zendetro.studio.cinema.widget.CustomTextView

import cinema.app.core.shared.adapters.DownloadAdapter
import cinema.app.core.shared.base.BaseFragment
import cinema.app.core.shared.enums.MessageType
import cinema.app.core.shared.utils.loadImage
import cinema.app.core.shared.utils.showMessage
import cinema.app.core.shared.ui.actions.BackButtonClickListener
import cinema.app.core.shared.ui.actions.PlayClickListener
import cinema.app.core.shared.ui.actions.ToolbarMenuClickListener
import cinema.app.core.shared.viewmodel.main.ContentViewModel as MainActivityViewModel

class EpisodeDetailFragment : BaseFragment(), DownloadAdapter.Listener {

    // initialize
    lateinit var rootView: View

    /**
     * Both come from the required "season" and "episode" arguments; the non-null casts fail if
     * either is missing.
     */
    lateinit var season: Season
    lateinit var episode: Episode

    lateinit var mainActivityViewModel: MainActivityViewModel

    var applicationData: ApplicationData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.fragment_episode_detail, container, false)

        season = arguments?.getSerializable("season") as Season
        episode = arguments?.getSerializable("episode") as Episode

        val movieImg = rootView.findViewById<ImageView>(R.id.movie_img)
        movieImg.loadImage(requireContext(), season.image)

        val title = rootView.findViewById<CustomTextView>(R.id.movie_persian_title)
        title.text = episode.name

        val downloadTitle = rootView.findViewById<CustomTextView>(R.id.download_title)
        downloadTitle.text = getString(R.string.download_title_format, episode.name)

        val subtitleDownloadTitle = rootView.findViewById<CustomTextView>(R.id.subtitle_dl_title)
        subtitleDownloadTitle.text = getString(R.string.subtitle_dl_title_format, episode.name)

        val streamLinkBtn = rootView.findViewById<LinearLayout>(R.id.stream_btn)
        // An episode without links gets no stream button, and its download and subtitle lists are
        // empty as well.
        if (episode.links.isEmpty()) {
            streamLinkBtn.visibility = View.GONE
        }

        // A one-time snapshot, not an observed value: later changes in the activity's view model
        // do not reach this screen until its view is rebuilt.
        applicationData = mainActivityViewModel.applicationData.value
        // The toolbar logo is loaded only when the options supply an image, with Glide caching it
        // on disk.
        applicationData?.options?.toolbarImage?.let { toolbarImage ->

            val imageRequest = Glide.with(requireContext()).load(toolbarImage.url).diskCacheStrategy(DiskCacheStrategy.ALL)

            imageRequest.into(rootView.findViewById<AppCompatImageView>(R.id.toolbar_logo))
        }


        // Expects applicationData to be loaded already; the options' flags decide whether each
        // link section is built or hidden.
        if (applicationData!!.options.showDownloadLink) {

            // One Film per link, in link order, using its URL and quality label.
            val downloadLinkList: MutableList<Film> = mutableListOf()
            episode.links.forEach { link ->
                val item = Film(link.link, link.quality)
                downloadLinkList.add(item)
            }
            val adapter = DownloadAdapter(requireContext(), downloadLinkList)
            val downloadRv = rootView.findViewById<RecyclerView>(R.id.download_rv)
            downloadRv.adapter = adapter
            adapter.listener = this
        } else {
            val downloadLyt = rootView.findViewById<LinearLayout>(R.id.download_link_lyt)
            downloadLyt.visibility = View.GONE
        }

        if (applicationData!!.options.showSubtitleLink) {

            // Subtitle rows reuse DownloadAdapter: each SubtitleLang wraps the link's subtitle URL
            // and takes the quality as its name, so the row labels match the download list.
            val subtitleDownloadList: MutableList<Taxonomy> = mutableListOf()
            episode.links.forEach { link ->
                val subtitle = SubtitleLang(link.subtitle)
                subtitle.name = link.quality
                subtitleDownloadList.add(subtitle)
            }

            val subtitleAdapter = DownloadAdapter(requireContext(), subtitleDownloadList)
            val subtitleDownloadRv = rootView.findViewById<RecyclerView>(R.id.subtitle_dl_rv)
            subtitleDownloadRv.adapter = subtitleAdapter
            subtitleAdapter.listener = this
        } else {
            val downloadLyt = rootView.findViewById<LinearLayout>(R.id.subtitle_lyt)
            downloadLyt.visibility = View.GONE
        }

        val menuBtn = rootView.findViewById<ImageButton>(R.id.toolbar_menu_btn)
        menuBtn.setOnClickListener(ToolbarMenuClickListener(this))

        val backBtn = rootView.findViewById<AppCompatImageButton>(R.id.back_btn)
        backBtn.setOnClickListener(BackButtonClickListener(this))

        val playBtn = rootView.findViewById<ImageButton>(R.id.episode_play_btn)
        playBtn.setOnClickListener(PlayClickListener(this))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // normal functions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares the view model instance, and its already
        // loaded data, with the activity and its other fragments.
        val mainActivityViewModelProvider = ViewModelProvider(requireActivity())
        mainActivityViewModel = mainActivityViewModelProvider.get(MainActivityViewModel::class.java)
    }

    /**
     * A null link is ignored. A link must pass both URLUtil.isValidUrl and Patterns.WEB_URL to be
     * opened; for example "abc" fails the first check and shows the error message instead, which
     * requires the host context to be an AppCompatActivity.
     */
    override fun onLinkClick(link: String?) {
        val context = requireContext()
        link?.let {
            if (!URLUtil.isValidUrl(it) || !Patterns.WEB_URL.matcher(it).matches()) {
                val message = context.getString(R.string.url_validation_error)
                (context as AppCompatActivity).showMessage(
                    message,
                    type = MessageType.ERROR
                )
            } else {
                // ACTION_VIEW leaves the choice of browser or player for the URL to the system.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                context.startActivity(intent)
            }
        }
    }
}
