/*
 * Shows the subscription plans for a profile passed in the launching intent, lets the user pick
 * one and hands the pick to PaymentActivity. The ViewModel's plan list is appended into the
 * `plans` list that the adapter also holds. The adapter's selection callback stores the chosen
 * plan, and the shop button reads it.
 */
package ir.zendetro.studio.cinema.view.activities

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import ir.zendetro.studio.cinema.adapter.PlanListAdapter
import ir.zendetro.studio.cinema.base.BaseActivity
import ir.zendetro.studio.cinema.model.ProfileData
import ir.zendetro.studio.cinema.model.SubscriptionPlan
import ir.zendetro.studio.cinema.viewmodel.activities.SubPlansViewModel

import ircinemathemescinema.appinostudio.sandbox.android.R

import kotlinx.android.synthetic.main.activity_sub_plans.*

class SubPlansActivity : BaseActivity() {
    // Stays null until the adapter reports a selection, and while it is null the shop button does
    // nothing.
    private var selectedPlan: SubscriptionPlan? = null
    private var profileData: ProfileData? = null
    var plans: MutableList<SubscriptionPlan> = ArrayList()
    private var adapter: PlanListAdapter? = null
    private lateinit var viewModel: SubPlansViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_plans)

        viewModel = ViewModelProvider(this).get(SubPlansViewModel::class.java)

        // The launching intent must carry a "profileData" extra, because the non-null cast throws
        // when it is absent.
        profileData = intent.extras?.get("profileData") as ProfileData

        // The adapter receives the same `plans` list that the observer fills, so
        // notifyDataSetChanged alone shows newly added rows.
        adapter = PlanListAdapter(this, plans)
        plans_rv.adapter = adapter
        profile_name_tv.text = "${profileData?.firstName} ${profileData?.lastName}"

        back_btn.setOnClickListener {
            finish()
        }

        shop_btn.setOnClickListener {
            if (selectedPlan != null) {
                startActivity(
                    Intent(
                        this@SubPlansActivity,
                        PaymentActivity::class.java
                    ).putExtra("selectedPlan", selectedPlan)
                )
                // Finishing here keeps this screen off the back stack once payment opens.
                finish()
            }
        }

        adapter?.onPlanSelected = {
            selectedPlan = it
        }

        // Fetches only when no plans are held yet.
        if (plans.size <= 0) {
            viewModel.getPlans()
                .observe(this, Observer {
                    // An error result or non-list data leaves the list and the adapter unchanged.
                    if (!it.error && it.data is List<*>) {
                        plans.addAll(it.data as List<SubscriptionPlan>)
                        adapter?.notifyDataSetChanged()
                    }
                })
        }
    }
}
