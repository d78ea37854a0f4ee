/*
 * Lists the comments of one movie, or the replies under one parent comment, in a paged list and
 * lets the user like, dislike, reply and post. onCreateView reads the movie and optional parent
 * from the arguments, builds the adapter over the comments list and starts the first load only
 * while that list is empty. Each load launches the view model fetch on the IO dispatcher into a
 * new MutableLiveData observed by CommentsLoadObserver, while isLoading, currentPage and
 * totalPages decide whether scrolling asks for another page. Opening replies pushes another
 * instance of this fragment with the tapped comment as its parent.
 */
package ir.zendetro.studio.cinema.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ircinemathemescinema.appinostudio.sandbox.android.R

import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.Comment
import ir.zendetro.studio.cinema.model.Post
import ir.zendetro.studio.cinema.network.networkModels.CommentActionBody
import ir.zendetro.studio.cinema.widget.CustomEditText
import ir.zendetro.studio.cinema.widget.CustomTextView

import cinema.app.core.shared.base.BaseFragment
import cinema.app.core.shared.enums.PrefKey
import cinema.app.core.shared.enums.ReactionType
import cinema.app.core.shared.utils.DateFormatter
import cinema.app.core.shared.listeners.LoadMoreListener
import cinema.app.core.shared.scroll.InfiniteScrollListener
import cinema.app.core.shared.adapters.CommentAdapter
import cinema.app.core.shared.ui.actions.AddCommentClickListener
import cinema.app.core.shared.ui.actions.BackClickListener
import cinema.app.core.shared.ui.actions.CommentsLoadObserver
import cinema.app.core.shared.ui.actions.DismissListener
import cinema.app.core.shared.ui.actions.MenuClickListener
import cinema.app.core.shared.ui.actions.ReactionResultObserver
import cinema.app.core.shared.ui.actions.SubmitClickListener
import cinema.app.core.shared.viewmodels.fragment.MainViewModel

class CommentsFragment : BaseFragment(), LoadMoreListener, CommentAdapter.Listener {

    companion object {
        const val ZERO = 0

    }

    // initialize
    lateinit var rootView: View

    val viewModel: MainViewModel by viewModels()
    lateinit var movie: Post
    /**
     * Null means the top-level comments of the movie; otherwise its commentID is sent as the
     * parent of every page request, and 0 is sent when there is none.
     */
    var parentComment: Comment? = null

    /**
     * Held by the fragment rather than by the view and handed to the adapter, so comments already
     * loaded are still here when the view is rebuilt after returning from the back stack.
     */
    val comments: MutableList<Any> = ArrayList()

    var adapter: CommentAdapter? = null

    var bottomSheetDialog: BottomSheetDialog? = null


    /**
     * isLoading is set at the start of every load and blocks onLoadMore while true; totalPages
     * starts at 1, so no second page is requested until it is raised above currentPage.
     */
    var isLoading = false
    var totalPages = 1
    var currentPage = 1

    // override functions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.fragment_comments, container, false)

        // get movie obj
        movie = arguments?.getSerializable("movie") as Post
        // The "parent" argument is optional: reading it with a nullable cast gives null when it is
        // absent, which selects the top-level list.
        parentComment = arguments?.getSerializable("parent") as Comment?

        val toolbarTitle = rootView.findViewById<CustomTextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.movie_comments_title, movie.postTitle)

        adapter = CommentAdapter(
            requireContext(), comments
        )

        val commentsRv = rootView.findViewById<RecyclerView>(R.id.comments_rv)
        commentsRv.adapter = this.adapter


        // With a parent, the header shows its author, formatted date and text; without one the
        // whole header layout is hidden.
        parentComment?.let {
            val parentUsername = rootView.findViewById<CustomTextView>(R.id.parent_username)
            parentUsername.text = it.commentAuthor

            val parentCmDate = rootView.findViewById<CustomTextView>(R.id.parent_cm_date)
            parentCmDate.text = DateFormatter.format(requireContext(), it.commentDate)

            val parentCmContent = rootView.findViewById<CustomTextView>(R.id.parent_cm_content)
            parentCmContent.text = it.commentContent
        } ?: kotlin.run {
            val parentCmLyt = rootView.findViewById<ConstraintLayout>(R.id.parent_cm_lyt)
            parentCmLyt.visibility = View.GONE
        }


        val backBtn = rootView.findViewById<ImageButton>(R.id.bar_back_btn)
        backBtn.setOnClickListener(BackClickListener(this))

        val menuBtn = rootView.findViewById<ImageButton>(R.id.bar_menu_btn)
        menuBtn.setOnClickListener(MenuClickListener(this))

        val addCommentBtn = rootView.findViewById<FloatingActionButton>(R.id.add_comment_btn)
        addCommentBtn.setOnClickListener(AddCommentClickListener(this))

        // The scroll listener receives this fragment as its LoadMoreListener, so onLoadMore below
        // is the entry point for further pages.
        commentsRv?.addOnScrollListener(InfiniteScrollListener(this))
        adapter?.listener = this

        // Only an empty list triggers the first load, so a view rebuilt for the same fragment
        // instance shows the comments it already has instead of fetching page 1 again.
        if (comments.size <= ZERO) {
            loadComments(true)
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any add-comment sheet that is still open so the dialog does not outlive the view
        // it was built for.
        bottomSheetDialog?.dismiss()
    }

    // normal functions

    // LoadMoreListener
    override fun onLoadMore() {
        // Example: with currentPage 2 and totalPages 3 and no load running, page 3 is requested;
        // once currentPage reaches 3 the check 3 < 3 fails and scrolling stops loading.
        if (!isLoading && currentPage < totalPages) {
            adapter?.refresh()
            loadComments(false)
        }
    }

    /**
     * The first load requests currentPage as it stands (1 by default); every later load first
     * increments it, so the page number always names the page being fetched.
     */
    fun loadComments(isFirstLoad: Boolean) {
        isLoading = true
        val commentsRv = rootView.findViewById<RecyclerView>(R.id.comments_rv)
        commentsRv.visibility = View.VISIBLE

        if (!isFirstLoad) {
            currentPage += 1
            adapter?.refresh()
        }

        val parent = parentComment?.commentID?.toInt() ?: 0

        // Page and movie id are copied into locals before the coroutine starts, so the request
        // uses the values of this call even if currentPage changes before the IO work runs.
        val page = currentPage
        val movieID = movie.id
        // A new holder per request, observed against the view lifecycle, so each observer receives
        // only its own page's result and stops when the view is destroyed.
        val resultObject = MutableLiveData<Any>()
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.fetchCommentsPage(movieID, page, parent, resultObject)
        }
        resultObject
            .observe(
                viewLifecycleOwner,
                CommentsLoadObserver(
                    this,
                    isFirstLoad
                )
            )

    }

    // CommentAdapter.Listener
    override fun onLike(commentId: String, position: Int) {
        react(commentId, ReactionType.LIKE, position)
    }

    // CommentAdapter.Listener
    override fun onDislike(commentId: String, position: Int) {
        react(commentId, ReactionType.DISLIKE, position)
    }

    // send a like or dislike for the comment to the server
    fun react(commentId: String, type: ReactionType, position: Int) {
        // Any reaction other than LIKE is sent as "dislike".
        val reaction = if (type == ReactionType.LIKE) "like" else "dislike"
        val actionBody = CommentActionBody(commentId, reaction)
        // The liveData builder runs the request on IO once observed and emits its single result;
        // the position is passed along so the observer can update that row.
        val resObject = liveData(Dispatchers.IO) {
            emit(viewModel.postReaction(actionBody, position))
        }
        resObject.observe(viewLifecycleOwner, ReactionResultObserver(this, position))
    }

    // CommentAdapter.Listener
    override fun onReply(comment: Comment, position: Int) {
        showCommentSheet(comment)
    }

    /**
     * Replies open as a new screen through the global action, carrying the same movie and the
     * tapped comment as "parent", so replies can nest level after level.
     */
    override fun onOpenReplies(comment: Comment, position: Int) {
        val bundle = Bundle().apply {
            putSerializable("movie", movie)
            putSerializable("parent", comment)
        }

        NavHostFragment.findNavController(this)
            .navigate(R.id.action_global_commentsFragment, bundle)
    }

    /**
     * A null parent posts a top-level comment; a non-null parent shows a quote of that comment
     * above the form and is passed to the submit listener as the reply target.
     */
    fun showCommentSheet(parent: Comment?) {
        val view = layoutInflater.inflate(R.layout.sheet_add_comment, null)
        val nameEt = view.findViewById<CustomEditText>(R.id.name_et)
        val emailEt = view.findViewById<CustomEditText>(R.id.email_et)
        val commentContentEt = view.findViewById<CustomEditText>(R.id.comment_content_et)
        val nameInputLyt = view.findViewById<View>(R.id.name_input_lyt)
        val emailInputLyt = view.findViewById<View>(R.id.email_input_lyt)
        val addCommentBtn = view.findViewById<View>(R.id.add_cm_btn)
        val addCommentBtnTitle = view.findViewById<View>(R.id.add_cm_btn_title)
        val addCmProgress = view.findViewById<View>(R.id.add_cm_progress)
        val replyLyt = view.findViewById<View>(R.id.reply_lyt)
        val commentUserName = view.findViewById<CustomTextView>(R.id.comment_user_name_tv)
        val commentDate = view.findViewById<CustomTextView>(R.id.comment_date_tv)
        val replyContent = view.findViewById<CustomTextView>(R.id.reply_content)
        val spoilerCheckBox = view.findViewById<CheckBox>(R.id.spoiler_cb)

        // if user logged in to the app hide username and email box
        val isLogin = App.getPreferences().getBoolean(PrefKey.IS_LOGIN.toString(), false)
        // Name and email fields are shown unless the stored login flag is true; a missing flag
        // counts as logged out.
        if (isLogin) {
            nameInputLyt.visibility = View.GONE
            emailInputLyt.visibility = View.GONE
        }

        // if comment sheet is reply to another comment, set the name and content
        parent?.let {
            replyLyt.visibility = View.VISIBLE

            replyContent.text = it.commentContent
            commentDate.text = DateFormatter.format(requireContext(), it.commentDate)
            commentUserName.text = it.commentAuthor

        } ?: kotlin.run {
            replyLyt.visibility = View.GONE
        }

        // The submit listener gets the three inputs, the button title and progress views, the
        // parent and the spoiler checkbox.
        addCommentBtn.setOnClickListener(
            SubmitClickListener(
                commentContentEt,
                nameEt,
                emailEt,
                this,
                addCommentBtnTitle,
                addCmProgress,
                parent,
                spoilerCheckBox
            )
        )

        // Every call creates a new dialog and overwrites the field, so onDestroyView can dismiss
        // only the most recent sheet.
        bottomSheetDialog = BottomSheetDialog(requireContext())
        bottomSheetDialog?.apply {
            setContentView(view)
            show()

            setOnDismissListener(DismissListener(this@CommentsFragment))

            val bottomSheetBehavior = bottomSheetDialog?.behavior

            // Set after show so the sheet opens fully expanded and the whole form is visible at
            // once.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }


}
