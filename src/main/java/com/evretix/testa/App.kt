/*
 * Sets up process-wide state at application start: a static handle to itself, user info, one
 * greenDAO session over testa.db, an OkGo client whose interceptor can redirect requests, and the
 * Aria download manager. It also keeps the open-activity list, so finishAllActivity and exitApp
 * can close every registered screen.
 */
package com.evretix.testa

import GreenDao.DaoMaster
import GreenDao.DaoSession
import android.app.Activity
import android.app.Application
import com.arialyy.aria.core.Aria
import com.evretix.testa.util.UserInfoUtils
import com.lzy.okgo.OkGo
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class App : Application() {

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws, as with any unset lateinit property.
         */
        lateinit var instances: App
            private set
    }

    lateinit var daoSession: DaoSession
        private set

    /**
     * Open activities; BaseKActivity adds itself in onCreate and removes itself in onDestroy.
     */
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instances = this
        UserInfoUtils.init(this)

        val helper = DaoMaster.DevOpenHelper(this, "testa.db")
        // writableDb opens or creates testa.db; on a fresh file this runs OpenHelper.onCreate,
        // which builds all tables.
        daoSession = DaoMaster(helper.writableDb).newSession()

        OkGo.getInstance().init(this)
        // -Dapi.base=http://host:port sends every request there, keeping path and query.
        val client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val base = System.getProperty("api.base")
                if (base.isNullOrEmpty()) return@Interceptor chain.proceed(request)
                // Only scheme, host and port come from the base, so a path in it is dropped; with
                // no port given, HttpUrl reports the scheme's default, 80 for http.
                val target = HttpUrl.get(base)
                val url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build()
                chain.proceed(request.newBuilder().url(url).build())
            })
            .build()
        OkGo.getInstance().setOkHttpClient(client)

        Aria.init(this)
        // the offline-cache screens show task.convertSpeed, which Aria fills only when this is on
        Aria.get(this).downloadConfig.setConvertSpeed(true)
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        // Iterates a copy so the list can change during the loop without a
        // ConcurrentModificationException; activities already finishing are skipped.
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    fun exitApp() {
        finishAllActivity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
