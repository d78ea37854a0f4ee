/*
 * MainActivity is the main screen of the cinema client. onCreate reads the ApplicationData passed
 * in the launching intent and shares it through ContentViewModel. It then wraps the inflated
 * layout in a sliding side menu, fills the drawer list, hosts a SearchFragment and wires the menu
 * buttons to listener classes that call back into the activity. Drawer clicks, notification
 * targets and the companion helper all end in navigateToFragment, openArchive, openAuth or
 * openSubPlans, which move through the nav host's NavController or start activities through one
 * shared result launcher. Login state is read from App.getPrefs() under PrefKey.IS_LOGIN each time
 * an action needs it, so it is never cached.
 */
package ir.zendetro.studio.cinema.view.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.adivery.sdk.Adivery
import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.cinema.client.app.adapters.DrawerAdapter
import com.cinema.client.app.base.BaseActivity
import com.cinema.client.app.base.BaseFragment
import com.cinema.client.app.interfaces.DrawerClickListener
import com.cinema.client.app.prefs.PrefKey
import com.cinema.client.app.utils.showToastMessage
import com.cinema.client.app.view.activities.AccountClickListener
import com.cinema.client.app.view.activities.ActivityResultCallback
import com.cinema.client.app.view.activities.BuySubClickListener
import com.cinema.client.app.view.activities.ChatClickListener
import com.cinema.client.app.view.activities.CloseMenuClickListener
import com.cinema.client.app.view.activities.DialogDismissListener
import com.cinema.client.app.view.activities.LoginClickListener
import com.cinema.client.app.view.activities.LoginStateObserver
import com.cinema.client.app.view.activities.LogoutClickListener
import com.cinema.client.app.view.activities.NavDestinationListener
import com.cinema.client.app.view.activities.NoOpClickListener
import com.cinema.client.app.view.activities.SubmitRequestListener
import com.cinema.client.app.view.fragments.SearchFragment
import cinema.app.core.shared.viewmodel.main.ContentViewModel
import com.cinema.client.app.viewmodel.main.LoadUserCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.lifecycle.viewModelScope
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.DrawerItem
import ir.zendetro.studio.cinema.model.DrawerSimpleItem
import ir.zendetro.studio.cinema.model.Filter
import ir.zendetro.studio.cinema.network.networkModels.GetPostsParams
import ir.zendetro.studio.cinema.view.fragments.ArchiveFragment
import ir.zendetro.studio.cinema.view.fragments.HomeFragment
import ir.zendetro.studio.cinema.widget.CustomButton
import ir.zendetro.studio.cinema.widget.CustomEditText

import ircinemathemescinema.appinostudio.sandbox.android.R

import java.util.ArrayList
import java.util.Arrays

class MainActivity : BaseActivity(), DrawerClickListener {

    companion object {
        /**
         * Forwards a notification or search target to the hosted SearchFragment: title goes to
         * selectCategory and content to selectGenre, and a null argument skips that call. The
         * instance's searchFragment must already be assigned, so this can only run once onCreate
         * has created it.
         */
        fun applySearchQuery(instance: MainActivity, title: String? = null, content: String? = null) {
            if (title != null) {
                instance.searchFragment.selectCategory(title)
            }
            if (content != null) {
                instance.searchFragment.selectGenre(content)
            }
        }
    }

    /**
     * Assigned in onCreate and committed into R.id.search_frame_lyt; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchFragment: SearchFragment
    lateinit var viewModel: ContentViewModel

    /**
     * Set once from the intent's "data" extra; the later appData!! uses rely on that assignment
     * having happened in onCreate.
     */
    var appData: ApplicationData? = null

    /**
     * Holds the root layout built in onCreate; navigateToFragment, the drawer handler and toggle
     * call closeMenu or openMenu on it.
     */
    lateinit var slidingNav: h.g.a.b
    /**
     * Kept in a field so the request sheet opened from drawer item 5 can still be reached after
     * onDrawerItemClick returns.
     */
    var requestDialog: BottomSheetDialog? = null
    /**
     * A single instance is kept so that onPause removes exactly the listener that onResume added.
     */
    val navListener: NavController.OnDestinationChangedListener = NavDestinationListener(this)

    /**
     * Registered as a property initializer, so registration happens before the activity is
     * started, as the Activity Result API requires; openAuth and openSubPlans both launch through
     * it and share one ActivityResultCallback.
     */
    var activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback(this))

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The layout has to be set first: the menu wrapper below requires the content frame to
        // hold exactly one child and throws otherwise.
        setContentView(R.layout.activity_main)
        // Switch the default night mode to MODE_NIGHT_NO; every live delegate re-applies it
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        viewModel = ViewModelProvider(this).get(ContentViewModel::class.java)
        // The activity must be launched with a "data" extra of type ApplicationData; if it is
        // missing, the cast to the non-null type throws.
        val data = this.intent.extras?.get("data") as ApplicationData
        this.appData = data
        // Adivery is configured only when appData, its ads and yektanetAppId are all present and
        // the id is a non-empty string.
        val tmp = this.appData?.ads?.yektanetAppId ?: ""
        if (tmp != "") {
            this.appData?.ads?.let { adsData ->
                Adivery.configure(this.application, adsData.yektanetAppId)
            }
        }

        // Publishing the data to the ViewModel lets the LoginStateObserver registered further
        // down, and openAuth, read the same value.
        viewModel.appData.value = appData

        // Wrap the current content view in the sliding root layout with the menu on the right
        val navBuilder = h.g.a.c(this)
        navBuilder.j = false
        navBuilder.k = false
        navBuilder.d = R.layout.nav_menu
        navBuilder.i = h.g.a.a.RIGHT
        if (navBuilder.b == null) {
            navBuilder.b = findViewById<ViewGroup>(android.R.id.content)
        }
        // If b holds anything other than a single child, setup fails with srn_ex_bad_content_view
        // before any view is removed.
        if (navBuilder.b.childCount != 1) {
            throw IllegalStateException(navBuilder.a_4.getString(R.string.srn_ex_bad_content_view))
        }
        val contentView = navBuilder.b
        // The existing layout is detached and re-added under the new root, so views found later
        // with findViewById are still the same objects.
        val oldRoot = contentView.getChildAt(0)
        contentView.removeAllViews()
        val rootLayout = h.g.a.d_2(navBuilder.a_4)
        rootLayout.id = R.id.srn_root_layout
        // When e is empty, a fixed pair built from 0.65f and navBuilder.a(8) is used; otherwise
        // the list in e is used.
        val transformation = if (navBuilder.e.isEmpty()) {
            h.g.a.f.a(Arrays.asList<h.g.a.f.c>(h.g.a.f.d_2(0.65f), h.g.a.f.b(navBuilder.a(8))))
        } else {
            h.g.a.f.a(navBuilder.e)
        }
        rootLayout.setRootTransformation(transformation)
        rootLayout.setMaxDragDistance(navBuilder.h_3)
        rootLayout.setGravity(navBuilder.i)
        rootLayout.setRootView(oldRoot)
        rootLayout.setContentClickableWhenMenuOpened(navBuilder.k)
        for (listener in navBuilder.f) {
            rootLayout.l.add(listener)
        }
        for (listener in navBuilder.g) {
            rootLayout.m.add(listener)
        }
        // When no ready menu view is in c, the layout id in d is inflated into the root; d was set
        // to R.layout.nav_menu above, so the srn_ex_no_menu_view branch is taken only if d is 0.
        if (navBuilder.c == null) {
            if (navBuilder.d == 0) {
                throw IllegalStateException(navBuilder.a_4.getString(R.string.srn_ex_no_menu_view))
            }
            navBuilder.c = LayoutInflater.from(navBuilder.a_4).inflate(navBuilder.d, rootLayout, false)
        }
        val menuView = navBuilder.c
        val menuHostView = h.g.a.g.a(navBuilder.a_4)
        menuHostView.setMenuHost(rootLayout)
        // The views are added in this order: menu, then the menu host, then the old content.
        rootLayout.addView(menuView)
        rootLayout.addView(menuHostView)
        rootLayout.addView(oldRoot)
        contentView.addView(rootLayout)
        if (navBuilder.j) {
            rootLayout.b(false, 1.0f)
        }
        rootLayout.setMenuLocked(false)
        slidingNav = rootLayout
        h.g.a.c(this).d = R.layout.nav_menu

        val drawerAdapter: ArrayList<DrawerItem<DrawerAdapter.ViewHolder>> = ArrayList()
        val drawerRv = findViewById<RecyclerView>(R.id.drawer_items_rv)
        var counter = 0
        // Icons are picked by position in R.array.drawer_items: 0 home, 1 apps, 2 heart, 3 link, 4
        // share, 5 album plus, 6 exit. Any position above 6 keeps the default drawer_item_ic icon.
        resources.getStringArray(R.array.drawer_items).forEach { item ->
            var ic = getDrawable(R.drawable.drawer_item_ic)

            when (counter) {
                0 -> {
                    ic = getDrawable(R.drawable.ic_home)
                }
                1 -> {
                    ic = getDrawable(R.drawable.ic_apps)
                }
                2 -> {
                    ic = getDrawable(R.drawable.ic_heart)
                }
                3 -> {
                    ic = getDrawable(R.drawable.ic_link)
                }
                4 -> {
                    ic = getDrawable(R.drawable.ic_white_share)
                }
                5 -> {
                    ic = getDrawable(R.drawable.ic_album_circle_plus)
                }
                6 -> {
                    ic = getDrawable(R.drawable.ic_exit)
                }
            }
            val drawerItem: DrawerItem<DrawerAdapter.ViewHolder> = DrawerSimpleItem(ic, item)
            // Only the first entry starts checked.
            if (counter == 0) {
                drawerItem.setChecked(true)
            }
            // Entry 6 is added only for a logged-in user; every other entry is always added. With
            // seven strings and no login the adapter gets six items. Since the skipped entry is
            // index 6, entries 0 to 5 keep their indices.
            if (counter == 6 && App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
                drawerAdapter.add(drawerItem)
            } else if (counter != 6) {
                drawerAdapter.add(drawerItem)
            }
            counter++
        }


        val adapter = DrawerAdapter(drawerAdapter)
        adapter.listener = this
        drawerRv.adapter = adapter

        findViewById<ImageButton>(R.id.close_menu_btn).setOnClickListener(CloseMenuClickListener(this))

        // The buy-subscription block is hidden when options.subscription is false and otherwise
        // keeps its visibility from the layout.
        if (!this.appData!!.options.subscription) {
            findViewById<LinearLayout>(R.id.buy_sub_lyt).visibility = View.GONE
        }

        // LiveData hands the observer the value set above once the activity reaches the started
        // state, and again on every later change.
        viewModel.appData.observe(this, LoginStateObserver(this))

        searchFragment = SearchFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.search_frame_lyt, this.searchFragment)
        ft.commit()

        findViewById<LinearLayout>(R.id.my_account_btn).setOnClickListener(AccountClickListener(this))

        findViewById<LinearLayout>(R.id.buy_sub_btn).setOnClickListener(BuySubClickListener(this))

        findViewById<CustomButton>(R.id.login_btn).setOnClickListener(LoginClickListener(this))

        // The ViewModel outlives configuration changes, so the user is loaded on IO only when no
        // userData has been stored yet.
        if (viewModel.userData.value == null) {
            viewModel.viewModelScope.launch(Dispatchers.IO, block = LoadUserCoroutine(viewModel, null))
        }

        // The chat button is made visible only when chat.status is true; its click listener is
        // attached in either case.
        if (this.appData!!.options.chat.status) {
            findViewById<FloatingActionButton>(R.id.chat_fab_btn).visibility = View.VISIBLE
        }

        findViewById<FloatingActionButton>(R.id.chat_fab_btn).setOnClickListener(ChatClickListener(this))

        // A notification can pass a "notifData" bundle with "target" and "target_id"; nothing
        // happens unless target_id is non-empty.
        val bundle = this.intent.extras?.get("notifData") as Bundle?
        if (bundle != null) {
            val targetId = bundle.getString("target_id", "")
            val whereTo = bundle.getString("target", "")

            if (targetId.isNotEmpty() && whereTo != null) {
                when (whereTo) {
                    "posts" -> {
                        // Pending transactions are run first so that the nav host's current child
                        // fragment is present before it is read.
                        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.apply { executePendingTransactions() }?.fragments?.get(0)
                        if (fragment is BaseFragment) {
                            fragment.openPost(postId = targetId)
                        }
                    }
                    "cat" -> {
                        val getPostsParams = GetPostsParams()
                        // For "cat" and "genres", target_id has to parse as an Int, or toInt
                        // throws NumberFormatException. The same id also goes to the search panel
                        // as a category or as a genre.
                        getPostsParams.filters["category"] = Filter("category", targetId.toInt())
                        openArchive(getPostsParams, null)
                        applySearchQuery(this, targetId, null)
                    }
                    "genres" -> {
                        val getPostParams = GetPostsParams()
                        getPostParams.filters["cat_film_category"] = Filter("cat_film_category", targetId.toInt())
                        openArchive(getPostParams, null)
                        applySearchQuery(this, null, targetId)
                    }
                }
            }
        }

    }

    /**
     * Sends a user who is not logged in to requireLogin when needLogin is true. Otherwise it
     * navigates with the given action id and no arguments and closes the side menu.
     */
    fun navigateToFragment(destination: Int, needLogin: Boolean) {
        if (needLogin && !App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
            requireLogin()
        } else {
            Navigation.findNavController(this, R.id.nav_host_fragment).navigate(destination, null)
            slidingNav.closeMenu()
        }
    }

    /**
     * Opens the archive with the params and an optional category, both passed as Serializable
     * arguments. If an ArchiveFragment is already showing, the self action is used; any other
     * screen uses the global action. If the nav host fragment is not found, nothing happens.
     */
    fun openArchive(getPostsParams: GetPostsParams, category: Category?) {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        val navController = if (fragment != null) NavHostFragment.findNavController(fragment) else null
        val sourceFragment = fragment?.childFragmentManager?.apply { executePendingTransactions() }?.fragments?.get(0)

        val bundle = Bundle()
        bundle.putSerializable("params", getPostsParams)
        bundle.putSerializable("category", category)
        if (sourceFragment != null && sourceFragment is ArchiveFragment) {
            navController?.navigate(
                R.id.action_archiveFragment_self,
                bundle
            )
        } else {
            navController?.navigate(
                R.id.action_global_archiveFragment,
                bundle
            )
        }
    }

    /**
     * Passes the ViewModel's current appData to AuthActivity as "appData"; the result comes back
     * through activityLauncher's callback.
     */
    fun openAuth() {
        val intent = Intent(this, AuthActivity::class.java)
        intent.putExtra("appData", viewModel.appData.value)
        activityLauncher.launch(intent)
    }

    /**
     * Opens SubPlansActivity with profileData only for a logged-in user; otherwise it calls
     * requireLogin.
     */
    fun openSubPlans() {
        if (App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
            val intent = Intent(this, SubPlansActivity::class.java)
            intent.putExtra("profileData", this.appData?.profileData)
            activityLauncher.launch(intent)
        } else {
            requireLogin()
        }
    }

    /**
     * i follows the same 0 to 6 order as the drawer entries built in onCreate.
     */
    override fun onDrawerItemClick(i: Int) {
        when (i) {
            0 -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.apply { executePendingTransactions() }?.fragments?.get(0)

                // Choosing Home while Home is already shown just closes the menu, so no second
                // copy of the screen is added to the back stack.
                if (fragment is HomeFragment) {
                    slidingNav.closeMenu()
                } else {
                    this.navigateToFragment(R.id.action_global_homeFragment, false)
                }
            }
            1 -> {
                this.navigateToFragment(R.id.action_global_categoriesFragment, false)
            }
            2 -> {
                // Favourites is the only destination here that needs a login.
                this.navigateToFragment(R.id.action_global_favFragment, true)
            }
            3 -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            4 -> {
                // Sharing is offered only when options.shareApp is a non-empty string; the link is
                // formatted into R.string.share_app_txt together with the app name string.
                val link = this.appData?.options?.shareApp ?: ""
                if (link != "") {
                    val shareMsg = applicationContext.resources.getString(
                        R.string.share_app_txt, getString(
                            com.adivery.sdk.R.string.app_name
                        ), this.appData?.options?.shareApp
                    )
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMsg)
                    shareIntent.type = "text/plain"
                    startActivity(Intent.createChooser(shareIntent, "Share To:"))
                }
            }

            5 -> {
                if (!App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
                    requireLogin()
                } else {
                    val view = this.layoutInflater.inflate(R.layout.sheet_movie_request, null)
                    val et = view.findViewById<CustomEditText>(R.id.req_content_et)
                    val btn = view.findViewById<View>(R.id.submit_req_btn)
                    val title = view.findViewById<View>(R.id.submit_req_btn_title)
                    val progress = view.findViewById<View>(R.id.submit_req_progress)
                    requestDialog = BottomSheetDialog(this)
                    requestDialog?.setContentView(view)
                    // ADJUST_RESIZE shrinks the window when the keyboard opens, so the request
                    // field and submit button can stay in view.
                    requestDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    requestDialog?.show()
                    requestDialog?.setOnDismissListener(DialogDismissListener(this))
                    // The submit listener gets the text field, the button title and the progress
                    // view, so it can read the request and switch the button into a loading state.
                    btn.setOnClickListener(SubmitRequestListener(et, title, this, progress))

                    // Skipping the collapsed state and setting EXPANDED opens the sheet at full
                    // height; dragging it down dismisses it without stopping halfway.
                    requestDialog?.behavior?.skipCollapsed = true
                    requestDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            // Logout asks for confirmation first; the negative button does nothing. A user who is
            // not logged in only sees a toast.
            6 -> {
                if (App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)) {
                    AlertDialog.Builder(this).apply {
                        setTitle(getString(R.string.exit))
                        setMessage(getString(R.string.are_you_sure_to_logout))
                        setPositiveButton(getString(R.string.yes),
                            LogoutClickListener(this@MainActivity))
                        setNegativeButton(getString(R.string.no),
                            NoOpClickListener.INSTANCE)
                    }.create().show()
                } else {
                    showToastMessage(getString(R.string.not_logined_yet))
                }
            }
        }
    }

    /**
     * The destination listener is attached only while the activity is resumed, so it does not get
     * destination changes while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        val controller = Navigation.findNavController(this, R.id.nav_host_fragment)
        controller.removeOnDestinationChangedListener(navListener)
    }

    override fun onResume() {
        super.onResume()
        val controller = Navigation.findNavController(this, R.id.nav_host_fragment)
        // Adding the listener calls it once with the current destination, so it reflects that
        // destination as soon as it is re-added.
        controller.addOnDestinationChangedListener(navListener)
    }

    /** Opens the sliding menu, or closes it when it is open. */
    fun toggle() {
        if (slidingNav.isMenuOpened) slidingNav.closeMenu() else slidingNav.openMenu()
    }
}
