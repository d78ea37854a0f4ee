/*
 * A suspend function object that sends a profile update and reports the answer through result.
 */
package cinema.app.core.shared.viewmodel.main

import androidx.lifecycle.MutableLiveData
import ir.zendetro.studio.cinema.network.networkModels.UpdateProfileBody
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Saves the profile fields; on success the shared app data holds the new profile. */
class UpdateProfileCoroutine(
    private val result: MutableLiveData<Any>,
    private val viewModel: ContentViewModel,
    private val body: UpdateProfileBody,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val answer = request { updateProfile(body) }
        // Only on success, and only when app data is present, is the held ApplicationData changed
        // in place; no new value is set on the LiveData.
        if (!answer.error) viewModel.applicationLiveData.value?.profileData = answer.data
        // postValue is used since the request may finish off the main thread; failures are posted
        // too.
        result.postValue(answer)
    }
}
