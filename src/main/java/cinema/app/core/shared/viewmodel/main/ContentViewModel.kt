/*
 * Holds shared app data: three names for one LiveData of ApplicationData, the user profile, and a
 * category list fetched once.
 */
package cinema.app.core.shared.viewmodel.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import ir.zendetro.studio.cinema.model.ApplicationData
import ir.zendetro.studio.cinema.model.Category
import ir.zendetro.studio.cinema.model.ProfileData
import ir.zendetro.studio.cinema.network.request
import kotlinx.coroutines.Dispatchers

/** The activity-scoped app data: MainActivity puts it in, every screen of the activity reads it. */
class ContentViewModel : ViewModel() {
    @JvmField
    val applicationLiveData = MutableLiveData<ApplicationData?>()
    /**
     * The same object as applicationLiveData, not a copy, so a value set through either name shows
     * in both and in appData.
     */
    @JvmField
    val applicationData = applicationLiveData
    val appData get() = applicationLiveData

    val userData = MutableLiveData<ProfileData?>()

    @JvmField
    val categoriesLiveData: LiveData<List<Category>> = liveData(Dispatchers.IO) {
        // A failed or empty answer emits nothing, so observers get no value.
        request { terms("category") }.data?.let { emit(it) }
    }
}
