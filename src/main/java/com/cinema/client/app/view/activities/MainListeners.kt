/*
 * Callbacks for the main activity's sliding menu, dialogs and login flow. Login state comes from
 * the IS_LOGIN preference. App data lives in the activity's appData field, its view model and the
 * intent extra "data". LoginStateObserver redraws the menu whenever app data changes, and
 * LogoutClickListener clears the stored token and profile, then republishes app data so that
 * observer runs. Network calls run on the IO dispatcher inside the activity's lifecycle scope and
 * touch views back on the main thread.
 */
package com.cinema.client.app.view.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.recyclerview.widget.RecyclerView
import cinema.client.app.core.constants.PrefKey
import com.cinema.client.app.adapters.DrawerAdapter
import com.cinema.client.app.utils.showToastMessage
import ir.zendetro.studio.cinema.App
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.DrawerSimpleItem
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.widget.CustomEditText
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun loggedIn() = App.getPrefs().getBoolean(PrefKey.IS_LOGIN.toString(), false)

/** Keeps the menu's buttons and its log-out entry (index 6) in step with the login state. */
class LoginStateObserver(val a: MainActivity) : Observer<ApplicationData?> {
    override fun onChanged(value: ApplicationData?) {
        // Reads the preference rather than the value, so a null value still updates the buttons.
        val on = loggedIn()
        a.findViewById<View>(R.id.login_btn).isVisible = !on
        a.findViewById<View>(R.id.my_account_btn).isVisible = on
        // The subscription entry also needs the app options to allow subscriptions.
        a.findViewById<View>(R.id.buy_sub_lyt).isVisible = on && value?.options?.subscription == true
        val adapter = a.findViewById<RecyclerView>(R.id.drawer_items_rv).adapter as DrawerAdapter
        // Six items means the log-out entry, titled by index 6 of drawer_items, is not there yet;
        // the size checks make repeated calls add or remove it at most once.
        if (on && adapter.items.size == 6) {
            adapter.items.add(DrawerSimpleItem(a.getDrawable(R.drawable.ic_exit), a.resources.getStringArray(R.array.drawer_items)[6]))
        } else if (!on && adapter.items.size > 6) {
            adapter.items.removeAt(6)
        }
        adapter.notifyDataSetChanged()
    }
}

/** After AuthActivity or the plans screen: reloads the app data, with the profile when logged in; a recreated screen starts from it. */
class ActivityResultCallback(val a: MainActivity) : androidx.activity.result.ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        a.lifecycleScope.launch {
            // A failed or empty reload keeps the old app data everywhere.
            withContext(Dispatchers.IO) { request { appData() } }.data?.let {
                a.appData = it
                a.viewModel.appData.value = it
                a.intent.putExtra("data", it)
            }
        }
    }
}

class LogoutClickListener(val a: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Clears the token that the API client sends as the Authorization header, then the login
        // flag.
        App.preferences().putString(PrefKey.AUTH_TOKEN.toString(), "")
        App.preferences().putBoolean(false, PrefKey.IS_LOGIN.toString())
        a.viewModel.userData.value = null
        a.appData?.profileData = null
        val data = a.viewModel.appData.value
        data?.profileData = null
        // Setting the value again, even when it is the same object, notifies observers, so
        // LoginStateObserver hides the logged-in controls.
        a.viewModel.appData.value = data
    }
}

class SubmitRequestListener(
    private val et: CustomEditText, private val title: View, private val a: MainActivity, private val progress: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Whitespace-only input counts as empty and sends nothing.
        val text = et.text.toString().trim()
        if (text.isEmpty()) {
            a.showToastMessage(a.getString(R.string.main_request_empty))
            return
        }
        // The spinner replaces the button title until the request ends.
        progress.visibility = View.VISIBLE
        title.visibility = View.INVISIBLE
        a.lifecycleScope.launch {
            val r = withContext(Dispatchers.IO) { request { send("requests", mapOf("content" to text)) } }
            progress.visibility = View.GONE
            title.visibility = View.VISIBLE
            // The dialog stays open on error so the text can be sent again; the backend's message
            // is shown either way.
            if (!r.error) a.requestDialog?.dismiss()
            a.showToastMessage(r.message)
        }
    }
}

class DialogDismissListener(val a: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Keeps the reference only while the dialog is shown, so a later success finds no dialog
        // to dismiss.
        a.requestDialog = null
    }
}

class ChatClickListener(val a: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) = a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(a.appData?.options?.chat?.link)))
}

class AccountClickListener(val a: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) = a.navigateToFragment(R.id.userAccountFragment, true)
}

class BuySubClickListener(val a: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) = a.openSubPlans()
}

class LoginClickListener(val a: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) = a.openAuth()
}

class CloseMenuClickListener(val a: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) = a.slidingNav.closeMenu()
}

class NavDestinationListener(val a: MainActivity) : NavController.OnDestinationChangedListener {
    /**
     * Any navigation closes the sliding menu, so the new screen is not hidden behind it.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) =
        a.slidingNav.closeMenu()
}
