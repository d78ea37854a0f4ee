/*
 * Runs auth calls on the IO dispatcher. auth reports through two long-lived LiveData, one for the
 * token and one for the error, and uses postValue since it runs off the main thread. ask and
 * sendLogin instead return a new LiveData per call, which emits one request result once observed.
 */
package app.cinema.client.core.viewmodels.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {
    val authResult = MutableLiveData<String>()
    val errorEvent = MutableLiveData<String>()

    /** Logs in, registers or signs in by phone (auth/login, auth/register, auth/otp): a token or the backend's error. */
    fun auth(path: String, body: Map<String, String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val r = request { send(path, body) }
            if (r.error) errorEvent.postValue(r.message) else authResult.postValue(r.data)
        }
    }

    fun ask(path: String, body: Map<String, String>) = liveData(Dispatchers.IO) { emit(request { send(path, body) }) }

    fun sendLogin() = liveData(Dispatchers.IO) { emit(request { profile() }) }
}
