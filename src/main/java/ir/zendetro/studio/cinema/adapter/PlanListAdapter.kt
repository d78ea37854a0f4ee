/*
 * Shows subscription plans as single-choice rows and remembers the tapped plan. A tap stores the
 * plan, reports it to onPlanSelected and redraws every row, so only rows equal to the selection
 * stay checked.
 */
package ir.zendetro.studio.cinema.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import ir.zendetro.studio.cinema.model.SubscriptionPlan

class PlanListAdapter(private val context: Context, private val plans: MutableList<SubscriptionPlan>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onPlanSelected: ((SubscriptionPlan) -> Unit)? = null
    private var selected: SubscriptionPlan? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {}

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val plan = plans[position]
        val row = holder.itemView as CheckedTextView
        row.text = "${plan.title} - ${plan.price}"
        // The check uses equality, so any plan equal to the selected one is checked too.
        row.isChecked = plan == selected
        row.setOnClickListener {
            selected = plan
            onPlanSelected?.invoke(plan)
            // Redrawing all rows is what unchecks the previous choice.
            notifyDataSetChanged()
        }
    }
}
