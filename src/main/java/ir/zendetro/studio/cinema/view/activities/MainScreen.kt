/*
 * A login shortcut on MainActivity, and a settings screen whose back button simply finishes it.
 */
package ir.zendetro.studio.cinema.view.activities

import android.os.Bundle
import android.view.View
import com.cinema.client.app.base.BaseActivity
import ircinemathemescinema.appinostudio.sandbox.android.R

/** A screen that needs a user sends the guest to log in. */
fun MainActivity.requireLogin() = openAuth()

/** The code names no setting: a title and a back button. */
class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Finishing returns to whichever screen started this one.
        findViewById<View>(R.id.settings_back_btn).setOnClickListener { finish() }
    }
}
