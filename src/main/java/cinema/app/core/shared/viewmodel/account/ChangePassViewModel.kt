/*
 * Both calls send to the same password endpoint with different bodies; each returns a new LiveData
 * that runs its request on IO once observed and emits the one result.
 */
package cinema.app.core.shared.viewmodel.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import ir.zendetro.studio.cinema.network.ApiResult
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.Dispatchers

class ChangePassViewModel : ViewModel() {
    fun changePassword(old: String, new: String) = send(mapOf("oldPassword" to old, "newPassword" to new))

    fun resetPassword() = send(mapOf("reset" to true))

    private fun send(body: Map<String, Any>): LiveData<ApiResult<String>> = liveData(Dispatchers.IO) { emit(request { send("password", body) }) }
}
