/*
 * getPlans returns a fresh LiveData on each call. It fetches the plans once on the IO dispatcher
 * when first observed and emits a single ApiResult.
 */
package ir.zendetro.studio.cinema.viewmodel.activities

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import ir.zendetro.studio.cinema.model.SubscriptionPlan
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.Dispatchers

class SubPlansViewModel : ViewModel() {
    fun getPlans(): LiveData<ApiResult<List<SubscriptionPlan>>> = liveData(Dispatchers.IO) { emit(request { plans() }) }
}
