/*
 * Robolectric tests that drive the account screens through their views against the test Server.
 * They check both what the UI shows and what the server stored. Each flow starts the app through
 * TestBase, signing in first with login() where the screen needs a user, and waits for async
 * results with await. Activities started by a screen are built from the intent it fired. Toasts
 * are reset before any action whose toast is awaited, so an old message cannot be read by mistake.
 */
package ir.zendetro.studio.cinema

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.network.request
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.MainActivity
import ir.zendetro.studio.cinema.view.activities.PaymentActivity
import ir.zendetro.studio.cinema.view.activities.SubPlansActivity
import ir.zendetro.studio.cinema.view.activities.UserSubscriptionActivity
import ir.zendetro.studio.cinema.view.fragments.ChangePassFragment
import ir.zendetro.studio.cinema.view.fragments.UserAccountFragment
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : TestBase() {
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.root() = window.decorView

    /**
     * Opens the account page from the main window and returns the view of the fragment now shown.
     */
    private fun MainActivity.account(): View {
        root().click(R.id.my_account_btn)
        return (shown(this) as UserAccountFragment).rootView
    }

    /**
     * Signs in before starting the app, then opens the change-password page from the account
     * screen.
     */
    private fun passPage(): View {
        login()
        val main = startApp()
        main.account().click(R.id.change_pass_btn)
        return (shown(main) as ChangePassFragment).rootView
    }

    /**
     * repeat defaults to new. The toast is reset before the tap so that await returns this
     * attempt's toast, not an earlier one.
     */
    private fun View.change(old: String, new: String, repeat: String = new): String? {
        type(R.id.old_pass_et, old)
        type(R.id.new_pass_et, new)
        type(R.id.repeat_pass_et, repeat)
        ShadowToast.reset()
        click(R.id.change_pass_btn)
        return await { toast }
    }

    /**
     * Calls the login endpoint directly, bypassing the UI, and reports only whether the login was
     * refused.
     */
    private fun loginFails(password: String) = runBlocking { request { send("auth/login", mapOf("username" to "ali", "password" to password)) } }.error

    @Test
    fun firstNameIsSavedAndShownAgain() {
        login()
        val main = startApp()
        val page = main.account()
        assertEquals("09120000000", page.text(R.id.phone_tv))
        page.click(R.id.name_lyt_toggle)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.name_et).visibility)
        page.type(R.id.name_et, "Reza")
        page.click(R.id.save_name_btn)
        assertEquals("Profile updated", await { toast })
        assertEquals("Reza", page.text(R.id.name_tv))
        // The name must reach the server's stored user, not just the view.
        assertEquals("Reza", Server.state().getAsJsonArray("users")[0].asJsonObject["firstName"].asString)
        // Leaving and reopening the account page must still show the saved name.
        page.click(R.id.back_btn)
        assertEquals("Reza", main.account().text(R.id.name_tv))
    }

    @Test
    fun changedPasswordReplacesTheOldOne() {
        assertEquals("Password changed", passPage().change("secret1", "secret2"))
        // The old password must now be refused and the new one accepted.
        assertTrue(loginFails("secret1"))
        assertFalse(loginFails("secret2"))
    }

    @Test
    fun wrongOrMismatchedPasswordIsRefused() {
        val page = passPage()
        assertEquals("The new passwords do not match", page.change("secret1", "secret2", "secret3"))
        assertEquals("Wrong password", page.change("nope", "secret2"))
        // Neither refused change may alter the stored password.
        assertFalse(loginFails("secret1"))
    }

    @Test
    fun aResetLinkGoesToTheAccountsAddress() {
        passPage().click(R.id.reset_pass_btn)
        assertEquals("A reset link was sent to ali@example.com", await { toast })
    }

    @Test
    fun membershipsAreListed() {
        login()
        val main = startApp()
        main.account().click(R.id.view_subscription_btn)
        // Builds the subscriptions activity from the intent that the account page started.
        val subs = Robolectric.buildActivity(UserSubscriptionActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = subs.findViewById<RecyclerView>(R.id.subscriptions_rv)
        assertEquals("Gold, until 2027-01-01", (rows.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
    }

    @Test
    fun plansLeadToPaymentWhichStaysUnpaid() {
        val main = startApp()
        main.root().click(R.id.login_btn)
        val auth = shadowOf(main).nextStartedActivity
        // The guest opens the auth screen and signs in through login(). The OK result is then fed
        // back so MainActivity loads the profile.
        login()
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, null)
        await { main.appData?.profileData }
        main.root().click(R.id.buy_sub_btn)
        val plans = Robolectric.buildActivity(SubPlansActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Ali Rezaei", plans.root().text(R.id.profile_name_tv))
        val rows = plans.findViewById<RecyclerView>(R.id.plans_rv)
        // Waits for the second row, which only appears once the plans have loaded.
        val yearly = await { rows.findViewHolderForAdapterPosition(1) }.itemView as TextView
        assertEquals("Yearly - 100 USD", yearly.text)
        plans.root().click(R.id.shop_btn)
        // With no plan selected, the shop button starts nothing.
        assertNull(shadowOf(plans).nextStartedActivity)
        yearly.performClick()
        // Lets the click's effects settle before the row's checked state is read.
        idle()
        assertTrue((rows.findViewHolderForAdapterPosition(1)!!.itemView as android.widget.Checkable).isChecked)
        plans.root().click(R.id.shop_btn)
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(plans).nextStartedActivity).setup().get().root()
        assertEquals("Yearly", pay.text(R.id.plan_title_tv))
        pay.click(R.id.pay_btn)
        // ifEmpty keeps await polling until the first answer fills the view. The server is not yet
        // set to paid, so the payment is refused.
        assertEquals("Payment was not completed", await { pay.text(R.id.pay_result_tv).ifEmpty { null } })
        Server.setPaid(true)
        pay.click(R.id.pay_btn)
        // The second answer is awaited until the text differs from the first, so the earlier
        // result cannot pass the check.
        assertEquals("Payment completed", await { pay.text(R.id.pay_result_tv).takeIf { it != "Payment was not completed" } })
    }
}
