package com.evretix.testa

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.splash.SplashActivity
import com.evretix.testa.ui.splash.ad.AdActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way the phone would, from its launcher, against the backend that -Dapi.base names:
 * `mvn test -Dtest=StartApp -Dapi.base=http://127.0.0.1:8090`. Prints each screen it reaches with its visible
 * texts and saves a picture of it under target/screens/. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        show(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        val ad = follow(AdActivity::class.java)
        show(ad)
        val main = follow(MainActivity::class.java)
        val end = System.currentTimeMillis() + 5_000
        waitFor("the home page") { System.currentTimeMillis() > end }
        show(main)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== " + activity.javaClass.simpleName)
        println(texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/" + activity.javaClass.simpleName + ".png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: " + file.path)
    }
}
