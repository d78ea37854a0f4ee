/*
 * Builds the detail screen for a single post and wires every control on it to listeners and
 * view-model data. onCreateView inflates the layout and keeps it in rootView. It then takes the
 * Post from the "movie" argument, or loads it by the "movieId" argument, before setupViews fills
 * titles, images, score, cast, story, favorite, downloads, rating, related movies, comments and
 * seasons. setupViews needs mainActivityViewModel, which onCreate sets from the host activity, and
 * rootView and movie already assigned. Its adapters and backing lists live in fields. Comment
 * likes and dislikes go through sendCommentAction, replies and new comments through
 * showAddCommentSheet, and handleResponse turns a result wrapper into a user message.
 */
package ir.zendetro.studio.cinema.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cinema.client.app.core.adapters.ActorsAdapter;
import cinema.client.app.core.adapters.CommentsAdapter;
import cinema.client.app.core.adapters.DownloadLinksAdapter;
import cinema.client.app.core.adapters.RelatedMoviesAdapter;
import cinema.client.app.core.adapters.SeasonsAdapter;
import cinema.client.app.core.base.BaseFragment;
import cinema.client.app.core.constants.CommentAction;
import cinema.client.app.core.constants.ErrorType;
import cinema.client.app.core.constants.PrefKey;
import cinema.client.app.core.text.HtmlImageGetter;
import cinema.client.app.core.ui.listeners.ActorClickListener;
import cinema.client.app.core.ui.listeners.AddCommentClickListener;
import cinema.client.app.core.ui.listeners.AllCommentsClickListener;
import cinema.client.app.core.ui.listeners.BackClickListener;
import cinema.client.app.core.ui.listeners.CommentActionListener;
import cinema.client.app.core.ui.listeners.CommentActionObserver;
import cinema.client.app.core.ui.listeners.CommentsObserver;
import cinema.client.app.core.ui.listeners.DislikeClickListener;
import cinema.client.app.core.ui.listeners.DownloadLinkClickListener;
import cinema.client.app.core.ui.listeners.ExpandStoryClickListener;
import cinema.client.app.core.ui.listeners.FavoriteClickListener;
import cinema.client.app.core.ui.listeners.FavoriteStateObserver;
import cinema.client.app.core.ui.listeners.InsertCommentClickListener;
import cinema.client.app.core.ui.listeners.LikeClickListener;
import cinema.client.app.core.ui.listeners.MenuClickListener;
import cinema.client.app.core.ui.listeners.MovieInfoClickListener;
import cinema.client.app.core.ui.listeners.PostObserver;
import cinema.client.app.core.ui.listeners.RatingChangeListener;
import cinema.client.app.core.ui.listeners.RelatedMovieClickListener;
import cinema.client.app.core.ui.listeners.RelatedMoviesObserver;
import cinema.client.app.core.ui.listeners.SeasonClickListener;
import cinema.client.app.core.ui.listeners.SheetDismissListener;
import cinema.client.app.core.ui.listeners.WatchClickListener;
import cinema.client.app.core.utils.DateUtils;
import cinema.client.app.core.viewmodel.detail.FetchCommentsTask;
import cinema.client.app.core.viewmodel.detail.FetchFavoriteStateTask;
import cinema.client.app.core.viewmodel.detail.FetchPostTask;
import cinema.client.app.core.viewmodel.detail.FetchRelatedMoviesTask;
import cinema.client.app.core.viewmodel.detail.MovieDetailViewModel;
import cinema.client.app.core.viewmodel.detail.SendCommentActionTask;
import cinema.app.core.shared.utils.ViewUtils;
import cinema.app.core.shared.viewmodel.main.ContentViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.lifecycle.ViewModelKt;

import ir.zendetro.studio.cinema.App;
import ir.zendetro.studio.cinema.model.AppOptions;
import ir.zendetro.studio.cinema.model.ApplicationData;
import ir.zendetro.studio.cinema.model.Category;
import ir.zendetro.studio.cinema.model.CinemaLinks;
import ir.zendetro.studio.cinema.model.Comment;
import ir.zendetro.studio.cinema.model.DataWrapper;
import ir.zendetro.studio.cinema.model.Film;
import ir.zendetro.studio.cinema.model.Image;
import ir.zendetro.studio.cinema.model.ImdbScore;
import ir.zendetro.studio.cinema.model.Post;
import ir.zendetro.studio.cinema.model.Season;
import ir.zendetro.studio.cinema.model.Taxonomy;
import ir.zendetro.studio.cinema.network.networkModels.CommentActionBody;
import ir.zendetro.studio.cinema.widget.CustomButton;
import ir.zendetro.studio.cinema.widget.CustomEditText;
import ir.zendetro.studio.cinema.widget.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * None of these fields is set in a constructor. They are assigned in onCreate, onCreateView and
 * setupViews, and reading rootView, relatedMovies or comments before then ends in
 * throwUninitializedPropertyAccessException.
 */
public final class MovieDetailFragment extends BaseFragment {
  /**
   * Read from the activity-scoped applicationData LiveData at the start of setupViews, so it is
   * null if that LiveData has no value yet. The download and rating steps assert it is non-null,
   * while the toolbar and related-movies steps tolerate null.
   */
  public ApplicationData appData;

  /**
   * Recreated empty in each setupViews run and handed to the CommentsAdapter built right after it.
   */
  public List<Object> comments;

  public CommentsAdapter commentsAdapter;

  public ActorsAdapter actorsAdapter;

  public DownloadLinksAdapter downloadAdapter;

  public ContentViewModel mainActivityViewModel;

  public SeasonsAdapter seasonsAdapter;

  /**
   * Recreated empty in each setupViews run and given to the RelatedMoviesAdapter together with the
   * app options.
   */
  public List<Object> relatedMovies;

  public RelatedMoviesAdapter relatedMoviesAdapter;

  /**
   * Set from the "movie" argument in onCreateView, or loaded by id when that argument is absent.
   * setupViews asserts it is non-null before reading its id.
   */
  public Post movie;

  public View rootView;

  /**
   * Cleared both in onDestroyView and through clearViewCache, so no entry outlives the layout it
   * was taken from.
   */
  public Map<Integer, View> viewCache = new LinkedHashMap<>();

  /**
   * The view model is created on the first getValue call and is scoped to this fragment's own
   * ViewModelStore. It is therefore kept across view recreation of the same fragment but is not
   * shared with the activity, unlike mainActivityViewModel.
   */
  public final Lazy viewModelLazy;

  /**
   * Holds the sheet opened by the latest showAddCommentSheet call. Each call replaces it with a
   * new dialog.
   */
  public BottomSheetDialog bottomSheetDialog;

  public MovieDetailFragment() {
    // Passing this::getViewModelStore ties the view model to the fragment. The null factory
    // producer leaves creation to the fragment's default ViewModel factory.
    viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MovieDetailViewModel.class), this::getViewModelStore, null);
  }

  /**
   * CommentAction.LIKE is sent as "like", and every other action is sent as "dislike". Each call
   * builds a fresh liveData block on the IO dispatcher, so every tap sends its own request. The
   * block starts when the view lifecycle owner is active and, with the 5000 ms timeout, keeps
   * running for up to five seconds after observers go inactive before it is cancelled. The result
   * reaches a CommentActionObserver that is given the adapter position.
   */
  public static final void sendCommentAction(MovieDetailFragment instance, String commentId, CommentAction action, int position) {
    String actionName = action == CommentAction.LIKE ? "like" : "dislike";
    MovieDetailViewModel viewModel = instance.getViewModel();
    CommentActionBody body = new CommentActionBody(commentId, actionName);
    Objects.requireNonNull(viewModel);
    Intrinsics.checkNotNullParameter(body, "body");
    // getViewLifecycleOwner requires a live view, so this must only be called while the fragment's
    // view exists.
    androidx.lifecycle.CoroutineLiveDataKt.liveData(Dispatchers.getIO(), 5000L, new SendCommentActionTask(viewModel, body, position, null)).observe(instance.getViewLifecycleOwner(), new CommentActionObserver(instance, position));
  }

  /**
   * Fills the whole screen from movie and appData, so movie, rootView and mainActivityViewModel
   * must be set first. It runs top to bottom, and the only early exit is at the seasons step at
   * the end.
   */
  public final void setupViews() {
    ContentViewModel mainViewModel = this.mainActivityViewModel;
    if (mainViewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mainActivityViewModel");
      throw null;
    }
    appData = mainViewModel.applicationData.getValue();
    View root = rootView;
    if (root == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    // Swaps the loading spinner for the content layout, since by now the post is available.
    root.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.content_pb).setVisibility(View.GONE);
    View root1 = rootView;
    if (root1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    root1.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.content_lyt).setVisibility(View.VISIBLE);
    // The favorite-state request runs in the view model's scope on the IO dispatcher, so it is not
    // cancelled when the view goes away. The same ioDispatcher is reused later for the
    // related-movies and comments fetches.
    MovieDetailViewModel viewModel = getViewModel();
    Post movie1 = movie;
    Intrinsics.checkNotNull(movie1);
    int id = movie1.getId();
    Objects.requireNonNull(viewModel);
    CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
    CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
    BuildersKt.launch(scope, ioDispatcher, CoroutineStart.DEFAULT, new FetchFavoriteStateTask(viewModel, id, null));
    // Every listener below receives this fragment. Running setupViews again replaces the listeners
    // set earlier rather than adding more.
    View root2 = rootView;
    if (root2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((ImageButton) root2.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.toolbar_menu_btn)).setOnClickListener(new MenuClickListener(this));
    View root3 = rootView;
    if (root3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((AppCompatImageButton) root3.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.back_btn)).setOnClickListener(new BackClickListener(this));
    View root4 = rootView;
    if (root4 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((CustomButton) root4.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.expand_story_txt_btn)).setOnClickListener(new ExpandStoryClickListener(this));
    View root5 = rootView;
    if (root5 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((RelativeLayout) root5.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.watch_btn)).setOnClickListener(new WatchClickListener(this));
    View root6 = rootView;
    if (root6 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((ImageButton) root6.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.fav_btn)).setOnClickListener(new FavoriteClickListener(this));
    View root7 = rootView;
    if (root7 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((CustomButton) root7.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.all_comments_btn)).setOnClickListener(new AllCommentsClickListener(this));
    View root8 = rootView;
    if (root8 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((CustomButton) root8.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.insert_cm_btn)).setOnClickListener(new InsertCommentClickListener(this));
    View root9 = rootView;
    if (root9 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((RelativeLayout) root9.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_info_btn)).setOnClickListener(new MovieInfoClickListener(this));
    View root10 = rootView;
    if (root10 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    TextView persianTitleTv = root10.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_persian_title);
    Post post = movie;
    // A null post or title reaches setText as null, which TextView shows as empty text.
    persianTitleTv.setText(post != null ? post.getPostTitle() : null);
    View root11 = rootView;
    if (root11 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    TextView latinTitleTv = root11.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_latin_title);
    Post post2 = movie;
    latinTitleTv.setText(post2 != null ? post2.getEnTitle() : null);
    View root12 = rootView;
    if (root12 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ImageView backgroundCover = (ImageView) root12.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_background_cover);
    Intrinsics.checkNotNullExpressionValue(backgroundCover, "rootView.movie_background_cover");
    Context context = requireContext();
    Post post3 = movie;
    // The banner is loaded into the full-width background image behind the poster.
    ViewUtils.loadImage(backgroundCover, context, post3 != null ? post3.getBanner() : null, 0);
    Post post4 = movie;
    Intrinsics.checkNotNull(post4);
    ImageView movieImg;
    Context context2;
    String imageUrl;
    // Fall back to the regular image when there is no horizontal one
    if (post4.getHorizontalImage().length() == 0) {
      View root13 = rootView;
      if (root13 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      movieImg = (ImageView) root13.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_img);
      Intrinsics.checkNotNullExpressionValue(movieImg, "rootView.movie_img");
      context2 = requireContext();
      Post post5 = movie;
      if (post5 != null) {
        imageUrl = post5.getImage();
      } else {
        imageUrl = null;
      }
    } else {
      View root13 = rootView;
      if (root13 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      movieImg = (ImageView) root13.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_img);
      Intrinsics.checkNotNullExpressionValue(movieImg, "rootView.movie_img");
      context2 = requireContext();
      Post post5 = movie;
      if (post5 != null) {
        imageUrl = post5.getHorizontalImage();
      } else {
        imageUrl = null;
      }
    }
    // Both branches look up the same movie_img view, so only the URL differs. With an empty
    // horizontal image the regular image is used, and otherwise the horizontal one.
    ViewUtils.loadImage(movieImg, context2, imageUrl, 0);
    Post post6 = movie;
    // The IMDb text is set only when the score list is present and non-empty. In any other case
    // imdb_score_tv keeps whatever the layout gave it.
    if ((post6 != null ? post6.getImdbScore() : null) != null) {
      Post post7 = movie;
      Collection imdbScore;
      if (post7 != null) {
        imdbScore = post7.getImdbScore();
      } else {
        imdbScore = null;
      }
      Intrinsics.checkNotNull(imdbScore);
      if (!imdbScore.isEmpty()) {
        View root14 = rootView;
        if (root14 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("rootView");
          throw null;
        }
        TextView imdbScoreTv = root14.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.imdb_score_tv);
        Post post8 = movie;
        List<ImdbScore> imdbScore2;
        Taxonomy taxonomy;
        String scoreName;
        // ImdbScore is used here as a Taxonomy, and the text shown is the name of the first entry
        // only.
        if (post8 != null && (imdbScore2 = post8.getImdbScore()) != null
            && (taxonomy = imdbScore2.get(0)) != null) {
          scoreName = taxonomy.getName();
        } else {
          scoreName = null;
        }
        imdbScoreTv.setText(scoreName);
      }
    }
    View root15 = rootView;
    if (root15 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    TextView viewCountTv = root15.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.view_count_tv);
    Post post9 = movie;
    viewCountTv.setText(post9 != null ? post9.getViewCount() : null);
    View root16 = rootView;
    if (root16 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    TextView rateAverageTv = root16.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.rate_average_tv);
    Post post10 = movie;
    rateAverageTv.setText(post10 != null ? post10.getRateAverage() : null);
    Post post11 = movie;
    // Put the director at the head of the cast list once
    if (post11 != null) {
      Intrinsics.checkNotNull(post11);
      // The director is inserted only when both the director list and the actor list are
      // non-empty. For actors [A, B] and director [D], D is flagged as director and the list
      // becomes [D, A, B]. A later run finds D.isDirector() true at index 0 and leaves it alone.
      // With an empty actor list the director is never added. This mutates the Post's own actor
      // list.
      if (!post11.getDirector().isEmpty()) {
        Post post12 = movie;
        Intrinsics.checkNotNull(post12);
        Collection actors = post12.getActors();
        // The ternary yields 0 exactly when actors is non-null and non-empty, so the check reads
        // "has actors".
        if ((actors != null && !actors.isEmpty() ? 0 : 1) == 0) {
          Post post13 = movie;
          Intrinsics.checkNotNull(post13);
          if (!post13.getActors().get(0).isDirector()) {
            Post post14 = movie;
            Intrinsics.checkNotNull(post14);
            post14.getDirector().get(0).setDirector(true);
            Post post15 = movie;
            Intrinsics.checkNotNull(post15);
            List actors2 = post15.getActors();
            Post post16 = movie;
            Intrinsics.checkNotNull(post16);
            actors2.add(0, post16.getDirector().get(0));
          }
        }
      }
    }
    Post post17 = movie;
    Intrinsics.checkNotNull(post17);
    // With no actors, both the actor list and its heading are hidden instead of showing an empty
    // strip. getActors() is assumed non-null here.
    if (!post17.getActors().isEmpty()) {
      Context context3 = requireContext();
      Post post18 = movie;
      List actors3 = post18 != null ? post18.getActors() : null;
      actorsAdapter = new ActorsAdapter(context3, actors3);
      // The click listener is attached after the adapter is built and before the adapter is handed
      // to the RecyclerView.
      actorsAdapter.onItemClickListener = new ActorClickListener(this);
      View root17 = rootView;
      if (root17 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      ((RecyclerView) root17.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.actors_rv)).setAdapter(actorsAdapter);
    } else {
      View root17 = rootView;
      if (root17 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root17.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.actors_rv).setVisibility(View.GONE);
      View root18 = rootView;
      if (root18 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root18.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.actors_tag_tv).setVisibility(View.GONE);
    }
    View root19 = rootView;
    if (root19 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    CustomTextView storyTv = root19.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_story_tv);
    // The getter is passed to fromHtml as its ImageGetter, which the platform asks for a Drawable
    // for each img tag in the story.
    HtmlImageGetter imageGetter = new HtmlImageGetter(storyTv);
    Post post19 = movie;
    // String.valueOf turns a missing post or content into the text "null". CRLF pairs become br
    // tags because HTML rendering ignores raw line breaks. For example, "a\r\nb" becomes "a<br
    // />b".
    String story = String.valueOf(post19 != null ? post19.getPostContent() : null).replace("\r\n", "<br />");
    TextView storyView;
    Spanned spanned;
    // The four-argument fromHtml exists from API 24. The legacy mode matches the older
    // two-argument overload used below.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      View root20 = rootView;
      if (root20 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      storyView = root20.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_story_tv);
      spanned = Html.fromHtml(story, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    } else {
      View root20 = rootView;
      if (root20 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      storyView = root20.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.movie_story_tv);
      spanned = Html.fromHtml(story, imageGetter, null);
    }
    // storyView is the same movie_story_tv view that the image getter was built with.
    storyView.setText(spanned);
    // Observing with the view lifecycle owner removes the observer when the view is destroyed, so
    // a recreated view does not pile up duplicate observers.
    getViewModel().favoriteState.observe(getViewLifecycleOwner(), new FavoriteStateObserver(this));
    // Logged-in users wait for the favorite state before the button is shown
    if (!App.getPreferences().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
      View root21 = rootView;
      if (root21 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      // Logged-out users see the favorite button at once, with no spinner, since no favorite state
      // is waited for.
      root21.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.fav_pb).setVisibility(View.GONE);
      View root22 = rootView;
      if (root22 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root22.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.fav_btn).setVisibility(View.VISIBLE);
    } else {
      View root21 = rootView;
      if (root21 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      // The spinner stays and the button is hidden until FavoriteStateObserver reacts to the
      // favorite state.
      root21.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.fav_pb).setVisibility(View.VISIBLE);
      View root22 = rootView;
      if (root22 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root22.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.fav_btn).setVisibility(View.GONE);
    }
    Post post20 = movie;
    // The download section is hidden unless film links exist and downloads are enabled
    setupDownloads: {
      // Any failed condition on the way down falls through to hide download_lyt. Only the fully
      // successful path breaks out of the block early. For example, a non-null but empty film list
      // hides the section, and a null appData stops with an exception at the assertion.
      if ((post20 != null ? post20.getCinemaLinks() : null) != null) {
        Post post21 = movie;
        CinemaLinks cinemaLinks;
        List<Film> film;
        if (post21 != null && (cinemaLinks = post21.getCinemaLinks()) != null) {
          film = cinemaLinks.getFilm();
        } else {
          film = null;
        }
        if (film != null) {
          Post post22 = movie;
          Intrinsics.checkNotNull(post22);
          if (!post22.getCinemaLinks().getFilm().isEmpty()) {
            ApplicationData data = this.appData;
            Intrinsics.checkNotNull(data);
            // The showDownloadLink option can hide the links even when the post has them.
            if (data.getOptions().getShowDownloadLink()) {
              Context context4 = requireContext();
              Post post23 = movie;
              Intrinsics.checkNotNull(post23);
              List<Film> films = post23.getCinemaLinks().getFilm();
              this.downloadAdapter = new DownloadLinksAdapter(context4, films);
              View root23 = rootView;
              if (root23 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rootView");
                throw null;
              }
              ((RecyclerView) root23.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.download_rv)).setAdapter(this.downloadAdapter);
              DownloadLinksAdapter downloadAdapter1 = this.downloadAdapter;
              if (downloadAdapter1 == null) {
                break setupDownloads;
              }
              downloadAdapter1.onItemClickListener = new DownloadLinkClickListener(this);
              break setupDownloads;
            }
          }
        }
      }
      View root23 = rootView;
      if (root23 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root23.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.download_lyt).setVisibility(View.GONE);
    }
    ApplicationData data2 = this.appData;
    if (data2 != null) {
      AppOptions options = data2.getOptions();
      if (options != null) {
        Image toolbarImage = options.getToolbarImage();
        if (toolbarImage != null) {
          // DiskCacheStrategy.ALL caches both the downloaded original and the resized result, so
          // the logo is not fetched again on later screens. With no options or no toolbar image,
          // the layout's logo is left unchanged.
          RequestBuilder requestBuilder = Glide.with(requireContext()).load(toolbarImage.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL);
          View root24 = rootView;
          if (root24 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
          }
          requestBuilder.into((AppCompatImageView) root24.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.toolbar_logo));
        }
      }
    }
    View root25 = rootView;
    if (root25 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    TextView rateHintTv = root25.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.rate_hint_tv);
    Object[] formatArgs = new Object[1];
    Post post24 = movie;
    Intrinsics.checkNotNull(post24);
    formatArgs[0] = post24.getPostTitle();
    // The hint is the rate_hint string with the post title substituted into its single
    // placeholder.
    rateHintTv.setText(getString(ircinemathemescinema.appinostudio.sandbox.android.R.string.rate_hint, formatArgs));
    ApplicationData data3 = this.appData;
    Intrinsics.checkNotNull(data3);
    // A rateView of 0 shows the star rating bar. Any other value shows the like/dislike layout
    // instead. Listeners are attached to both controls below either way.
    if (data3.getOptions().getRateView() == 0) {
      View root26 = rootView;
      if (root26 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root26.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.rate_bar).setVisibility(View.VISIBLE);
      View root27 = rootView;
      if (root27 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root27.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.like_rating_lyt).setVisibility(View.GONE);
    } else {
      View root26 = rootView;
      if (root26 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root26.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.rate_bar).setVisibility(View.GONE);
      View root27 = rootView;
      if (root27 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
      }
      root27.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.like_rating_lyt).setVisibility(View.VISIBLE);
    }
    View root28 = rootView;
    if (root28 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((MaterialRatingBar) root28.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.rate_bar)).setOnRatingBarChangeListener(new RatingChangeListener(this));
    View root29 = rootView;
    if (root29 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((AppCompatImageButton) root29.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.like_btn)).setOnClickListener(new LikeClickListener(this));
    View root30 = rootView;
    if (root30 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((AppCompatImageButton) root30.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.dislike_btn)).setOnClickListener(new DislikeClickListener(this));
    // The related-movies list starts empty here and is filled later through RelatedMoviesObserver.
    relatedMovies = new ArrayList<>();
    Context context5 = requireContext();
    ApplicationData data4 = this.appData;
    AppOptions options = data4 != null ? data4.getOptions() : null;
    List<Object> relatedMovies1 = relatedMovies;
    if (relatedMovies1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("relatedMovies");
      throw null;
    }
    this.relatedMoviesAdapter = new RelatedMoviesAdapter(context5, options, relatedMovies1);
    View root31 = rootView;
    if (root31 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((RecyclerView) root31.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.related_movies_rv)).setAdapter(this.relatedMoviesAdapter);
    RelatedMoviesAdapter relatedMoviesAdapter1 = this.relatedMoviesAdapter;
    if (relatedMoviesAdapter1 != null) {
      relatedMoviesAdapter1.onItemClickListener = new RelatedMovieClickListener(this);
    }
    MovieDetailViewModel viewModel2 = getViewModel();
    Post post25 = movie;
    Intrinsics.checkNotNull(post25);
    // Related movies are looked up by the first category only, so a post with an empty category
    // list throws here.
    Category category = post25.getCategory().get(0);
    Objects.requireNonNull(viewModel2);
    Intrinsics.checkNotNullParameter(category, "category");
    // The fetch runs only when relatedMovies has no value yet. A recreated view on the same view
    // model reuses the earlier result instead of requesting it again, and the observer below still
    // receives that stored value.
    if (viewModel2.relatedMovies.getValue() == null) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), ioDispatcher, CoroutineStart.DEFAULT, new FetchRelatedMoviesTask(category, viewModel2, null));
    }
    viewModel2.relatedMovies.observe(getViewLifecycleOwner(), new RelatedMoviesObserver(this));
    // As with related movies, the comments list starts empty and is filled through the observer.
    this.comments = new ArrayList<>();
    Context context6 = requireContext();
    List<Object> comments1 = this.comments;
    if (comments1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("comments");
      throw null;
    }
    this.commentsAdapter = new CommentsAdapter(context6, comments1);
    View root32 = rootView;
    if (root32 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    ((RecyclerView) root32.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.comments_rv)).setAdapter(this.commentsAdapter);
    CommentsAdapter commentsAdapter1 = this.commentsAdapter;
    if (commentsAdapter1 != null) {
      commentsAdapter1.onCommentActionListener = new CommentActionListener(this);
    }
    MovieDetailViewModel viewModel3 = getViewModel();
    Post post26 = movie;
    Intrinsics.checkNotNull(post26);
    int postId = post26.getId();
    // Comments are fetched at most once per view model for the same reason. Observing afterward
    // still delivers an already loaded list.
    if (viewModel3.comments.getValue() == null) {
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel3), ioDispatcher, CoroutineStart.DEFAULT, new FetchCommentsTask(viewModel3, postId, null));
    }
    viewModel3.comments.observe(getViewLifecycleOwner(), new CommentsObserver(this));
    Post post27 = movie;
    // Seasons are shown only when cinemaLinks exists and its series list is non-empty, in which
    // case the method returns right after wiring the adapter. When cinemaLinks is null or the
    // series list is empty, seasons_rv is hidden. getSeries() is assumed non-null.
    if ((post27 != null ? post27.getCinemaLinks() : null) != null) {
      Post post28 = movie;
      Intrinsics.checkNotNull(post28);
      if (!post28.getCinemaLinks().getSeries().isEmpty()) {
        Context context7 = requireContext();
        ApplicationData data5 = this.appData;
        Intrinsics.checkNotNull(data5);
        Post post29 = movie;
        Intrinsics.checkNotNull(post29);
        List<Season> series = post29.getCinemaLinks().getSeries();
        seasonsAdapter = new SeasonsAdapter(context7, data5, series);
        View root33 = rootView;
        if (root33 == null) {
          Intrinsics.throwUninitializedPropertyAccessException("rootView");
          throw null;
        }
        ((RecyclerView) root33.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.seasons_rv)).setAdapter(seasonsAdapter);
        SeasonsAdapter seasonsAdapter1 = seasonsAdapter;
        if (seasonsAdapter1 == null) {
          return;
        }
        seasonsAdapter1.onItemClickListener = new SeasonClickListener(this);
        return;
      }
    }
    View root33 = rootView;
    if (root33 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    root33.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.seasons_rv).setVisibility(View.GONE);
  }

  /**
   * A null comment opens the form for a new top-level comment. A non-null comment makes it a reply
   * and shows the quoted comment's text, date and author above the form. Each call inflates a new
   * sheet and replaces bottomSheetDialog.
   */
  public final void showAddCommentSheet(Comment comment) {
    // Inflating with a null parent ignores the root view's layout parameters. The sheet's own
    // container sizes it once it is set as the dialog content.
    View view = getLayoutInflater().inflate(ircinemathemescinema.appinostudio.sandbox.android.R.layout.sheet_add_comment, null);
    CustomEditText nameEt = (CustomEditText) view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.name_et);
    CustomEditText emailEt = (CustomEditText) view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.email_et);
    CustomEditText contentEt = (CustomEditText) view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.comment_content_et);
    View nameInputLyt = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.name_input_lyt);
    View emailInputLyt = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.email_input_lyt);
    View addCmBtn = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.add_cm_btn);
    View addCmBtnTitle = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.add_cm_btn_title);
    View addCmProgress = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.add_cm_progress);
    View replyLyt = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.reply_lyt);
    TextView commentUserNameTv = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.comment_user_name_tv);
    TextView commentDateTv = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.comment_date_tv);
    TextView replyContent = view.findViewById(ircinemathemescinema.appinostudio.sandbox.android.R.id.reply_content);
    // Logged-in users are not asked for a name or email, so only the content field stays visible.
    if (App.getPreferences().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
      nameInputLyt.setVisibility(View.GONE);
      emailInputLyt.setVisibility(View.GONE);
    }
    if (comment != null) {
      replyLyt.setVisibility(View.VISIBLE);
      replyContent.setText(comment.getCommentContent());
      Context context = requireContext();
      commentDateTv.setText(DateUtils.formatDate(context, comment.getCommentDate()));
      commentUserNameTv.setText(comment.getCommentAuthor());
    } else {
      replyLyt.setVisibility(View.GONE);
    }
    // The click listener gets the three inputs, the button title and progress views, and the
    // replied-to comment, which may be null. The form is submitted from there, not from this
    // method.
    addCmBtn.setOnClickListener(new AddCommentClickListener(contentEt, nameEt, emailEt, this, addCmBtnTitle, addCmProgress, comment));
    bottomSheetDialog = new BottomSheetDialog(requireContext());
    bottomSheetDialog.setContentView(view);
    Dialog dialog = bottomSheetDialog;
    if (dialog != null) {
      // The dismiss listener is attached only after show. The BottomSheetBehavior is then switched
      // to STATE_EXPANDED so the whole form opens at once instead of stopping at the peek height.
      dialog.show();
    }
    Dialog dialog2 = bottomSheetDialog;
    if (dialog2 != null) {
      dialog2.setOnDismissListener(new SheetDismissListener(this));
    }
    BottomSheetDialog bottomSheetDialog1 = bottomSheetDialog;
    BottomSheetBehavior<FrameLayout> behavior;
    if (bottomSheetDialog1 != null) {
      behavior = bottomSheetDialog1.getBehavior();
    } else {
      behavior = null;
    }
    if (behavior != null) {
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    View view = inflater.inflate(ircinemathemescinema.appinostudio.sandbox.android.R.layout.fragment_movie_detail_new_design, container, false);
    rootView = view;
    Bundle arguments = getArguments();
    if (arguments != null) {
      Serializable serializable = arguments.getSerializable("movie");
      if (serializable != null) {
        movie = (Post) serializable;
      }
    }
    if (movie == null) {
      Bundle arguments2 = getArguments();
      if (arguments2 != null) {
        String string = arguments2.getString("movieId", "");
        if (string != null) {
          MovieDetailViewModel viewModel = getViewModel();
          // The id must be a decimal integer string. Integer.parseInt throws NumberFormatException
          // for anything else, including an empty string.
          int parseInt = Integer.parseInt(string);
          Objects.requireNonNull(viewModel);
          // The same 5000 ms timeout as sendCommentAction keeps the request alive for a short
          // while after the observer goes inactive.
          androidx.lifecycle.CoroutineLiveDataKt.liveData(Dispatchers.getIO(), 5000L, new FetchPostTask(viewModel, parseInt, null)).observe(getViewLifecycleOwner(), new PostObserver(this));
        }
      }
    } else {
      setupViews();
    }
    View root = rootView;
    if (root == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rootView");
      throw null;
    }
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    viewCache.clear();
  }

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  /**
   * Each call returns the same lazily created instance. The first call creates it in the
   * fragment's ViewModelStore.
   */
  public final MovieDetailViewModel getViewModel() {
    return (MovieDetailViewModel) viewModelLazy.getValue();
  }

  /**
   * The status is compared by ordinal. Ordinal 0 shows the wrapper's message as INFO and ordinal 1
   * shows it as ERROR. Any other status, such as a third enum constant at ordinal 2, shows
   * nothing.
   */
  public final void handleResponse(DataWrapper wrapper) {
    int ordinal = wrapper.getStatus().ordinal();
    if (ordinal != 0) {
      if (ordinal == 1) {
        showMessage(wrapper.getMessage(), ErrorType.ERROR);
      }
    } else {
      showMessage(wrapper.getMessage(), ErrorType.INFO);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainActivityViewModel = new ViewModelProvider(requireActivity()).get(ContentViewModel.class);
  }
}
