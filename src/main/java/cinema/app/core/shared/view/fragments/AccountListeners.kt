/*
 * Click listeners and observers for the account and change-password screens. Each field has a
 * toggle that hands its text, edit and arrow views to toggleExpand. Every field except phone also
 * has a save listener, which sends an UpdateProfileBody with that one field set.
 * ProfileUpdateObserver then ends the field's loading and shows the saved value, while password
 * changes go through ChangePassViewModel and show the backend's message.
 */
package cinema.app.core.shared.view.fragments

import com.cinema.client.app.utils.showToastMessage
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import cinema.app.core.shared.animation.AnimationEndListener
import cinema.app.core.shared.viewmodel.account.ChangePassViewModel
import ir.zendetro.studio.cinema.model.ProfileData
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.networkModels.UpdateProfileBody
import ir.zendetro.studio.cinema.view.activities.UserSubscriptionActivity
import ir.zendetro.studio.cinema.view.fragments.ChangePassFragment
import ir.zendetro.studio.cinema.view.fragments.UserAccountFragment
import ir.zendetro.studio.cinema.view.fragments.UserAccountFragment.EditField
import ircinemathemescinema.appinostudio.sandbox.android.R
import com.cinema.client.app.base.FragmentBackListener

class AccountBackListener(f: UserAccountFragment) : FragmentBackListener(f)

class ChangePassBackListener(f: ChangePassFragment) : FragmentBackListener(f)

open class FieldToggleListener(private val f: UserAccountFragment, private val text: Int, private val edit: Int, private val arrow: Int) : View.OnClickListener {
    /**
     * The views are looked up by id in rootView on each tap, and the tapped view is passed along
     * as the first argument.
     */
    override fun onClick(v: View) = f.rootView.run { f.toggleExpand(v, findViewById(text), findViewById(edit), findViewById(arrow)) }
}

class NameToggleListener(f: UserAccountFragment) : FieldToggleListener(f, R.id.name_tv, R.id.name_et, R.id.name_arrow)

class LastNameToggleListener(f: UserAccountFragment) : FieldToggleListener(f, R.id.last_name_tv, R.id.last_name_et, R.id.last_name_arrow)

class EmailToggleListener(f: UserAccountFragment) : FieldToggleListener(f, R.id.email_tv, R.id.email_et, R.id.email_arrow)

class PhoneToggleListener(f: UserAccountFragment) : FieldToggleListener(f, R.id.phone_tv, R.id.phone_et, R.id.phone_arrow)

open class SaveFieldListener(private val f: UserAccountFragment, private val edit: Int, private val field: EditField, private val body: (String) -> UpdateProfileBody) : View.OnClickListener {
    /**
     * The field passes through to updateProfile so the answer can be matched back to its row; for
     * example, SaveNameListener sends UpdateProfileBody(firstName = typed text).
     */
    override fun onClick(v: View) = f.updateProfile(body(f.rootView.findViewById<EditText>(edit).text.toString()), field)
}

class SaveNameListener(f: UserAccountFragment) : SaveFieldListener(f, R.id.name_et, EditField.NAME, { UpdateProfileBody(firstName = it) })

class SaveLastNameListener(f: UserAccountFragment) : SaveFieldListener(f, R.id.last_name_et, EditField.LAST_NAME, { UpdateProfileBody(lastName = it) })

class SaveEmailListener(f: UserAccountFragment) : SaveFieldListener(f, R.id.email_et, EditField.EMAIL, { UpdateProfileBody(email = it) })

class ProfileUpdateObserver(private val f: UserAccountFragment, private val field: EditField) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val answer = value as ApiResult<*>
        // Loading ends and the message shows even on failure; only a ProfileData answer updates
        // the text.
        f.setFieldLoading(field, false)
        f.requireContext().showToastMessage(answer.message)
        val p = answer.data as? ProfileData ?: return
        val (id, text) = when (field) {
            EditField.NAME -> R.id.name_tv to p.firstName
            EditField.LAST_NAME -> R.id.last_name_tv to p.lastName
            else -> R.id.email_tv to p.email
        }
        f.rootView.findViewById<TextView>(id).text = text
    }
}

class ChangePassOpenListener(private val f: UserAccountFragment) : View.OnClickListener {
    override fun onClick(v: View) = NavHostFragment.findNavController(f).navigate(R.id.changePassFragment)
}

class SubscriptionClickListener(private val f: UserAccountFragment) : View.OnClickListener {
    override fun onClick(v: View) = f.startActivity(Intent(f.requireContext(), UserSubscriptionActivity::class.java)
        .putExtra("memberships", ArrayList(f.profileData?.memberships.orEmpty())))
}

class EditToggleState(private val edit: EditText) : Runnable {
    override fun run() {
        edit.requestFocus()
    }
}

/**
 * Clears the edit's focus once the animation ends, the opposite of EditToggleState.
 */
class ToggleAnimationEndListener(edit: EditText) : AnimationEndListener(Runnable { edit.clearFocus() })

/**
 * Observed with viewLifecycleOwner, so no toast shows once the fragment's view is gone; each call
 * gets its own LiveData.
 */
private fun ChangePassFragment.send(call: (ChangePassViewModel) -> LiveData<ApiResult<String>>) =
    call(viewModelLazy.value as ChangePassViewModel).observe(viewLifecycleOwner) { requireContext().showToastMessage(it.message) }

class ChangePassClickListener(private val f: ChangePassFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val (old, new, repeat) = listOf(R.id.old_pass_et, R.id.new_pass_et, R.id.repeat_pass_et).map { f.rootView.findViewById<EditText>(it).text.toString() }
        when {
            old.isEmpty() || new.isEmpty() -> f.requireContext().showToastMessage(f.getString(R.string.acc_pass_empty))
            new != repeat -> f.requireContext().showToastMessage(f.getString(R.string.acc_pass_differ))
            else -> f.send { it.changePassword(old, new) }
        }
    }
}

class ResetPassClickListener(private val f: ChangePassFragment) : View.OnClickListener {
    /**
     * Reset needs no input and goes straight to the view model.
     */
    override fun onClick(v: View) = f.send { it.resetPassword() }
}
