/*
 * Robolectric tests of app start: the splash screen, the anonymous sign-in it performs, starting
 * without network or without the phone-state permission, and JsonCallback parsing a real HTTP
 * response. Each test begins with StandIn.use(). A start runs from SplashActivity on to
 * AdActivity, and UserInfoUtils is read afterwards to see what the sign-in stored. The last test
 * posts straight to StandIn.base with OkHttp to exercise convertResponse.
 */
package com.evretix.testa

import android.Manifest
import android.view.View
import com.evretix.testa.ui.splash.SplashActivity
import com.evretix.testa.ui.splash.ad.AdActivity
import com.evretix.testa.util.UserInfoUtils
import kotlinx.android.synthetic.main.activity_splash.*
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
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.evretix.jupinpin.net.BaseResponse
import com.evretix.testa.net.JsonCallback
import com.evretix.testa.ui.mine.UserInfoBean
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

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
        // No serial number is stored before the first start, so the one compared with open_id must
        // have been created during it.
        assertNull(UserInfoUtils.getSerivalNumber())
        launch()
        val user = UserInfoUtils.getUserInfoData().user!!
        assertEquals("0", user.is_login)
        assertNotNull(user.token)
        // The anonymous user's open_id equals the stored serial number.
        assertEquals(UserInfoUtils.getSerivalNumber(), user.open_id)

        // a second start keeps the device id, so the server finds the same user
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        follow(AdActivity::class.java)
        assertEquals(user.user_id, UserInfoUtils.getUserInfoData().user!!.user_id)
    }

    @Test
    fun offlineStartGoesOnWithoutTheServer() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the start must still go on and leave no user info stored.
        shadowOf(cm).setActiveNetworkInfo(null)
        launch()
        assertNull(UserInfoUtils.getUserInfoData())
    }

    @Test
    fun startGoesOnWithoutThePhoneStateAndWhenSignInFails() {
        // the user allows the storage and refuses the phone state
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash's own permission request is answered with its requestCode and permission
        // list. The results follow that order: storage granted, phone state denied.
        val asked = shadowOf(splash).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(splash.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setReadPhoneStatePermission(false)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        follow(AdActivity::class.java)
        assertNotNull(UserInfoUtils.getUserInfoData().user!!.token)

        // a later start, with both allowed, whose sign-in fails
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Even though sign-in fails, the splash is expected to reach AdActivity.
        failRequests()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        follow(AdActivity::class.java)
    }

    @Test
    fun jsonCallbackReadsAResponseStreamedFromTheServer() {
        // Builds a real OkHttp form post to the login path with open_id phone-1, and executes it
        // synchronously on the test thread.
        val call = OkHttpClient().newCall(Request.Builder().url(StandIn.base + "/index.php/Api/PublicApi/thirdPartyLogin")
            .post(FormBody.Builder().add("open_id", "phone-1").build()).build())
        val callback = object : JsonCallback<BaseResponse<UserInfoBean>>(RuntimeEnvironment.getApplication()) {
            override fun onSuccess(success: BaseResponse<UserInfoBean>?) {}
        }
        // convertResponse parses the streamed body into BaseResponse<UserInfoBean>, and the user's
        // open_id must echo the posted phone-1.
        assertEquals("phone-1", callback.convertResponse(call.execute()).data.user!!.open_id)
    }
}
