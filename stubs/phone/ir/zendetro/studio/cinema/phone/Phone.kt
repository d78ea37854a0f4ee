// Stands in for the phone: under Robolectric (the host) it starts the backend stand-in with
// stubs/server/data.json, launches the app's launcher the way Android does, prints the texts the main
// screen shows and writes pictures of it and of its menu to target/main-screen.png and target/menu.png.
package ir.zendetro.studio.cinema.phone

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.zendetro.studio.cinema.server.Server
import ir.zendetro.studio.cinema.view.activities.LauncherActivity
import ir.zendetro.studio.cinema.view.activities.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Phone {

    private fun run(millis: Long) = repeat((millis / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> listOf()
    }

    private fun show(main: MainActivity, name: String) {
        run(1500)
        val root = main.window.decorView
        println("== $name: " + texts(root).joinToString(" | "))
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/$name.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun use() {
        val port = Server.start(0, File("stubs/server/data.json").readText()).address.port
        System.setProperty("api.url", "http://127.0.0.1:$port/")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        run(1500)
        // Unlike a phone, Robolectric does not launch an activity that another one starts: it only
        // records the intent, so MainActivity is built here from the intent the launcher left
        // behind.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        show(main, "main-screen")
        main.toggle()
        show(main, "menu")
    }
}

fun main() = JUnitCore.main(Phone::class.java.name)
