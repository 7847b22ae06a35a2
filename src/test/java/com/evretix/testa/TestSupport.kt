package com.evretix.testa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evretix.testa.ui.Home.HomeFragment
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.splash.SplashActivity
import com.evretix.testa.ui.splash.ad.AdActivity
import com.evretix.testa.util.utilcode.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** The backend stand-in, started once per test sandbox on a free port; the app is pointed at it through api.base. */
object StandIn {
    val base: String by lazy { "http://127.0.0.1:" + BackendStandIn.start(0).address.port }

    fun use() {
        System.setProperty("api.base", base)
    }
}

/** Points the app at a closed port, so each request fails as with no network path to the server. */
fun failRequests() = System.setProperty("api.base", "http://127.0.0.1:1")

/** Pulls up as a user does: the layout shows its loading footer and asks for more. */
fun loadMore(layout: SmartRefreshLayout) =
    SmartRefreshLayout::class.java.getDeclaredMethod("startLoadMore").apply { isAccessible = true }.invoke(layout)

/** Whether [layout] is still refreshing or loading more, its spinner not yet finished. */
fun spinning(layout: SmartRefreshLayout) =
    SmartRefreshLayout::class.java.getDeclaredField("state").apply { isAccessible = true }.getInt(layout) != 0

/** Runs the main looper, moving the clock on in small steps, until [cond] holds. */
fun waitFor(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** Waits until the app starts an activity of [cls] (skipping others), then creates and shows it. */
fun <T : Activity> follow(cls: Class<T>): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    waitFor("start of ${cls.simpleName}") {
        while (intent == null) {
            val next = app.nextStartedActivity ?: break
            if (next.component?.className == cls.name) intent = next
        }
        intent != null
    }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Grants the permissions a user would allow and runs Splash and the ad screen up to MainActivity. */
fun launch(): MainActivity {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    follow(AdActivity::class.java)
    val main = follow(MainActivity::class.java)
    // online, the home tab's pages come with the categories from the server
    val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
    waitFor("home pages") { !NetworkUtils.isConnected() || home.childFragmentManager.fragments.isNotEmpty() }
    return main
}

/** The visible texts under [view], in layout order. */
fun texts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) return emptyList()
    if (view is TextView) return listOf(view.text.toString()).filter { it.isNotBlank() }
    if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    return emptyList()
}

fun assertStarted(cls: Class<*>) {
    assertEquals(cls.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className)
}

/** A call straight to the stand-in, standing for what the user did elsewhere (watched, collected, signed in on another phone). */
fun api(path: String, vararg kv: Pair<String, Any?>) {
    val c = URL(StandIn.base + "/index.php/Api/" + path).openConnection() as HttpURLConnection
    c.doOutput = true
    c.outputStream.use { o -> o.write(kv.joinToString("&") { it.first + "=" + URLEncoder.encode("${it.second}", "UTF-8") }.toByteArray()) }
    c.inputStream.use { it.readBytes() }
}
