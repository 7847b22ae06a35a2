package com.evretix.testa

import android.Manifest
import android.view.View
import com.evretix.testa.ui.main.MainActivity
import com.evretix.testa.ui.splash.SplashActivity
import com.evretix.testa.ui.splash.ad.AdActivity
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowConnectivityManager
import android.content.Context
import android.net.ConnectivityManager

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = StandIn.use()

    @Test
    fun splashShowsItsScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.image_splash.visibility)
    }

    @Test
    fun firstStartSignsInAnonymouslyThenGoesStraightOn() {
        assertNull(UserInfoUtils.getSerivalNumber())
        launch()
        val user = UserInfoUtils.getUserInfoData().user!!
        assertEquals("0", user.is_login)
        assertNotNull(user.token)
        assertEquals(UserInfoUtils.getSerivalNumber(), user.open_id)

        // a second start keeps the device id, so the server finds the same user
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        follow(AdActivity::class.java)
        assertEquals(user.user_id, UserInfoUtils.getUserInfoData().user!!.user_id)
    }

    @Test
    fun offlineStartGoesOnWithoutTheServer() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        launch()
        assertNull(UserInfoUtils.getUserInfoData())
    }
}
