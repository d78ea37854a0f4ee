/*
 * Fetches the app data on a coroutine and shows the outcome in a status view. On success it starts
 * MainActivity and finishes itself. A failure leaves the screen up with the backend's message, and
 * tapping the status runs the whole load again.
 */
package ir.zendetro.studio.cinema.view.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import ir.zendetro.studio.cinema.network.request
import ircinemathemescinema.appinostudio.sandbox.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The start: asks the backend for the app data (with the profile when a token is stored) and opens
 * MainActivity with it, handing on a notification's target and target_id as "notifData".
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // Tapping the status is the retry path after a failure.
        findViewById<TextView>(R.id.launcher_status).setOnClickListener { load() }
        load()
    }

    private fun load() {
        val status = findViewById<TextView>(R.id.launcher_status)
        status.setText(R.string.loading)
        lifecycleScope.launch {
            // request never throws, so an unreachable backend arrives here as an error result
            // rather than as an exception.
            val result = withContext(Dispatchers.IO) { request { appData() } }
            if (result.error || result.data == null) {
                status.text = getString(R.string.backend_unreachable, result.message)
                return@launch
            }
            val main = Intent(this@LauncherActivity, MainActivity::class.java).putExtra("data", result.data)
            // Only the presence of target is checked, and the whole extras bundle is forwarded,
            // target_id included.
            if (intent.getStringExtra("target") != null) {
                main.putExtra("notifData", intent.extras)
            }
            startActivity(main)
            // Finishing removes the launcher, so pressing back in MainActivity does not return
            // here.
            finish()
        }
    }
}
