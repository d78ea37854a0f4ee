/*
 * Lists the memberships passed in the intent's "memberships" extra through MembershipListAdapter,
 * and the back button closes the screen.
 */
package ir.zendetro.studio.cinema.view.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import ir.zendetro.studio.cinema.adapter.MembershipListAdapter
import ir.zendetro.studio.cinema.model.Membership

import ircinemathemescinema.appinostudio.sandbox.android.R

import kotlinx.android.synthetic.main.activity_user_subscription.*

class UserSubscriptionActivity : AppCompatActivity() {
    private lateinit var memberships: List<Membership>
    private var adapter: MembershipListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_subscription)

        // The extra must be present, because a missing value makes the non-null cast throw before
        // the adapter is built.
        memberships = intent.getSerializableExtra("memberships") as List<Membership>

        adapter = MembershipListAdapter(this, memberships)
        subscriptions_rv.adapter = adapter

        back_btn.setOnClickListener {
            finish()
        }
    }
}
