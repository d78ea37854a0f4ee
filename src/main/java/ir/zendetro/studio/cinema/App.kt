/*
 * Keeps the application instance in a static field so that preferences and the lazily built API
 * client can be reached without a Context. The client reads the stored auth token on every request
 * and sends it as the Authorization header, so a login or logout takes effect without rebuilding
 * the client. onCreate must run before any of these helpers, because instance is lateinit.
 */
package ir.zendetro.studio.cinema

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import cinema.client.app.core.constants.PrefKey
import ir.zendetro.studio.cinema.network.Api
import ircinemathemescinema.appinostudio.sandbox.android.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The companion's helpers throw until this assignment has run.
        instance = this
    }

    /** Writes that persist at once. */
    class Preferences(private val prefs: SharedPreferences) {
        fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()
        /**
         * Here the value comes before the key, unlike putString.
         */
        fun putBoolean(value: Boolean, key: String) = prefs.edit().putBoolean(key, value).apply()
    }

    companion object {
        lateinit var instance: App

        @JvmStatic
        fun getPreferences(): SharedPreferences = instance.getSharedPreferences("cinema", Context.MODE_PRIVATE)

        fun getPrefs() = getPreferences()

        fun preferences() = Preferences(getPreferences())

        /** The backend's address is the base_url setting; the api.url system property overrides it. */
        val api: Api by lazy {
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = getPreferences().getString(PrefKey.AUTH_TOKEN.toString(), "")!!
                chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
            }.build()
            Retrofit.Builder()
                .baseUrl(System.getProperty("api.url") ?: instance.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api::class.java)
        }
    }
}
