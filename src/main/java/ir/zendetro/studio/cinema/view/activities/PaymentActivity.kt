/*
 * Shows the plan passed in as selectedPlan. Each pay tap sends the plan's id to the pay endpoint
 * and prints the answer's message.
 */
package ir.zendetro.studio.cinema.view.activities

import android.os.Bundle
import androidx.lifecycle.liveData
import ir.zendetro.studio.cinema.base.BaseActivity
import ir.zendetro.studio.cinema.model.SubscriptionPlan
import ir.zendetro.studio.cinema.network.request
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.android.synthetic.main.activity_payment.*
import kotlinx.coroutines.Dispatchers

class PaymentActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        // The extra is required: without it the cast fails and the screen crashes on open.
        val plan = intent.getSerializableExtra("selectedPlan") as SubscriptionPlan
        plan_title_tv.text = plan.title
        plan_price_tv.text = plan.price
        back_btn.setOnClickListener { finish() }
        pay_btn.setOnClickListener {
            // Each tap builds a new one-shot LiveData and observer, so every tap sends its own
            // request. The message is shown whether it reports success or failure.
            liveData(Dispatchers.IO) { emit(request { send("pay", mapOf("planId" to plan.id)) }) }
                .observe(this) { pay_result_tv.text = it.message }
        }
    }
}
